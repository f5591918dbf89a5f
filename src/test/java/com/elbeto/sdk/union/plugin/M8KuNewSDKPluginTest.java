package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sum.wmly.WsdkManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class M8KuNewSDKPluginTest {
    private M8KuNewSDKPlugin plugin;
    private Activity activity;
    private WsdkManger channel;

    @Before
    public void setUp() {
        // As a host does: the plug-in exists before the game's activity is created.
        plugin = new M8KuNewSDKPlugin(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).create().get();
        channel = WsdkManger.getInstance(activity);
    }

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
}
