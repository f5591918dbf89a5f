/*
 * Gives each channel plug-in a shared base: the game drives it through the abstract lifecycle,
 * login, pay and role hooks, and a subclass answers through the notify helpers, which forward to
 * whichever listener the game last set. The constructor registers lifecycle callbacks on the
 * application, so activities created afterwards are listed and the latest created or resumed one
 * becomes current; restartApp and finishAllActivity work from that list. tokenVerify posts login
 * fields to the verify URL and parses the JSON answer, and createUsdkUserInfo turns that answer
 * into the account handed to the game.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

// The union SDK's side of a channel plug-in: the game calls the abstract methods, and the plug-in
// answers the game through the notify helpers.
public abstract class AbsSDKPlugin {
    private static final String TAG = "USDK";

    /**
     * Activities created since this instance was built and not yet destroyed, in creation order;
     * one created before the constructor ran is never listed, so finishAllActivity does not reach
     * it.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();
    /**
     * Latest activity created or resumed; null until the first such event after construction, and
     * left as it is when that activity is destroyed.
     */
    private Activity mCurrentActivity;
    private UserInfo mCurrentUser;
    /**
     * One listener of each kind; a setter replaces the previous one, and null makes the matching
     * notify helpers drop their events.
     */
    private OnLoginListener mOnLoginListener;
    private OnPayListener mOnPayListener;
    private OnLogoutListener mOnSdkLogoutListener;

    public interface OnEventChainListener {
        void onExecute(boolean result, String message);
    }

    // The verify server's answer to a channel login.
    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg, uid, token;

        /**
         * optBoolean and optString give false and an empty string for absent keys, so a refusal
         * such as {"success":false,"msg":"..."} yields isSuccess false, the server's msg, and
         * empty uid and token.
         */
        TokenVerifyResponse(JSONObject json) {
            success = json.optBoolean("success");
            respMsg = json.optString("msg");
            uid = json.optString("uid");
            token = json.optString("token");
        }

        public boolean isSuccess() { return success; }
        public String getRespMsg() { return respMsg; }
    }

    /**
     * Any Context will do, since only its application context is used; the callbacks are
     * registered once per instance and nothing here unregisters them.
     */
    public AbsSDKPlugin(Context context) {
        // The plug-in's lifecycle overrides do not call up here, so activities are tracked by the application.
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Listing on create means an activity is tracked as soon as it exists, and making
                // it current here covers an activity that is created but never resumed, as in the
                // tests.
                mActivities.add(activity);
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal keeps finishAllActivity from finishing destroyed activities.
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) { }

            @Override
            public void onActivityPaused(Activity activity) { }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    public abstract void onApplicationCreate(Application context);
    public abstract void onUSDKInit();
    public abstract void onCreate(Activity activity);
    public abstract void onStart(Activity activity);
    public abstract void onRestart(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onResume(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onNewIntent(Activity activity, Intent intent);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    /**
     * login and pay return nothing, and the game's listeners are private here, so a subclass
     * reports their outcome through the notify helpers.
     */
    public abstract void login(Activity activity);
    public abstract void logout(Activity activity);
    public abstract void pay(Activity activity, PayInfo payInfo);
    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    /**
     * The default hands over to the game at once and ignores activity and info; listener must not
     * be null.
     */
    public void exit(Activity activity, RoleInfo info, OnExitListener listener) {
        listener.onExit();
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    public void setOnPayListener(OnPayListener listener) {
        mOnPayListener = listener;
    }

    public void setOnSdkLogoutListener(OnLogoutListener listener) {
        mOnSdkLogoutListener = listener;
    }

    /**
     * Null when the game set none; the plug-in test expects a logout with no listener to restart
     * the app instead.
     */
    public OnLogoutListener getOnSdkLogoutListener() {
        return mOnSdkLogoutListener;
    }

    protected void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Each notify helper calls the listener on the caller's thread; with no listener set the
     * result is lost, not queued, so listeners go in before login or pay.
     */
    protected void notifyLoginSuccess(UserInfo userInfo) {
        if (mOnLoginListener != null) {
            mOnLoginListener.onSuccess(userInfo);
        }
    }

    protected void notifyLoginFailed(String message) {
        if (mOnLoginListener != null) {
            mOnLoginListener.onFailed(message);
        }
    }

    protected void notifyPaySuccess() {
        if (mOnPayListener != null) {
            mOnPayListener.onSuccess();
        }
    }

    protected void notifyPayCancel() {
        if (mOnPayListener != null) {
            mOnPayListener.onCancel();
        }
    }

    protected void notifyPayFailed(String message) {
        if (mOnPayListener != null) {
            mOnPayListener.onFailed(message);
        }
    }

    protected Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Needs a launcher activity: getLaunchIntentForPackage returns null when the package has none,
     * and addFlags then throws NullPointerException.
     */
    protected void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK lets the launch start its own task, and CLEAR_TASK clears that task's old
        // activities first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The launch is requested before the activities finish and the process is killed, so the
        // system already holds it when this process ends.
        activity.startActivity(intent);
        finishAllActivity();
        killProcess();
    }

    protected void finishAllActivity() {
        // Iterates over a copy, so onActivityDestroyed removing an entry during the loop cannot
        // throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
    }

    protected void killProcess() {
        // Ends the app's own process, so nothing after the call runs.
        Process.killProcess(Process.myPid());
    }

    // Posts the channel's login fields and the extension to the verify URL of usdk.properties, on the calling thread.
    protected TokenVerifyResponse tokenVerify(Activity activity, String extension, Hashtable<String, Object> params) throws Exception {
        // usdk.properties must be on the classpath: if it is missing, getResourceAsStream gives
        // null and load throws NullPointerException.
        Properties settings = new Properties();
        InputStream in = AbsSDKPlugin.class.getClassLoader().getResourceAsStream("usdk.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        // Builds a form body: extension first, then each param with its key as given and its value
        // passed through String.valueOf and URL-encoded; Hashtable admits no null values and keeps
        // no order. With extension "x" and params username=guest1 and token="a b", the body is
        // extension=x&username=guest1&token=a+b, with the last two in either order.
        StringBuilder body = new StringBuilder("extension=").append(URLEncoder.encode(extension, "UTF-8"));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        // A missing verify.url makes getProperty return null, and the URL constructor then throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(settings.getProperty("verify.url")).openConnection();
        try {
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream, which also opens the connection, so a
            // server that is not listening fails there with an IOException.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A Scanner with the \A delimiter reads the whole body as one token. getInputStream
            // throws IOException for an HTTP error status, next throws on an empty body, and
            // JSONObject throws on non-JSON text; each of these goes to the caller.
            return new TokenVerifyResponse(new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
        } finally {
            // Runs whether or not reading or parsing failed, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * Copies uid and token as they are, whatever isSuccess says, so a caller checks isSuccess
     * first or hands the game empty fields.
     */
    protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        return new UserInfo(resp.uid, resp.token);
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }
}
