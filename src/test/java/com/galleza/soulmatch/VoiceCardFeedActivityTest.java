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
    }

    @Test
    public void feedPagesTheServersCardsAndPlaysTheTopOne() {
        StartupHosts.await(server);
        server.voiceCards().addTab(1, "推荐");
        for (int i = 0; i < 12; i++) {
            server.users().put(52001 + i, "声音" + i, i % 2, "1998-05-0" + (1 + i % 9), "");
            server.voiceCards().addCard(52001 + i, 1, server.baseUrl() + "files/voice" + i + ".m4a");
        }
        LoginResultModel login = new LoginResultModel();
        login.uid = 52000;
        login.session = "session-52000";
        assertTrue(LoginManager.getInstance().login(login));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        VoiceCardFeedActivity activity = Robolectric.buildActivity(VoiceCardFeedActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.voiceCardFeedItemRecyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.voiceCardFeedItemRecyclerView)).getAdapter().getItemCount() == 10);
        RecyclerView cards = activity.findViewById(R.id.voiceCardFeedItemRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder top = cards.findViewHolderForAdapterPosition(0);
        assertEquals("声音0", ((TextView) top.itemView.findViewById(R.id.voiceCardFeedUserName)).getText().toString());

        // the top card's voice plays
        idleUntil(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(server.baseUrl() + "files/voice0.m4a"), shadowOf(players.get(0)).getDataSource());

        // liking swipes the card away; with three left the next page (the last two) is asked for
        for (int i = 0; i < 8; i++) {
            cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voiceCardFeedLikeIcon).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        }
        idleUntil(() -> cards.getAdapter().getItemCount() == 10 - 8 + 2);
        VoiceCardEndpoints.Card first = server.voiceCards().cards().get(0);
        assertTrue(server.voiceCards().likesOf(first.id).contains(52000));
    }

    @Test
    public void anEmptyFeedShowsTheErrorViewAndRetryLoadsAgain() {
        StartupHosts.await(server);
        server.voiceCards().addTab(2, "新人");
        VoiceCardFeedActivity activity = Robolectric.buildActivity(VoiceCardFeedActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.voiceCardError) != null
                && activity.findViewById(R.id.voiceCardError).getVisibility() == View.VISIBLE);

        server.users().put(53001, "新声音", 1, "1999-01-01", "");
        server.voiceCards().addCard(53001, 2, server.baseUrl() + "files/new.m4a");
        activity.findViewById(R.id.errorRetry).performClick();
        RecyclerView cards = activity.findViewById(R.id.voiceCardFeedItemRecyclerView);
        idleUntil(() -> cards.getAdapter().getItemCount() == 1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.voiceCardError).getVisibility());
    }
}
