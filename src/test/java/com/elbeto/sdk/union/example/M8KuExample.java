/*
 * Drives the plug-in the way a host game does and prints each answer. It starts the verify server,
 * builds the plug-in on the application, sets the game's listeners and forwards init and the
 * activity lifecycle calls. It then logs in, reports a role, pays, logs out and exits. Only the
 * login is waited on, through a latch that either login answer counts down.
 */
package com.elbeto.sdk.union.example;

import android.app.Activity;
import android.app.Application;

import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.M8KuNewSDKPlugin;
import com.elbeto.sdk.union.verify.VerifyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The host's part, as a game with the union SDK core plays it; run by `mvn -q test -Dtest=M8KuExample`.
@RunWith(RobolectricTestRunner.class)
public class M8KuExample {
    @Test
    public void run() throws Exception {
        // The plug-in's login posts to this server, so it runs before login; the stop call at the
        // end frees its port.
        VerifyServer.start();
        Application application = RuntimeEnvironment.getApplication();
        // Built before the activity below, so its lifecycle callbacks record that activity.
        M8KuNewSDKPlugin plugin = new M8KuNewSDKPlugin(application);
        final CountDownLatch loginAnswered = new CountDownLatch(1);
        plugin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                System.out.println("login: uid " + userInfo.getUid());
                loginAnswered.countDown();
            }

            @Override
            public void onFailed(String message) {
                System.out.println("login failed: " + message);
                loginAnswered.countDown();
            }
        });
        plugin.setOnPayListener(new OnPayListener() {
            @Override
            public void onSuccess() {
                System.out.println("pay: paid");
            }

            @Override
            public void onCancel() {
                System.out.println("pay: cancelled");
            }

            @Override
            public void onFailed(String message) {
                System.out.println("pay failed: " + message);
            }
        });
        plugin.setOnSdkLogoutListener(bundle -> System.out.println("logout"));
        plugin.onApplicationCreate(application);
        plugin.onUSDKInit();

        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        plugin.onCreate(activity);
        plugin.onStart(activity);
        plugin.onResume(activity);

        plugin.login(activity);
        // await returns false after ten seconds without an answer; the result is not checked, so
        // the run goes on either way.
        loginAnswered.await(10, TimeUnit.SECONDS);
        RoleInfo role = new RoleInfo();
        role.setType("enterServer");
        role.setServerId("1");
        role.setServerName("S1");
        role.setRoleId("1001");
        role.setRoleName("Hero");
        plugin.onReportRoleInfo(role);
        System.out.println("role reported: Hero on S1");
        PayInfo payInfo = new PayInfo();
        // amount and attach are the keys the plug-in test reads back as the channel order's amount
        // and order ID; the channel answers this first pay as failed, since nothing set it to
        // paid.
        payInfo.setServerPayData("{\"amount\":\"6\",\"attach\":\"order-1\"}");
        plugin.pay(activity, payInfo);
        plugin.logout(activity);
        plugin.exit(activity, role, () -> System.out.println("exit"));
        VerifyServer.stop();
    }
}
