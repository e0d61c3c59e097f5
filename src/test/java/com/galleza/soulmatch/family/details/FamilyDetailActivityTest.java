/*
 * Covers the familydetail route and the detail screen it opens, each test running under
 * FamilyServerRule as user 700. The route helper resolves a link on a fresh host activity and
 * returns whatever the route reported. For a known family the recorded intent is used to build
 * FamilyDetailActivity, and the name bar is awaited before any check. The cases are an unknown
 * family, a visitor applying, the owner dissolving the family through the more menu, and the
 * owner's member cells, single check-in and menu navigation.
 */
package com.galleza.soulmatch.family.details;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.family.FamilyServerRule;
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity;
import com.galleza.soulmatch.route.FamilyDetailRoute;
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import infra.base.core.app.constant.AppSchemeConstants;

/**
 * familydetail fetches the family first: an unknown one tells why and opens nothing; a known one
 * opens its detail screen, where a visitor applies to join.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDetailActivityTest {

    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    /**
     * Replaced by each route call, so a test reads started intents from the activity the route was
     * given.
     */
    private Activity host;

    private Boolean route(int familyId) {
        // A fresh plain activity for each call keeps intents started earlier out of the check.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MutableLiveData<Boolean> done = new MutableLiveData<>();
        Uri link = Uri.parse(AppSchemeConstants.localScheme + "://app?pname=familydetail&family_id=" + familyId);
        new FamilyDetailRoute().handle(host, link, null, done);
        // The wait ends on any value, so a FALSE result returns as well as TRUE.
        idleUntil(() -> done.getValue() != null);
        return done.getValue();
    }

    @Test
    public void anUnknownFamilyOpensNothing() {
        // Family 99 was never added to the stub, so the route must report FALSE, show a toast and
        // start no activity.
        assertEquals(Boolean.FALSE, route(99));
        assertEquals("家族不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aVisitorAppliesFromTheDetailScreen() {
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads());
        // The family's owner is 701, so the logged-in 700 is a visitor and the action button
        // offers to apply.
        rule.server.users().put(701, "阿强", 1, "1995-05-05", "");
        rule.server.family().addFamily(5, 701, "星河", "一起玩", 0, 0, 0);
        assertEquals(Boolean.TRUE, route(5));
        Intent started = shadowOf(host).getNextStartedActivity();
        FamilyDetailActivity screen = Robolectric.buildActivity(FamilyDetailActivity.class, started).setup().visible().get();
        // The title bar is filled once the detail fetch completes; the owner name is read only
        // after that.
        idleUntil(() -> "星河".contentEquals(((TextView) screen.findViewById(R.id.barFamilyName)).getText()));
        assertEquals("阿强", ((TextView) screen.findViewById(R.id.familyOwnerName)).getText().toString());

        Button join = screen.findViewById(R.id.familyDetailActionBtn);
        assertEquals("申请加入", join.getText().toString());
        join.performClick();
        // The apply dialog opens asynchronously; the reason is typed and confirmed, and the wait
        // ends when 700 is among family 5's applicants.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FamilyReqJoinInDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.familyReqJoinInReason)).setText("带我一个");
        dialog.findViewById(R.id.familyReqJoinInConfirm).performClick();
        idleUntil(() -> rule.server.family().applicants(5).contains(700));
    }

    @Test
    public void theOwnerDissolvesTheFamilyFromTheMoreMenu() {
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads());
        rule.server.users().put(700, "阿明", 1, "1995-05-05", "");
        // Here 700 owns family 5, which gives the more menu its owner entries.
        rule.server.family().addFamily(5, 700, "星河", "一起玩", 0, 0, 0);
        assertEquals(Boolean.TRUE, route(5));
        FamilyDetailActivity screen = Robolectric.buildActivity(FamilyDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        idleUntil(() -> "星河".contentEquals(((TextView) screen.findViewById(R.id.barFamilyName)).getText()));

        // the owner's menu: applications, edit, dissolve
        FamilyDetailActivity.Companion.runShowMoreMenu(screen);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The owner gets three entries; position 2 is dissolve, which asks for confirmation in an
        // AlertDialog.
        assertEquals(3, menu.getCount());
        menu.performItemClick(null, 2, 2);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button the screen finishes; only then are the toast, the emptied
        // member set and the missing local record checked.
        idleUntil(screen::isFinishing);
        assertEquals("解散家族成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server.family().members(5).isEmpty());
        // the dissolved family leaves the store
        assertNull(com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue.Companion.getRepository().loadEntity(5, ""));
    }

    @Test
    public void theOwnerSeesTheMembersSignsInOnceAndOpensTheApplicationsFromTheMoreMenu() {
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads());
        rule.server.users().put(700, "阿明", 1, "1995-05-05", "");
        rule.server.users().put(701, "阿强", 1, "1996-06-06", "");
        rule.server.family().addFamily(5, 700, "星河", "一起玩", 0, 0, 0);
        // 701 joins as an ordinary member, so the detail screen shows two members after the invite
        // cell.
        rule.server.family().addMember(5, 701);
        assertEquals(Boolean.TRUE, route(5));
        FamilyDetailActivity screen = Robolectric.buildActivity(FamilyDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        idleUntil(() -> "星河".contentEquals(((TextView) screen.findViewById(R.id.barFamilyName)).getText()));
        assertEquals("家族ID：5", ((TextView) screen.findViewById(R.id.barFamilyId)).getText().toString());
        // the invite cell, then the owner and the member
        LinearLayout cells = screen.findViewById(R.id.familyDetailMemberContent);
        // Index 0 is the invite cell and index 1 the owner, so the member 阿强 sits at index 2.
        assertEquals(3, cells.getChildCount());
        assertEquals("阿强", ((TextView) cells.getChildAt(2).findViewById(R.id.memberName)).getText().toString());

        TextView checkIn = screen.findViewById(R.id.familyDetailCheckInText);
        assertEquals("签到", checkIn.getText().toString());
        screen.findViewById(R.id.familyDetailCheckIn).performClick();
        // The label changes only after the check-in request succeeds.
        idleUntil(() -> "已签到".contentEquals(checkIn.getText()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the fast-click guard
        // The second click comes after the guard has passed, so when exactly one GET
        // /api/family/signin is recorded, the screen itself declined a second check-in.
        screen.findViewById(R.id.familyDetailCheckIn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, rule.server.requests().stream().filter("GET /api/family/signin"::equals).count());

        FamilyDetailActivity.Companion.runShowMoreMenu(screen);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Position 0, the applications entry, starts FamilyApplyListActivity.
        assertEquals(FamilyApplyListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the member row opens the member list, where the owner gives roles
        screen.findViewById(R.id.familyDetailMemberArea).performClick();
        // The member list is a fragment, so the wait scans the support fragment manager rather
        // than the shadow dialogs.
        idleUntil(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FamilyGroupChatMemberListDialog));
    }
}
