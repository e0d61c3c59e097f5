/*
 * Exercises the voice-card feed against one stub API server shared by all tests of the class and
 * pointed to through StartupHosts. Each test seeds tabs, users and cards on the server, may log
 * in, builds the activity and polls the main looper until the RecyclerView fills.
 * ShadowMediaPlayer's create listener collects each player the app makes, so playback can be
 * checked. The helper tracked scans the track batches the server received for an event id.
 * tearDown logs out, resets hosts and media player state and clears the cards, so each test starts
 * from an empty feed.
 */
package com.galleza.soulmatch;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.StartupHosts;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login.LoginManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import stubs.api.ApiServer;
import stubs.api.VoiceCardEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice-card feed pages the server's cards of its tab, shows the top card's author and plays
 * its voice.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCardFeedActivityTest {
    private static ApiServer server;
    /**
     * A new list per test instance, so players from earlier tests never show up; players.get(0) is
     * the first one created.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        // Points the app's start-up hosts at this server; restore undoes it after the class.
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
        // Only voiceCards is cleared on the server, so users put by earlier tests stay on it.
        StartupHosts.reset(server);
        ShadowMediaPlayer.resetStaticState();
        server.voiceCards().clear();
    }

    @Test
    public void feedPagesTheServersCardsAndPlaysTheTopOne() {
        // Each test waits on StartupHosts before seeding anything.
        StartupHosts.await(server);
        server.voiceCards().addTab(1, "推荐");
        for (int i = 0; i < 12; i++) {
            // Twelve users, uids 52001 to 52012, named 声音0 to 声音11, with the third value
            // alternating 0 and 1; birthdays cycle 01 to 09, so i = 10 gives 1998-05-02. Only the
            // names are asserted.
            server.users().put(52001 + i, "声音" + i, i % 2, "1998-05-0" + (1 + i % 9), "");
            // Card i plays files/voice{i}.m4a under the server's base URL.
            server.voiceCards().addCard(52001 + i, 1, server.baseUrl() + "files/voice" + i + ".m4a");
        }
        LoginResultModel login = new LoginResultModel();
        login.uid = 52000;
        login.session = "session-52000";
        assertTrue(LoginManager.getInstance().login(login));
        // Every source reports 8000 ms length and no preparation delay, so the shadow player can
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        VoiceCardFeedActivity activity = Robolectric.buildActivity(VoiceCardFeedActivity.class).setup().get();
        // Twelve cards exist, but the wait is for ten, the first page; the view is looked up on
        // every poll since it may be inflated late.
        idleUntil(() -> activity.findViewById(R.id.voiceCardFeedItemRecyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.voiceCardFeedItemRecyclerView)).getAdapter().getItemCount() == 10);
        RecyclerView cards = activity.findViewById(R.id.voiceCardFeedItemRecyclerView);
        // Lets the RecyclerView bind and lay out its first holder before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder top = cards.findViewHolderForAdapterPosition(0);
        assertEquals("声音0", ((TextView) top.itemView.findViewById(R.id.voiceCardFeedUserName)).getText().toString());

        // the top card's voice plays
        idleUntil(() -> !players.isEmpty() && players.get(0).isPlaying());
        // Compares DataSource values built the same way, so the app must have passed exactly this
        // URL.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "files/voice0.m4a"), shadowOf(players.get(0)).getDataSource());

        // liking swipes the card away; with three left the next page (the last two) is asked for
        for (int i = 0; i < 8; i++) {
            // Always position 0, since each like removes the top card.
            cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voiceCardFeedLikeIcon).performClick();
            // Advances the looper clock three seconds between likes so each removal has run before
            // the next click.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        }
        // Ten loaded minus eight liked leaves two; the other two of the twelve arrive as the next
        // page, giving four.
        idleUntil(() -> cards.getAdapter().getItemCount() == 10 - 8 + 2);
        VoiceCardEndpoints.Card first = server.voiceCards().cards().get(0);
        // Only the first card's like is checked: the server should have recorded liker 52000 for
        // it.
        assertTrue(server.voiceCards().likesOf(first.id).contains(52000));
    }

    @Test
    public void anEmptyFeedShowsTheErrorViewAndRetryLoadsAgain() {
        StartupHosts.await(server);
        server.voiceCards().addTab(2, "新人");
        VoiceCardFeedActivity activity = Robolectric.buildActivity(VoiceCardFeedActivity.class).setup().get();
        // With a tab but no cards the first load has nothing to show, so the error view becomes
        // visible.
        idleUntil(() -> activity.findViewById(R.id.voiceCardError) != null
                && activity.findViewById(R.id.voiceCardError).getVisibility() == View.VISIBLE);

        server.users().put(53001, "新声音", 1, "1999-01-01", "");
        server.voiceCards().addCard(53001, 2, server.baseUrl() + "files/new.m4a");
        // The card is seeded before retry so the reload finds one.
        activity.findViewById(R.id.errorRetry).performClick();
        RecyclerView cards = activity.findViewById(R.id.voiceCardFeedItemRecyclerView);
        idleUntil(() -> cards.getAdapter().getItemCount() == 1);
        // After a good reload the error view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.voiceCardError).getVisibility());
    }
    /** Whether a track event of eventId reached the log upload. */
    private static boolean tracked(String eventId) {
        // Each upload is a JSON array of event objects; the first matching eventId in any batch is
        // enough.
        for (com.google.gson.JsonArray batch : server.trackUploads()) {
            for (com.google.gson.JsonElement e : batch) {
                if (eventId.equals(e.getAsJsonObject().get("eventId").getAsString())) return true;
            }
        }
        return false;
    }

    @Test
    public void aCardsTapTogglesItsVoiceItsAvatarOpensTheProfileAndItsGreetingIsTrackedAsAChat() {
        StartupHosts.await(server);
        server.voiceCards().addTab(1, "推荐");
        server.users().put(10005, "点我", 0, "1998-05-01", "");
        server.voiceCards().addCard(10005, 1, server.baseUrl() + "files/tap.m4a");
        LoginResultModel login = new LoginResultModel();
        login.uid = 55000;
        login.session = "session-55000";
        assertTrue(LoginManager.getInstance().login(login));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VoiceCardFeedActivity activity = Robolectric.buildActivity(VoiceCardFeedActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.voiceCardFeedItemRecyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.voiceCardFeedItemRecyclerView)).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View card = ((RecyclerView) activity.findViewById(R.id.voiceCardFeedItemRecyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // Playback starts on its own once the card is bound, before any tap.
        idleUntil(() -> !players.isEmpty() && players.get(0).isPlaying());

        // a tap on the card toggles its voice: the player's state is taken up, the next tap pauses
        card.performClick();
        // One virtual second between taps lets each toggle settle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Polls so the pause from the second tap has time to reach the player.
        idleUntil(() -> !players.get(0).isPlaying());

        // the avatar (picture) opens the author's profile
        card.findViewById(R.id.voiceCardFeedUserAvatar).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is keyed by the user_id extra, here the card's author 10005.
        assertEquals(10005, profile.getIntExtra("user_id", 0));
        // Track events reach the server in later uploads, so the event is polled for.
        idleUntil(() -> tracked("picture_click"));

        // the greeting goes to the author; once its animation is over it counts as a chat click
        card.findViewById(R.id.voiceCardFeedTeaseIcon).performClick();
        // The server records one greet entry per greeting.
        idleUntil(() -> server.homeTabs().greets().size() == 1);
        idleUntil(() -> {
            // Each poll also advances the clock half a second, so the greeting animation can run
            // out and its chat_click event be sent.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return tracked("chat_click");
        });
        // Index 1 of a greet entry holds the greeted uid.
        assertEquals(10005, server.homeTabs().greets().get(0)[1]);
    }
}
