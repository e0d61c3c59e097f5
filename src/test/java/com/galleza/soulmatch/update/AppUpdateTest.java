/*
 * Robolectric tests of AppUpdateUtils.checkUpdate against a stub ApiServer, whose UpdateEndpoints
 * publish either one release or none. Each test starts a fresh server and a bare AppCompatActivity
 * and clears FileProvider's cache. check() calls the version endpoint with a scene name and
 * returns the dialog that appears. The tests then press that dialog's buttons and look at the
 * started install intent, the downloaded file, or the dialog's buttons and whether it is still
 * showing.
 */
package com.galleza.soulmatch.update;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.common.ui.dialog.IkAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import stubs.api.ApiServer;
import stubs.api.UpdateEndpoints;

/**
 * The version check of the settings page: a newer release is offered, downloaded, checked against
 * its md5 and handed to the installer; a forced one cannot be put off; with none, the settings page
 * (only it) is told the app is current.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private ApiServer server;
    private final UpdateEndpoints endpoints = new UpdateEndpoints();
    private AppCompatActivity activity;
    /**
     * These are the release bytes, and the downloaded file must match them exactly.
     */
    private final byte[] apk = "apk of 9.9.0".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        endpoints.install(server);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // FileProvider keeps each authority's folders for the process; each test has its own.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IkAlertDialog check(String scene) {
        // This is the dialog shown before the call; a different latest dialog afterwards means the
        // check has answered.
        Dialog before = ShadowDialog.getLatestDialog();
        AppUpdateUtils.INSTANCE.checkUpdate(activity, scene, server.baseUrl() + "api/public/check_version");
        // Both conditions are needed: the logged request alone does not mean the dialog is up, and
        // an older dialog could otherwise be returned.
        idleUntil(() -> server.requests().contains("GET /api/public/check_version") && ShadowDialog.getLatestDialog() != before);
        return (IkAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        endpoints.publish("9.9.0", false, "发现新版本", "修复了一些问题", apk);
        IkAlertDialog dialog = check("setting");
        // The message shows the release notes, and the negative button offers to put the update
        // off.
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The offer dialog closes on the tap, and the download continues without it.
        assertFalse(dialog.isShowing());
        // The install intent is started through the application, so it is looked up on the
        // application's shadow.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content uri from the app's own update provider, and its last segment is
        // the file name under cache/update.
        assertEquals(activity.getPackageName() + ".updatefileprovider", install.getData().getAuthority());
        File file = new File(new File(activity.getCacheDir(), "update"), install.getData().getLastPathSegment());
        // Comparing bytes proves the download was stored whole.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aForcedReleaseCannotBePutOff() {
        endpoints.publish("9.9.0", true, "重要更新", "必须更新", apk);
        IkAlertDialog forced = check("home");
        // A forced offer hides the negative button, and a full back press (down, then up) leaves
        // it showing.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());

        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the download, the positive button changes to install while the dialog stays up.
        idleUntil(() -> "点击安装".contentEquals(forced.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        assertTrue(forced.isShowing());
    }

    @Test
    public void withNoNewerReleaseOnlyTheSettingsPageIsToldTheAppIsCurrent() {
        // With nothing published, the settings scene gets a dialog saying the app is current.
        IkAlertDialog current = check("setting");
        assertEquals("当前已经是最新版本啦！", ((TextView) current.findViewById(android.R.id.message)).getText().toString());

        AppUpdateUtils.INSTANCE.checkUpdate(activity, "home", server.baseUrl() + "api/public/check_version");
        // Two logged requests means the home check was answered, and the extra half second gives
        // any dialog it shows time to appear.
        idleUntil(() -> server.requests().size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The latest dialog is still the settings one, so the home scene showed nothing.
        assertEquals(current, ShadowDialog.getLatestDialog());
    }
}
