// Stand-in for the M8Ku channel SDK, a sign-in and billing service that cannot be had here. It answers
// at once through the listener set: init and logout succeed, login signs in a new guest, and pay
// answers unpaid unless a test's own call set the next answer to paid.
package com.sum.wmly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sum.wmly.domain.PayInfor;
import com.sum.wmly.domain.RoleInfo;
import com.sum.wmly.domain.UserInfo;

import java.util.UUID;

public class WsdkManger {
    private static WsdkManger sInstance;

    private final Context mApplication;
    private LoginLinstener mLoginLinstener;
    private PayLinstener mPayLinstener;
    private InitLinstener mInitLinstener;
    private LoginOutLinstener mLoginOutLinstener;
    private SwitchUserLinstener mSwitchUserLinstener;
    private ExitLinstener mExitLinstener;
    private int mGuests;
    private int mInitCount;
    private String mNextLoginFailure;
    private UserInfo mNextLoginUser;
    private boolean mNextPayPaid;
    private PayInfor mLastPayInfor;
    private RoleInfo mLastRoleInfo;

    public interface LoginLinstener {
        void onSuccess(UserInfo userInfo);

        void onFailed(String message);
    }

    public interface PayLinstener {
        void onSuccess(String cpOrderId);

        void onCancel(String cpOrderId);

        void onFailed(String cpOrderId);
    }

    public interface InitLinstener {
        void onSuccess();

        void onFailed();
    }

    public interface LoginOutLinstener {
        void onSuccess();

        void onFailed();
    }

    public interface SwitchUserLinstener {
        void onSuccess(UserInfo userInfo);

        void onFailed();
    }

    public interface ExitLinstener {
        void onSuccess();

        void onFailed();
    }

    private WsdkManger(Context application) {
        mApplication = application;
    }

    // One instance per application, as the channel SDK keeps one per app process.
    public static synchronized WsdkManger getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new WsdkManger(application);
        }
        return sInstance;
    }

    public void setLoginLinstener(LoginLinstener listener) { mLoginLinstener = listener; }
    public void setPayLinstener(PayLinstener listener) { mPayLinstener = listener; }
    public void setInitLinstener(InitLinstener listener) { mInitLinstener = listener; }
    public void setLoginOutLinstener(LoginOutLinstener listener) { mLoginOutLinstener = listener; }
    public void setSwitchUserLinstener(SwitchUserLinstener listener) { mSwitchUserLinstener = listener; }
    public void setExitLinstener(ExitLinstener listener) { mExitLinstener = listener; }

    // The channel SDK's lifecycle hooks have nothing to do here.
    public void onCreate(Activity activity) { }
    public void onStart(Activity activity) { }
    public void onRestart(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onNewIntent(Intent intent) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    public void init(Activity activity) {
        mInitCount++;
        if (mInitLinstener != null) mInitLinstener.onSuccess();
    }

    public void login(Activity activity) {
        if (mNextLoginFailure != null) {
            String message = mNextLoginFailure;
            mNextLoginFailure = null;
            mLoginLinstener.onFailed(message);
            return;
        }
        UserInfo user = mNextLoginUser != null ? mNextLoginUser : newGuest();
        mNextLoginUser = null;
        mLoginLinstener.onSuccess(user);
    }

    public void LoginOut(Activity activity) {
        mLoginOutLinstener.onSuccess();
    }

    public void pay(Activity activity, PayInfor payInfor) {
        mLastPayInfor = payInfor;
        if (mNextPayPaid) {
            mNextPayPaid = false;
            mPayLinstener.onSuccess(payInfor.getCpOrderID());
        } else {
            mPayLinstener.onFailed(payInfor.getCpOrderID());
        }
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        mLastRoleInfo = roleInfo;
    }

    private UserInfo newGuest() {
        mGuests++;
        return new UserInfo("guest" + mGuests, String.valueOf(System.currentTimeMillis() / 1000), UUID.randomUUID().toString());
    }

    // Test hooks: what the channel's own screens would do, and what it was last given.
    public int getInitCount() { return mInitCount; }
    public void failNextLogin(String message) { mNextLoginFailure = message; }
    public void setNextLoginUser(UserInfo user) { mNextLoginUser = user; }
    public void setNextPayPaid() { mNextPayPaid = true; }
    public PayInfor getLastPayInfor() { return mLastPayInfor; }
    public RoleInfo getLastRoleInfo() { return mLastRoleInfo; }
    public void switchUser() { mSwitchUserLinstener.onSuccess(newGuest()); }
    public void confirmExit() { mExitLinstener.onSuccess(); }
}
