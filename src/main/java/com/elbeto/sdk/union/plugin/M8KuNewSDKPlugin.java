/*
 * Adapts a channel SDK reached through WsdkManger to the plugin base class: Activity lifecycle
 * calls are forwarded to it, and login, logout, pay and role reports are turned into its calls.
 * Channel callbacks registered in registerChannelListeners become the base class's notify methods,
 * an app restart or a process kill. Login runs as a chain: initChannelSDK makes sure the channel
 * SDK is initialised, the init callback resumes the stored chain listener, and the channel login
 * callback starts a background token verification whose outcome alone reports login success or
 * failure. Role data reported by the game is cached in fields and fills gaps in later pay
 * requests. onCreate must run first so the listeners exist; onStart calls it if it has not run.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.sum.wmly.WsdkManger;
import com.sum.wmly.domain.PayInfor;
import com.sum.wmly.domain.UserInfo;

import java.util.Hashtable;

import org.json.JSONObject;


public class M8KuNewSDKPlugin extends AbsSDKPlugin {
    /**
     * Last server and role values from onReportRoleInfo; pay uses each one only when the matching
     * PayInfo field is empty. They stay null until a role report arrives.
     */
    private String mCacheServerId;
    private String mCacheServerName;
    private String mCacheRoleId;
    private String mCacheRoleName;

    /**
     * Moves to INIT_ING in initChannelSDK and to INIT_SUCCESS or INIT_FAIL only in the init
     * callback; INIT_FAIL lets the next login start init again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Set true as soon as the channel reports a login, before token verification finishes, so
     * login() ignores repeat requests while a check is running; reset on any verification failure,
     * logout or account switch.
     */
    private boolean isLogin = false;

    // 登录事件链监听器
    private OnEventChainListener mOnLoginEventChainListener;

    // 初始化SDK状态
    public enum SDKInitState {UN_INIT, INIT_ING, INIT_SUCCESS, INIT_FAIL}

    public M8KuNewSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Lets onStart run onCreate when onCreate was not forwarded first, so the listeners and
     * wsdkManger exist.
     */
    private boolean mOnCreateInvoke;
    /**
     * Set in onCreate, or in login when still null; registerChannelListeners uses it directly, so
     * it must be set before that call.
     */
    private WsdkManger wsdkManger;

    /**
     * Called from onCreate after wsdkManger is obtained and before init, so the init listener is
     * in place when init starts.
     */
    private void registerChannelListeners() {
        wsdkManger.setLoginLinstener(new WsdkManger.LoginLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                debug("setLoginLinstener.onSuccess->userName:" + userInfo.getUsername());
                final String userName = userInfo.getUsername();
                final String logintime = userInfo.getLogin_time();
                final String token = userInfo.getToken();

                isLogin = true;
                // Verification runs on its own thread; success or failure reaches the game only
                // from tokenCheck.
                tokenCheck(logintime, userName, token);
            }

            @Override
            public void onFailed(String message) {
                debug("setLoginLinstener.onFailed message=" + message);
                isLogin = false;
                notifyLoginFailed("登录失败" + message);
            }
        });
        //支付监听
        wsdkManger.setPayLinstener(new WsdkManger.PayLinstener() {
            @Override
            public void onSuccess(String cpOrderId) {
                debug("setPayLinstener.onSuccess->支付成功");
                notifyPaySuccess();
            }

            @Override
            public void onCancel(String cpOrderId) {
                debug("setPayLinstener.onCancel->支付取消：" + cpOrderId);
                notifyPayCancel();
            }

            @Override
            public void onFailed(String cpOrderId) {
                debug("setPayLinstener.onFailed->支付失败：" + cpOrderId);
                notifyPayFailed("支付失败.");
            }
        });
        //init的回调
        wsdkManger.setInitLinstener(new WsdkManger.InitLinstener() {
            @Override
            public void onSuccess() {
                mSDKInitState = SDKInitState.INIT_SUCCESS;
                debug("setInitLinstener.onSuccess->初始化成功");
                // This is the listener stored by the latest initChannelSDK call; when init was
                // started only by onCreate it is null and the result is just kept in the state for
                // a later login.
                if (mOnLoginEventChainListener != null) {
                    mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
                }
            }

            @Override
            public void onFailed() {
                mSDKInitState = SDKInitState.INIT_FAIL;
                debug("setInitLinstener.onFailed->初始化失败");
                if (mOnLoginEventChainListener != null) {
                    mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败。");
                }
            }
        });
        //注销回调
        wsdkManger.setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
            @Override
            public void onSuccess() {
                debug("setLoginOutLinstener.onSuccess->登出成功");
                isLogin = false;
                // If the game registered a logout listener it is told with an empty Bundle;
                // otherwise the app is restarted from the current Activity.
                if (getOnSdkLogoutListener() != null) {
                    debug("OnLogoutListener.logoutSuccess ->通知游戏登出");
                    getOnSdkLogoutListener().onLogout(new Bundle());
                } else {
                    debug("OnLogoutListener.logoutSuccess -> GuestLoginListener.success is null");
                    restartApp(getCurrentActivity());
                }
            }

            @Override
            public void onFailed() {
                debug("setLoginOutLinstener.onFailed");
            }
        });
        //切换账号回调
        wsdkManger.setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                debug("setSwitchUserLinstener.onSuccess->切换账号回调");
                // The switched-to UserInfo is not used; as with a logout, the flag is cleared so
                // the next login() call goes to the channel again.
                isLogin = false;
                if (getOnSdkLogoutListener() != null) {
                    debug("OnLogoutListener.logoutSuccess ->通知游戏登出");
                    getOnSdkLogoutListener().onLogout(new Bundle());
                } else {
                    debug("OnLogoutListener.logoutSuccess -> GuestLoginListener.success is null");
                    restartApp(getCurrentActivity());
                }
            }

            @Override
            public void onFailed() {
                debug("setSwitchUserLinstener.onFailed");
            }
        });

        //退出游戏
        wsdkManger.setExitLinstener(new WsdkManger.ExitLinstener() {
            @Override
            public void onSuccess() {
                debug("setExitLinstener->onSuccess");
                // Activities are finished before the process is killed.
                finishAllActivity();
                killProcess();
            }

            @Override
            public void onFailed() {
                debug("setExitLinstener->onFailed");
            }
        });
    }


    @Override
    public void onApplicationCreate(Application context) {
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");

        // Order matters: the manager is obtained and told of onCreate, then listeners are
        // registered, then init starts. The state is not set to INIT_ING here, so it stays UN_INIT
        // until the init callback sets it.
        mOnCreateInvoke = true;
        wsdkManger = WsdkManger.getInstance(activity);
        wsdkManger.onCreate(activity);
        registerChannelListeners();
        wsdkManger.init(activity);

    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
        if (!mOnCreateInvoke) {
            onCreate(activity);
        }
        // Lifecycle forwards look the manager up from the Activity each time instead of using
        // wsdkManger.
        WsdkManger.getInstance(activity).onStart(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");

        WsdkManger.getInstance(activity).onRestart(activity);

    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");

        WsdkManger.getInstance(activity).onPause(activity);


    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");


        WsdkManger.getInstance(activity).onResume(activity);


    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");

        WsdkManger.getInstance(activity).onStop(activity);


    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");

        WsdkManger.getInstance(activity).onDestroy(activity);


    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");

        WsdkManger.getInstance(activity).onNewIntent(intent);


    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");

        WsdkManger.getInstance(activity).onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");

        WsdkManger.getInstance(activity).onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    @Override
    public void login(final Activity activity) {
        debug("login");

        // Login waits for init: initChannelSDK calls back at once if init already succeeded,
        // otherwise the init listener calls back later.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean result, String message) {
                if (result) {
                    // Already logged in or a token check in flight: nothing is done and no
                    // callback is sent.
                    if (isLogin) {
                        return;
                    }
                    // Fills the field when onCreate has not set it.
                    if (wsdkManger == null) {
                        wsdkManger = WsdkManger.getInstance(activity);
                    }
                    WsdkManger.getInstance(activity).login(activity);
                } else {
                    //提示登录失败
                    notifyLoginFailed(message);
                }
            }
        });
    }

    // 初始化SDK
    private void initChannelSDK(Activity activity, OnEventChainListener listener) {
        // Stored before the state checks so an init already running reports to this latest
        // listener; an earlier waiting listener is replaced and never called.
        mOnLoginEventChainListener = listener;
        // For example, a second login during INIT_ING only logs here; the pending init callback
        // then runs the second login's chain.
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (listener != null) {
                listener.onExecute(true, "渠道SDK已初始化成功");
            }
            return;
        }
        if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }
        // Both UN_INIT and INIT_FAIL reach this point, so a failed init is retried on the next
        // login.
        mSDKInitState = SDKInitState.INIT_ING;
        // 初始化渠道SDK
        initChannelSDK(activity);
    }

    private void initChannelSDK(Activity activity) {
        // The state stays INIT_ING until the init callback sets its result.
        mSDKInitState = SDKInitState.INIT_ING;
        WsdkManger.getInstance(activity).init(activity);

    }

    @Override
    public void logout(Activity activity) {
        debug("logout");

        // The result comes back through the logout listener, not from this call.
        WsdkManger.getInstance(activity).LoginOut(activity);
    }


    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");

        // serverPayData is JSON; its amount and attach fields become the channel amount and the
        // cpOrderId.
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(serverPayData); // 包含金额等信息
            String amount = jsonObject.optString("amount");
            String attach = jsonObject.optString("attach");


            // 商品名，默认游戏充值
            String productName = TextUtils.isEmpty(payInfo.getProductName()) ? "游戏充值" : payInfo.getProductName();

            String productId = TextUtils.isEmpty(payInfo.getProductId()) ? "1" : payInfo.getProductId();
            String roleLevel = TextUtils.isEmpty(payInfo.getRoleLevel()) ? "0" : payInfo.getRoleLevel();


            // Each server and role field falls back to the cache only when the PayInfo value is
            // empty and a cached value exists; e.g. serverId "" with cached "s7" sends "s7", while
            // both empty sends the empty value.
            String cacheServerId = payInfo.getServerId();
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                cacheServerId = mCacheServerId;
            }
            String cacheServerName = payInfo.getServerName();
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                cacheServerName = mCacheServerName;
            }

            String cacheRoleId = payInfo.getRoleId();
            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                cacheRoleId = mCacheRoleId;
            }

            String cacheRoleName = payInfo.getRoleName();
            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                cacheRoleName = mCacheRoleName;
            }



            // Description, VIP level, party name, balance and count are fixed literals, not taken
            // from PayInfo.
            PayInfor payInfor = new PayInfor();
            payInfor.setGoodsName(productName);
            payInfor.setGoodsdesc("游戏充值");
            // For {"amount":"6.00","attach":"A1"} this sends 6.0 with order id "A1"; a missing
            // amount gives "" from optString, Double.valueOf throws, and the catch reports a pay
            // failure.
            payInfor.setAmount(Double.valueOf(amount));
            payInfor.setVipLevel("Vip等级");
            payInfor.setGoodsID(productId);
            payInfor.setPartyName("工会名");
            payInfor.setGameRoleBalance("10");
            payInfor.setExtrasParams(null);
            payInfor.setUserLevel(roleLevel);
            payInfor.setCpOrderID(attach);

            payInfor.setServerId(cacheServerId);
            payInfor.setServerName(cacheServerName);

            payInfor.setRoleId(cacheRoleId);
            payInfor.setRoleName(cacheRoleName);


            payInfor.setCount(1);
            // The outcome arrives through the pay listener.
            WsdkManger.getInstance(activity).pay(activity, payInfor);

        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // The exception message is used when present, else a generic failure text.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败.");
        }
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("WancmsSDKManager.onReportRoleInfo->" + roleInfo.getType());

            // All four fields are overwritten on each report, so empty values in a later report
            // also replace earlier non-empty ones.
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();

            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        } else {
            debug("WancmsSDKManager.onReportRoleInfo->null");
        }
        // Forwarded even when roleInfo is null; reportRoleInfo ignores null.
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo info, OnExitListener listener) {
        debug("退出");
        super.exit(activity, info, listener);
    }

    private void tokenCheck(final String logintime, final String username, final String token) {
        //登录成功校验
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hashtable rejects null values, so a null login time, username or token
                    // throws here and the catch reports a login failure.
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("logintime", logintime);
                    params.put("username", username);
                    params.put("token", token);

                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), "", params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            // The verified response becomes the base-class UserInfo and is set as
                            // current user before the game is notified.
                            com.elbeto.sdk.union.bridge.UserInfo ui = createUsdkUserInfo(resp);
                            setCurrentUser(ui);

                            isLogin = true;
                            notifyLoginSuccess(ui);
                        } else {
                            isLogin = false;
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        isLogin = false;
                        notifyLoginFailed("tokenCheck->登录失败.");
                    }
                } catch (Exception e) {
                    isLogin = false;
                    e.printStackTrace();
                    notifyLoginFailed("tokenCheck exception->登录失败." + e.getMessage());
                }
            }
        }).start();
    }

    private void reportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        // Every empty identity field defaults to "1"; e.g. a report with no role level sends level
        // "1".
        String serverId = TextUtils.isEmpty(roleInfo.getServerId()) ? "1" : roleInfo.getServerId();
        String serverName = TextUtils.isEmpty(roleInfo.getServerName()) ? "1" : roleInfo.getServerName();
        String roleId = TextUtils.isEmpty(roleInfo.getRoleId()) ? "1" : roleInfo.getRoleId();
        String roleName = TextUtils.isEmpty(roleInfo.getRoleName()) ? "1" : roleInfo.getRoleName();
        String roleLevel = TextUtils.isEmpty(roleInfo.getRoleLevel()) ? "1" : roleInfo.getRoleLevel();
        String rolePower = TextUtils.isEmpty(roleInfo.getRolePower()) ? "1" : roleInfo.getRolePower();
        com.sum.wmly.domain.RoleInfo channelRoleInfo = new com.sum.wmly.domain.RoleInfo(); //创建一个RoleInfo对象；
        // The other channel role fields are fixed literals, and the create time is the current
        // time in milliseconds at each report.
        channelRoleInfo.setFriendlist("123");
        channelRoleInfo.setGameRoleBalance("123");//gameRoleBalance : 角色拥有的游戏币
        channelRoleInfo.setGameRoleGender("男or女");//gameRoleGender : 角色性别
        channelRoleInfo.setGameRolePower(rolePower);
        channelRoleInfo.setPartyId("工会id123");//partyId : 角色所在帮派的id
        channelRoleInfo.setPartyName("一号工会");//partyName : 角色所在帮派的名称
        channelRoleInfo.setPartyRoleName("角色帮派id");//partyRoleName : 角色在帮派中的身份名称
        channelRoleInfo.setRoleName(roleName);
        channelRoleInfo.setPartyRoleId("角色在帮派中的id");//partyRoleId : 角色在帮派中的id
        channelRoleInfo.setRoleCreateTime(System.currentTimeMillis() + "");
        channelRoleInfo.setProfession("职业名称");//profession : 角色的职业名称
        channelRoleInfo.setProfessionId("职业ID");//professionId : 角色的职业 ID
        channelRoleInfo.setRoleLevel(roleLevel);//角色等级
        channelRoleInfo.setRoleId(roleId);//角色id
        channelRoleInfo.setServerId(serverId);//服务器id
        channelRoleInfo.setServerName(serverName);//服务器名称
        channelRoleInfo.setVipLevel("会员等级");//vipLevel : 角色vip等级；
        // The manager is looked up from the current Activity rather than from the field.
        WsdkManger.getInstance(getCurrentActivity()).setRoleInfo(channelRoleInfo);

    }
}
