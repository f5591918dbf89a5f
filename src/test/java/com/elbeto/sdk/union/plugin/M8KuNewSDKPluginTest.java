/*
 * Checks the plug-in against the channel and the verify server. Each test gets a fresh plug-in
 * whose login and pay listeners append text to a queue. Tests assert on that text in arrival
 * order, on what this application's channel instance recorded, and on Robolectric's record of
 * started activities and killed processes. Login uids come from the verify server as m8ku_ plus
 * the channel's guest name, and guests are numbered from one per channel instance.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.verify.VerifyServer;
import com.sum.wmly.WsdkManger;
import com.sum.wmly.domain.PayInfor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class M8KuNewSDKPluginTest {
    // What the game's listeners heard, in order.
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private M8KuNewSDKPlugin plugin;
    private Activity activity;
    private WsdkManger channel;

    @Before
    public void setUp() throws Exception {
        VerifyServer.start();
        // As a host does: the plug-in exists before the game's activity is created.
        plugin = new M8KuNewSDKPlugin(RuntimeEnvironment.getApplication());
        plugin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                answers.add("login " + userInfo.getUid());
            }

            @Override
            public void onFailed(String message) {
                answers.add("login failed " + message);
            }
        });
        plugin.setOnPayListener(new OnPayListener() {
            @Override
            public void onSuccess() {
                answers.add("paid");
            }

            @Override
            public void onCancel() {
                answers.add("pay cancelled");
            }

            @Override
            public void onFailed(String message) {
                answers.add("pay failed " + message);
            }
        });
        // Created after the plug-in, so the plug-in's callbacks list it; only create runs, so it
        // is never started or resumed.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // getInstance keeps one instance per application context, so this is the channel that any
        // getInstance call for this application returns, with its counters fresh.
        channel = WsdkManger.getInstance(activity);
    }

    /**
     * Only serverPayData is set; every other PayInfo field stays null.
     */
    private PayInfo order(String serverPayData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(serverPayData);
        return payInfo;
    }

    /**
     * Waits up to ten seconds because an answer may come from another thread, and returns null on
     * timeout so the assertion fails instead of hanging.
     */
    private String next() throws InterruptedException {
        return answers.poll(10, TimeUnit.SECONDS);
    }

    /**
     * One channel count covers both plug-ins: it is 1 after the first plug-in's onCreate and
     * login, then 2 after late's two onStart calls, so each plug-in is expected to init once, even
     * when onStart is the first hook it gets.
     */
    @Test
    public void lifecycleInitsTheChannelOnce() {
        plugin.onCreate(activity);
        assertEquals(1, channel.getInitCount());
        // The init answer reached the plug-in, so login goes to the channel without a second init.
        plugin.login(activity);
        assertEquals(1, channel.getInitCount());

        M8KuNewSDKPlugin late = new M8KuNewSDKPlugin(RuntimeEnvironment.getApplication());
        late.onStart(activity);
        late.onStart(activity);
        assertEquals(2, channel.getInitCount());
    }

    @Test
    public void loginChecksTheTokenAndASecondLoginStaysSilent() throws Exception {
        plugin.onCreate(activity);
        plugin.login(activity);
        // The first login yields guest1, so the uid is m8ku_guest1; a second login while logged in
        // is expected to give no answer within one second.
        assertEquals("login m8ku_guest1", next());
        plugin.login(activity);
        assertNull(answers.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void loginBeforeOnCreateWaitsForTheInit() throws Exception {
        // Both logins come before any init; login is expected to go through once onCreate's init
        // answers, and only the first answer is checked.
        plugin.login(activity);
        plugin.login(activity);
        plugin.onCreate(activity);
        assertEquals("login m8ku_guest1", next());
    }

    @Test
    public void loginFailuresReachOnFailed() throws Exception {
        plugin.onCreate(activity);
        // The channel's failure message is expected after a fixed prefix, as the expected text
        // shows.
        channel.failNextLogin("network");
        plugin.login(activity);
        assertEquals("login failed 登录失败network", next());

        // A user with an empty third field passes the channel but is refused by the verify server,
        // whose msg is expected to reach the game unchanged.
        channel.setNextLoginUser(new com.sum.wmly.domain.UserInfo("guest", "0", ""));
        plugin.login(activity);
        assertEquals("login failed username and token are required", next());

        // With the server down the post fails, and the expected message starts with the plug-in's
        // exception prefix.
        VerifyServer.stop();
        plugin.login(activity);
        assertTrue(next().startsWith("login failed tokenCheck exception->"));
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        plugin.onCreate(activity);
        plugin.setOnSdkLogoutListener(bundle -> answers.add("logout"));
        plugin.login(activity);
        assertEquals("login m8ku_guest1", next());
        plugin.logout(activity);
        assertEquals("logout", next());
    }

    @Test
    public void logoutWithoutListenerRestartsTheApp() throws Exception {
        // The launcher activity that a game's manifest would declare.
        ComponentName launcher = new ComponentName(activity, Activity.class);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // restartApp needs this, since without a launcher the package manager finds no launch
        // intent.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, main);
        plugin.onCreate(activity);
        // No logout listener was set, so a restart is expected: the launcher is started, the
        // activity finishes and the process is killed, which ShadowProcess only records.
        plugin.logout(activity);
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void accountSwitchLogsTheGameOutAndTheNextLoginGoesThrough() throws Exception {
        plugin.onCreate(activity);
        plugin.setOnSdkLogoutListener(bundle -> answers.add("logout"));
        plugin.login(activity);
        assertEquals("login m8ku_guest1", next());
        // Counter trace: the first login gave guest1, the switch hands over guest2, and the next
        // login creates guest3; logout is expected between the two logins.
        channel.switchUser();
        assertEquals("logout", next());
        plugin.login(activity);
        assertEquals("login m8ku_guest3", next());
    }

    @Test
    public void exitHandsOverAndTheChannelConfirmationEndsTheProcess() throws Exception {
        plugin.onCreate(activity);
        // exit takes a null RoleInfo here; the game's exit answer comes first, and only the
        // channel's confirmation is expected to finish the activity and kill the process.
        plugin.exit(activity, null, () -> answers.add("exit"));
        assertEquals("exit", next());
        channel.confirmExit();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payReachesTheChannelAndItsAnswerTheGame() throws Exception {
        plugin.onCreate(activity);
        // The channel answers unpaid by default, which gives the fixed failure text. The order
        // sent is expected to carry amount 6.0 parsed from "6", attach as its order ID, count 1, a
        // fixed goods name, goods ID "1" and user level "0".
        plugin.pay(activity, order("{\"amount\":\"6\",\"attach\":\"order-1\"}"));
        assertEquals("pay failed 支付失败.", next());
        PayInfor sent = channel.getLastPayInfor();
        assertEquals(6.0, sent.getAmount(), 0);
        assertEquals("order-1", sent.getCpOrderID());
        assertEquals(1, sent.getCount());
        assertEquals("游戏充值", sent.getGoodsName());
        assertEquals("1", sent.getGoodsID());
        assertEquals("0", sent.getUserLevel());

        // setNextPayPaid makes only the next pay succeed.
        channel.setNextPayPaid();
        plugin.pay(activity, order("{\"amount\":\"6\",\"attach\":\"order-2\"}"));
        assertEquals("paid", next());
    }

    @Test
    public void payWithoutDataOrAmountFails() throws Exception {
        plugin.onCreate(activity);
        // An empty serverPayData and one without amount are each expected to fail with the message
        // shown.
        plugin.pay(activity, order(""));
        assertEquals("pay failed server pay data is null", next());
        plugin.pay(activity, order("{\"attach\":\"order-1\"}"));
        assertEquals("pay failed empty String", next());
    }

    @Test
    public void roleReportSendsEmptyFieldsAsOneAndPayFallsBackToIt() throws Exception {
        plugin.onCreate(activity);
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        plugin.onReportRoleInfo(role);
        com.sum.wmly.domain.RoleInfo reported = channel.getLastRoleInfo();
        assertEquals("s1", reported.getServerId());
        assertEquals("1", reported.getServerName());
        assertEquals("1", reported.getRoleLevel());
        assertEquals("1", reported.getGameRolePower());

        plugin.pay(activity, order("{\"amount\":\"6\",\"attach\":\"order-1\"}"));
        PayInfor sent = channel.getLastPayInfor();
        assertEquals("s1", sent.getServerId());
        assertEquals("r1", sent.getRoleId());
        assertEquals("Hero", sent.getRoleName());
    }
}
