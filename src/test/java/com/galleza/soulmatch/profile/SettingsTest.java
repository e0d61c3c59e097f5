/*
 * Exercises the privacy, notification and network-check settings screens against an ApiServer
 * started for user 810 through ProfileTestServer. The privacy tests click the switch and either
 * wait for the server's hidden flag for 810, or replace the guardians-setting route with an error
 * answer and wait for the switch to turn back off. The notify test flips the vibration switch and
 * afterwards writes the original value back into the global setting. The network test opens the
 * check screen from the settings screen and reads each check's result from its output text.
 */
package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.GlobalSettingManager;
import com.galleza.soulmatch.NotifySettingActivity;
import com.galleza.soulmatch.PrivacySettingActivity;
import com.galleza.soulmatch.SettingActivity;
import com.quavatro.cyvozo.network.diagnose.ui.CheckNetworkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.api.ApiServer;

/**
 * The privacy switch shows and sets the server's hide flag; the notify switches keep their setting;
 * the network check runs the server's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileTestServer.start(810);
    }

    @After
    public void tearDown() {
        ProfileTestServer.stop(server);
    }

    @Test
    public void thePrivacySwitchReachesTheServer() throws Exception {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_privacy);
        // A short real sleep followed by a main-looper idle lets the screen's first load of the
        // privacy flag arrive before the switch state is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isSelected());

        button.performClick();
        // The click must reach the server, which then records user 810 as hidden (1), before the
        // switch is checked as selected.
        idleUntil(() -> server.relations().hidden(810) == 1);
        assertTrue(button.isSelected());
    }

    @Test
    public void thePrivacySwitchTurnsBackWhenTheServerRefusesIt() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The replaced route answers every setting request with code 500, and the counter shows
        // how many requests were made.
        server.route("POST", "/api/user/guardians/setting", r -> {
            asked.incrementAndGet();
            return ApiServer.json(ApiServer.result(500, "busy", null));
        });
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_privacy);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        button.performClick();
        idleUntil(() -> asked.get() == 1);
        // After the refused answer, the switch must end up unselected again, and the server's flag
        // for 810 must stay 0.
        idleUntil(() -> !button.isSelected());
        assertEquals(0, server.relations().hidden(810));
    }

    @Test
    public void theNotifySwitchesKeepTheirSetting() {
        // The starting value is read first, so the test holds whichever way the setting was left,
        // and the same value is written back at the end.
        boolean vibration = GlobalSettingManager.Companion.getInstance().isVibrationEnabled();
        NotifySettingActivity activity = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        View vibrate = activity.findViewById(R.id.btn_notify);
        assertEquals(vibration, vibrate.isSelected());
        vibrate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!vibration, GlobalSettingManager.Companion.getInstance().isVibrationEnabled());
        assertEquals(!vibration, vibrate.isSelected());
        // Restores the vibration setting, which lives in the manager singleton rather than in the
        // activity.
        GlobalSettingManager.Companion.getInstance().setVibrationEnabled(vibration);
    }

    @Test
    public void theNetworkCheckRunsTheServersChecksAndShowsTheirResults() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_network_diagnosis).performClick();
        // The settings screen starts the check screen through an intent. The test waits for that
        // intent and builds the check activity from it.
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        CheckNetworkActivity check = Robolectric.buildActivity(CheckNetworkActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The output TextView is reached by position as the first child of the content view's
        // first child, not by id.
        TextView output = (TextView) ((ViewGroup) ((ViewGroup) check.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        System.gc(); // the check's library holds its listener only weakly

        idleUntil(() -> output.getText().toString().contains("诊断完成"));
        String text = output.getText().toString();
        assertTrue(text, text.contains("2 packets transmitted, 2 received") && text.contains("Ping域名: 127.0.0.1完成"));
        assertTrue(text, text.contains("cpu检测结束"));
        assertTrue(text, text.contains("Status:Success HTTP:200"));
        assertTrue(text, text.contains("检查路径:127.0.0.1"));
    }
}
