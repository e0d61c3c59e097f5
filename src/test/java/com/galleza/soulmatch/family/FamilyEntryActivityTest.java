/*
 * Robolectric tests of the family hall opened through the familylist link, with FamilyServerRule
 * providing the server and 700 as the uid the tests act as. open() checks that RouterComponent has
 * the link registered, lets FamilyListRoute start its intent from a plain activity, and builds a
 * visible FamilyEntryActivity from that intent. Each test seeds families or users on the rule's
 * server before opening the hall.
 */
package com.galleza.soulmatch.family;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.family.create.FamilyCreateOrEditActivity;
import com.galleza.soulmatch.family.details.FamilyReqJoinInDialog;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.route.FamilyListRoute;
import infra.base.core.app.constant.AppSchemeConstants;

/**
 * familylist opens the family hall: the day rank lists the families by their day contribution and
 * joining one sends an application; the user's own family heads the hall, and a user without one
 * gets the create button instead.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyEntryActivityTest {

    /**
     * 700 is the uid that applies to family 1 here and that owns it in myFamilyHeadsTheHall.
     */
    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    private FamilyEntryActivity open() {
        String link = AppSchemeConstants.localScheme + "://app?pname=familylist";
        assertTrue(RouterComponent.Companion.isRegistered(link));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MutableLiveData<Boolean> done = new MutableLiveData<>();
        // The route starts the hall from the host activity; done is passed in but not read here.
        new FamilyListRoute().handle(host, Uri.parse(link), null, done);
        // Consumes the intent the route started, so the hall is built with the same extras.
        Intent started = shadowOf(host).getNextStartedActivity();
        // visible() makes the window visible, so the lists inside get laid out.
        return Robolectric.buildActivity(FamilyEntryActivity.class, started).setup().visible().get();
    }

    @Test
    public void theDayRankListsTheFamiliesAndJoinSendsAnApplication() {
        // The argument after the description is the day contribution the rank shows: 30 here and
        // 50 for the family below.
        rule.server.family().addFamily(1, 701, "星河", "一起玩", 30, 100, 500);
        rule.server.family().addFamily(2, 702, "晚风", "欢迎", 50, 60, 200);
        FamilyEntryActivity screen = open();

        // the rank page's list comes with the pager's first layout
        idleUntil(() -> screen.findViewById(R.id.familyEntryRankRecyclerView) != null
                && ((RecyclerView) screen.findViewById(R.id.familyEntryRankRecyclerView)).getChildCount() == 2);
        RecyclerView rank = screen.findViewById(R.id.familyEntryRankRecyclerView);
        // 50 beats 30, so 晚风 is row 0 and 星河, family 1, is row 1.
        assertEquals("晚风", ((TextView) rank.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("本日贡献值：50", ((TextView) rank.getChildAt(0).findViewById(R.id.value)).getText().toString());
        TextView join = rank.getChildAt(1).findViewById(R.id.action);
        assertEquals("加入", join.getText().toString());

        join.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FamilyReqJoinInDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.familyReqJoinInReason)).setText("想加入");
        // Confirming sends the application for family 1 with the typed reason.
        dialog.findViewById(R.id.familyReqJoinInConfirm).performClick();
        // The application must be recorded for uid 700 before row 1's label changes.
        idleUntil(() -> rule.server.family().applicants(1).contains(700));
        idleUntil(() -> "已申请".contentEquals(((TextView) rank.getChildAt(1).findViewById(R.id.action)).getText()));
    }

    @Test
    public void myFamilyHeadsTheHall() {
        // The test is skipped, not failed, when ObjectBox's native library cannot load.
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads());
        // Gives uid 700 a nick, which the owner line then shows.
        rule.server.users().put(700, "小林", 1, "2000-01-01", "");
        rule.server.family().addFamily(1, 700, "星河", "一起玩", 30, 100, 500);
        FamilyEntryActivity screen = open();
        idleUntil(() -> screen.findViewById(R.id.owner) != null);
        // The count in the name line is one: the owner alone.
        assertEquals("星河（1人）", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("族长：小林", ((TextView) screen.findViewById(R.id.owner)).getText().toString());
    }

    @Test
    public void withoutAFamilyTheCreateButtonOpensTheCreateScreen() {
        // No family is seeded, so the hall shows the create button.
        FamilyEntryActivity screen = open();
        idleUntil(() -> screen.findViewById(R.id.create) != null);
        screen.findViewById(R.id.create).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(FamilyCreateOrEditActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
