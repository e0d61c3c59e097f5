/*
 * Drives PBlockReport from a bare AppCompatActivity for user 830 on a stub server. Its menus are
 * dialogs. latestMenu idles the main looper and returns the list view of the newest dialog.
 * Blocking uses menu item 1 and a confirmation, and the server must then record the block. A fresh
 * PBlockReport loads that status, and its menu must then offer unblock at item 1. Reporting picks
 * the first R.array.report reason, and the server must record that text with relate_uid 832.
 */
package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galleza.localmeet.R;
import com.galleza.common.ui.dialog.IkBottomSheetDialog;
import com.galleza.soulmatch.PBlockReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiServer;

/** The profile's "more" menu: block a user, and report one with a listed reason. */
@RunWith(RobolectricTestRunner.class)
public class BlockReportTest {

    private ApiServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ProfileTestServer.start(830);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompat views need an AppCompat theme, and it must be set before setup creates the
        // activity's views.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        ProfileTestServer.stop(server);
    }

    private ListView latestMenu() {
        // Shows any dialog that is still queued, so the lookup gets the menu just opened.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.listview);
    }

    @Test
    public void blockingFromTheMenuReachesTheServerAndTheMenuThenOffersUnblock() {
        PBlockReport blockReport = new PBlockReport(831, activity);
        blockReport.showMoreMenu();
        // Position and id 1 pick the menu's second item, the block entry; no item view is needed.
        latestMenu().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.relations().isBlocked(830, 831));

        PBlockReport again = new PBlockReport(831, activity);
        // The block status loads asynchronously, so the menu is shown again on each poll until
        // item 1 is built with the unblock text.
        again.loadBlockStatus();
        String unblock = activity.getString(R.string.user_page_unblock);
        idleUntil(() -> {
            again.showMoreMenu();
            return unblock.equals(((IkBottomSheetDialog.MenuItemAdapter) latestMenu().getAdapter()).items.get(1).text);
        });
    }

    @Test
    public void aListedReasonIsReported() {
        new PBlockReport(832, activity).showReportMenu(832);
        // Position 0 picks the first reason, the same R.array.report entry the last assertion
        // compares against.
        latestMenu().performItemClick(null, 0, 0);
        idleUntil(() -> !server.relations().reports().isEmpty());
        // Each report is a JSON object; relate_uid must be the reported user, 832.
        assertEquals(832, server.relations().reports().get(0).get("relate_uid").getAsInt());
        assertEquals(activity.getResources().getStringArray(R.array.report)[0],
                server.relations().reports().get(0).get("reason").getAsString());
    }
}
