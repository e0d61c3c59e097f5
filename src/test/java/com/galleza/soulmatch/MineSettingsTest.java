/*
 * Signs a fresh user up for each test, builds the settings hub or the settings screen directly,
 * and uses clickAndNextScreen to tap an entry and read the class of the activity it started. The
 * logout test first checks that the cancellation entry only opens its screen and leaves the login
 * intact. It then checks that logging out both starts the login sheet and clears LoginManager's
 * logged-in state.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galleza.localmeet.R;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.LoginManager;

/**
 * The Mine tab's settings: the hub opens its screens, and the settings screen logs out to the
 * login sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    @Rule
    public final SignedUpUserRule user = new SignedUpUserRule();

    /**
     * Idles the main looper so the click's start is recorded, returns null when nothing started,
     * and removes the intent it reads so each entry is checked on its own.
     */
    private static String clickAndNextScreen(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theHubOpensItsScreens() throws Exception {
        user.signUp("k-13800000001");
        UserPageSettingActivity hub = Robolectric.buildActivity(UserPageSettingActivity.class).setup().get();
        assertEquals(NotifySettingActivity.class.getName(), clickAndNextScreen(hub, R.id.userPageNotifySetting));
        assertEquals(BlockListActivity.class.getName(), clickAndNextScreen(hub, R.id.userPageBlockList));
        assertEquals(PrivacySettingActivity.class.getName(), clickAndNextScreen(hub, R.id.userPagePrivacySetting));
        assertEquals(SettingActivity.class.getName(), clickAndNextScreen(hub, R.id.userPageSideSetting));
        assertEquals(LevelSettingActivity.class.getName(), clickAndNextScreen(hub, R.id.levelSetting));
    }

    @Test
    public void settingsLogOutToTheLoginSheet() throws Exception {
        user.signUp("k-13800000002");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(UserCancellationActivity.class.getName(), clickAndNextScreen(settings, R.id.setting_cancel));
        // This is checked between the two taps, so an entry that logged out early would be caught
        // before the logout tap runs.
        assertTrue(LoginManager.getInstance().isLoggedIn());

        assertEquals(LoginDialogActivity.class.getName(), clickAndNextScreen(settings, R.id.setting_logout));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}
