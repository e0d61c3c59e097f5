/*
 * Signs a user up through the rule and seeds the rule's server with the profile, wallet, gifts or
 * visits each case needs. It then points Retrofit's APP_HOST at that server and opens HomeActivity
 * on the Mine tab. Each test waits with idleUntil until the fragment's views show the server's
 * values. clickAndNextScreen taps an entry and reports the class of the activity it started. After
 * each test the dialog queue is reset, so a dialog from one home screen does not carry over into
 * the next.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.api.GiftEndpoints;
import stubs.api.WalletEndpoints;

/**
 * The home screen's Mine tab shows the signed-in user and the wallet from the server, and its
 * entries open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePageFragmentTest {

    @Rule
    public final SignedUpUserRule user = new SignedUpUserRule();

    @After
    public void tearDown() {
        DialogQueueReset.reset();
    }

    /**
     * Idles so the click's start is recorded, then consumes one started intent; a null result
     * means the tap started nothing and fails the comparison instead of throwing.
     */
    private static String clickAndNextScreen(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The home screen opened on the Mine tab (as the hometab link does). */
    private static View minePage() {
        // The "mine" tab extra selects the page; the fragment is then picked from the activity's
        // fragments, and get() throws if none is a MinePageFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", "mine");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MinePageFragment).findFirst().get().requireView();
    }

    @Test
    public void showsTheUserAndWalletAndOpensTheEntries() throws Exception {
        // The id returned by the sign-up keys the server-side profile named Mina; the other
        // arguments are passed as they stand.
        int uid = user.signUp("k-13800000011");
        user.server.users().put(uid, "Mina", 0, "1995-05-05", "");
        WalletEndpoints wallet = new WalletEndpoints();
        wallet.install(user.server);
        // The 12 here must appear on screen as 12钻石; the true flag is passed as it stands.
        wallet.setWallet(12, true);
        // APP_HOST is set after the server is seeded and before the page opens, so the page's
        // first requests reach this server.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", user.server.baseUrl()), "APP_HOST");

        View page = minePage();
        TextView name = page.findViewById(R.id.userProfileName);
        TextView diamonds = page.findViewById(R.id.userAccountDiamondNum);
        // contentEquals compares with whatever CharSequence the TextView holds, which need not be
        // a String.
        idleUntil(() -> "Mina".contentEquals(name.getText()) && "12钻石".contentEquals(diamonds.getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.userPageRecorder).getVisibility()); // she records greetings

        assertEquals(UserPageSettingActivity.class.getName(), clickAndNextScreen(page, R.id.userPageSetting));
        assertEquals(OwnUserPublishTimelineActivity.class.getName(), clickAndNextScreen(page, R.id.userPagePublish));
        assertEquals(SayHelloRecorderActivity.class.getName(), clickAndNextScreen(page, R.id.userPageRecorder));
        assertEquals(UserInfoActivity.class.getName(), clickAndNextScreen(page, R.id.userPageProfile));
    }

    /** The rich level counts the diamonds of the gifts I sent, the charm level those I received. */
    @Test
    public void theLevelsComeFromTheGiftsSentAndReceived() throws Exception {
        int uid = user.signUp("k-13800000012");
        // Gift 7 is worth 100 diamonds. The other user sent this one four of them (400 received)
        // and this user sent one back (100 sent), which the assertions expect as rich level 1 and
        // charm level 2.
        user.server.gifts().addGift(1, new GiftEndpoints.Gift(7, "玫瑰", 100, 0, ""));
        user.server.gifts().addSent(uid + 1, uid, 7, 4);
        user.server.gifts().addSent(uid, uid + 1, 7, 1);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", user.server.baseUrl()), "APP_HOST");

        View page = minePage();
        TextView rich = page.findViewById(R.id.userRichLevel);
        TextView charm = page.findViewById(R.id.userCharmLevel);
        idleUntil(() -> "1".contentEquals(rich.getText()) && "2".contentEquals(charm.getText()));
    }

    /** 谁看过我 shows how many visits to my profile I have not seen. */
    @Test
    public void theWatchMeEntryCountsTheUnseenVisits() throws Exception {
        int uid = user.signUp("k-13800000013");
        // Two visits from different users, 10001 and 10002, with none seen yet, so the unread
        // badge must read 2.
        user.server.userPages().addVisit(uid, 10001);
        user.server.userPages().addVisit(uid, 10002);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", user.server.baseUrl()), "APP_HOST");
        TextView unread = minePage().findViewById(R.id.userPageWatchMeUnread);
        idleUntil(() -> "2".contentEquals(unread.getText()));
    }
}
