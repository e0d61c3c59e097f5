/*
 * Drives the launcher and the permission dialog under Robolectric and checks what each shows. The
 * first test marks the launch privacy notice as shown and sets a host, builds the launcher and
 * drains the main looper. It then reads the last permission request from the activity's shadow and
 * feeds a partial answer back through onRequestPermissionsResult. The second test shows the dialog
 * twice through PermissionDialogHelper, once with two rows and once with one, and records the
 * shared callback's answers in order. tearDown clears the host the first test sets, since
 * HostConfig is a shared singleton.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.dialog.RequestPermissionDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.floatwindow.PermissionDialogHelper;
import app.serviceinfo.HostConfig;
import lib.base.kit.business.permission.PermissionUtil;

/**
 * Runtime permissions: the launcher asks for the start-up ones once consent and host are there, and
 * explains a denial; the permission dialog names the permissions it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPermissionsTest {

    @After
    public void tearDown() {
        // HostConfig is a process-wide singleton, so the host set by a test would otherwise leak
        // into later tests.
        HostConfig.getInstance().appHost = null;
    }

    @Test
    public void launcherAsksForTheStartUpPermissionsAndExplainsADenial() {
        Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, writes the flag synchronously, so the launcher already reads the
        // notice as shown when it starts.
        app.getSharedPreferences(app.getPackageName() + ".launch.privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("has_shown_launch_privacy", true).commit();
        HostConfig.getInstance().appHost = "http://127.0.0.1:9";
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, LauncherActivity.class);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Runs whatever the launcher posted during start-up, so a request made from posted work
        // has happened before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // assertArrayEquals checks order as well as content, so the request must list
        // PermissionUtil.startPerms in exactly that order.
        assertArrayEquals(PermissionUtil.startPerms, request.requestedPermissions);

        // The user allows the phone state only: the launcher says which ones are still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Results pair with requestedPermissions by index: here the first two are reported denied
        // and the third granted.
        launcher.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InkeDialogOneButton && dialog.isShowing());
        // Only the end of the message is checked, so the text before it may vary without breaking
        // the test.
        assertTrue(((InkeDialogOneButton) dialog).contentView.getText().toString().endsWith("存储空间权限，请允许"));
        assertEquals("去允许", ((InkeDialogOneButton) dialog).confirmButton.getText().toString());
    }

    @Test
    public void permissionDialogNamesBothPermissionsAndReportsTheAnswer() {
        Context context = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        RequestPermissionDialog.PermissionCallback callback = new RequestPermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                answers.add("confirm");
            }

            @Override
            public void onCancel(Dialog dialog) {
                answers.add("cancel");
            }
        };
        // The two ints choose what each row names: with 0 and 2 the first row reads the location
        // title and the second the camera title, as asserted below.
        Dialog dialog = PermissionDialogHelper.showRequestPermissionDialog(context, false, 0, 2, callback);
        assertTrue(dialog.isShowing());
        assertEquals("定位权限", ((TextView) dialog.findViewById(R.id.permission_title1)).getText().toString());
        assertEquals("相机权限", ((TextView) dialog.findViewById(R.id.permission_title2)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.permission_layout2).getVisibility());

        // This time the flag is true and the ints are 1 and 0; the dialog shows the storage title
        // alone and hides the second row.
        Dialog single = PermissionDialogHelper.showRequestPermissionDialog(context, true, 1, 0, callback);
        assertEquals("存储权限", ((TextView) single.findViewById(R.id.permission_title1)).getText().toString());
        assertEquals(View.GONE, single.findViewById(R.id.permission_layout2).getVisibility());

        // Both dialogs share one callback, so the list's order shows which button fired: yes on
        // the first gives confirm, the close icon on the second gives cancel.
        dialog.findViewById(R.id.tv_permission_yes).performClick();
        single.findViewById(R.id.iv_permission_cancel).performClick();
        assertEquals(List.of("confirm", "cancel"), answers);
    }
}
