/*
 * Runs CardActivity, VoiceCardFeedActivity, BothLikeActivity and LikedListActivity under
 * Robolectric against one ApiServer shared by the whole class, with StartupHosts pointing the
 * application at it before it starts. Each test waits for the start-up host fetch, seeds users,
 * cards and likes on the server and logs in a uid. It then builds each screen from the intent the
 * previous one started and polls server or UI state with idleUntil. tearDown logs out, resets the
 * hosts, the media player shadow, the server's cards and the shared view models, so no state
 * carries into the next test.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.StartupHosts;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.CardBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login.LoginManager;
import arch.viewmodel.SharedViewModels;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import stubs.api.ApiServer;
import stubs.api.VoiceCardEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice cards: the card deck plays a card's voice and sends a like, and deletes or recommends my
 * own card on the server; a mutual like in the feed opens the match screen; the list of who liked
 * my cards pages the server's likes and opens the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    private static ApiServer server;
    /**
     * Filled by the ShadowMediaPlayer create listener, so the first test can reach the player that
     * the card was bound to.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        StartupHosts.restore();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        StartupHosts.reset(server);
        ShadowMediaPlayer.resetStaticState();
        server.voiceCards().clear();
        SharedViewModels.clearStore();
    }

    private static void login(int uid) {
        LoginResultModel login = new LoginResultModel();
        login.uid = uid;
        login.session = "session-" + uid;
        // login must report success; a false return fails the test here rather than later, in a
        // screen that needs a session.
        assertTrue(LoginManager.getInstance().login(login));
    }

    private static CardBean cardBean(VoiceCardEndpoints.Card c) {
        // Builds the bean through Gson from JSON holding the card's uid, id and voice URL, with
        // empty texts and status 1, so these keys must match CardBean's JSON names.
        return new Gson().fromJson("{\"uid\":" + c.uid + ",\"id\":" + c.id + ",\"voice_url\":\"" + c.voiceUrl
                + "\",\"caption_text\":\"\",\"cover_url\":\"\",\"background_url\":\"\",\"status\":1}", CardBean.class);
    }

    @Test
    public void anotherUsersCardPlaysItsVoiceAndALikeReachesTheServer() {
        StartupHosts.await(server);
        server.users().put(61001, "卡片主人", 0, "1998-05-01", "");
        VoiceCardEndpoints.Card card = server.voiceCards().addCard(61001, 1, server.baseUrl() + "files/card.m4a");
        login(61000);
        // Every data source reports an 8000 ms duration with no preparation delay, so a player can
        // prepare and play the card's voice.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only starts an intent on the host activity; the test takes that intent and
        // builds CardActivity from it, so the screen gets exactly the extras the launcher wrote.
        new CardActivity.CardLauncher(host, 61001, new CardBean[]{cardBean(card)}, null, 0, true).launch();
        Intent started = shadowOf(host).getNextStartedActivity();
        CardActivity activity = Robolectric.buildActivity(CardActivity.class, started).setup().get();
        // One second of looper time lets posted and delayed work run, so the list has laid out its
        // first card before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the shown card is bound to the player with its voice; a tap on the card plays it
        RecyclerView list = activity.findViewById(R.id.card_recyclerview);
        View shown = list.getLayoutManager().getChildAt(0);
        idleUntil(() -> !players.isEmpty());
        // The player is bound to the shown card's voice URL before any tap.
        assertEquals(DataSource.toDataSource(card.voiceUrl), shadowOf(players.get(0)).getDataSource());
        shown.performClick();
        idleUntil(() -> players.get(0).isPlaying());

        // another user's card: the heart, not the more button; a tap likes it on the server
        assertFalse(activity.findViewById(R.id.card_more).isShown());
        shown.findViewById(R.id.btn_love_click).performClick();
        idleUntil(() -> server.voiceCards().likesOf(card.id).contains(61000));
    }

    @Test
    public void myDeckDeletesTheShownCardAndRecommendsTheOtherOnTheServer() {
        StartupHosts.await(server);
        VoiceCardEndpoints.Card kept = server.voiceCards().addCard(64000, 1, server.baseUrl() + "files/kept.m4a");
        VoiceCardEndpoints.Card deleted = server.voiceCards().addCard(64000, 1, server.baseUrl() + "files/deleted.m4a");
        login(64000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 selects the second bean, the card to be deleted, as the one shown first.
        new CardActivity.CardLauncher(host, 64000, new CardBean[]{cardBean(kept), cardBean(deleted)}, null, 1, true).launch();
        CardActivity activity = Robolectric.buildActivity(CardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the more menu's delete, confirmed, deletes the shown card
        action(activity, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server holds a single card and then checks that it is the kept one,
        // which shows the delete hit the shown card.
        idleUntil(() -> server.voiceCards().cards().size() == 1);
        assertEquals(kept.id, server.voiceCards().cards().get(0).id);

        // the card left is shown; the more menu sets it as recommended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        action(activity, 1);
        // kept is the server's own card object, so its recommend flag turns true once the request
        // has reached the server.
        idleUntil(() -> kept.recommend);
    }

    /** Opens the deck's more menu and taps its recommend (1) or delete (2) action. */
    private static void action(CardActivity activity, int option) {
        // The menu is a CartActionDialog fragment found by its class-name tag, so the looper must
        // run after the click before the fragment can be looked up.
        activity.findViewById(R.id.card_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CartActionDialog actions = (CartActionDialog) activity.getSupportFragmentManager().findFragmentByTag(CartActionDialog.class.getName());
        (option == 1 ? actions.setButton : actions.deleteButton).performClick();
        // Idles again so whatever the action posts, such as the delete's confirm dialog, exists
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMutualLikeInTheFeedOpensTheMatchScreen() {
        StartupHosts.await(server);
        server.voiceCards().addTab(1, "推荐");
        server.users().put(62001, "互相喜欢", 0, "1998-05-01", "");
        VoiceCardEndpoints.Card mine = server.voiceCards().addCard(62000, 1, server.baseUrl() + "files/mine.m4a");
        server.voiceCards().addCard(62001, 1, server.baseUrl() + "files/hers.m4a");
        // 62001 already likes my card, so my like on 62001's card below makes the like mutual.
        server.voiceCards().addLike(mine.id, 62001, 1);
        // put is called a second time for 62001, with the name that the chat title is checked
        // against at the end.
        server.users().put(62001, "她", 0, "1998-05-01", "");
        login(62000);

        VoiceCardFeedActivity feed = Robolectric.buildActivity(VoiceCardFeedActivity.class).setup().get();
        // Waits until the feed's list exists and its adapter holds one item, the card that is
        // liked below.
        idleUntil(() -> feed.findViewById(R.id.voiceCardFeedItemRecyclerView) != null
                && ((RecyclerView) feed.findViewById(R.id.voiceCardFeedItemRecyclerView)).getAdapter().getItemCount() == 1);
        RecyclerView cards = feed.findViewById(R.id.voiceCardFeedItemRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voiceCardFeedLikeIcon).performClick();
        // Three seconds of looper time let the like request and any delayed navigation run before
        // the test looks for the match screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // peek leaves the intent queued, so getNextStartedActivity below takes the same one.
        idleUntil(() -> {
            Intent next = shadowOf(feed).peekNextStartedActivity();
            return next != null && BothLikeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        BothLikeActivity match = Robolectric.buildActivity(BothLikeActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        assertFalse(match.isFinishing());
        match.findViewById(R.id.btn_bothlike_chat).performClick();
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        // the chat opened is with the liker
        ActivityController<IMMessageListActivity> chatScreen = Robolectric.buildActivity(IMMessageListActivity.class, chat).setup();
        TextView title = chatScreen.get().findViewById(R.id.messageListName);
        // The title comes from the server's user record, so it is polled rather than read once.
        idleUntil(() -> "她".contentEquals(title.getText()));
        // The chat activity is torn down and the looper idled, so its work finishes within this
        // test.
        chatScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLikedListPagesWhoLikedMyCardsAndOpensTheCard() {
        StartupHosts.await(server);
        VoiceCardEndpoints.Card mine = server.voiceCards().addCard(63000, 1, server.baseUrl() + "files/mine.m4a");
        server.users().put(63001, "喜欢你的人", 0, "1998-05-01", "");
        server.voiceCards().addLike(mine.id, 63001, 3);
        login(63000);

        LikedListActivity activity = Robolectric.buildActivity(LikedListActivity.class).setup().get();
        // opening the list marks the likes as seen; pulling it loads the first page
        idleUntil(() -> !server.voiceCards().likesTo(63000).get(0).unread);
        activity.mRefreshLayout.autoRefresh();
        RecyclerView list = activity.findViewById(R.id.message_list_recyclerview);
        // Polls the laid-out child count, so the row is read only after the page's answer has been
        // bound.
        idleUntil(() -> list.getChildCount() >= 1);
        TextView name = list.getChildAt(0).findViewById(R.id.likedListName);
        assertEquals("喜欢你的人", name.getText().toString());

        // the card's picture opens my card, without the recommend/delete actions
        list.getChildAt(0).findViewById(R.id.likedListImg).performClick();
        idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && CardActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent deck = shadowOf(activity).getNextStartedActivity();
        // The defaults 0 and true make a missing user_id or can_opt extra fail these checks.
        assertEquals(63000, deck.getIntExtra("user_id", 0));
        assertFalse(deck.getBooleanExtra("can_opt", true));
    }
}
