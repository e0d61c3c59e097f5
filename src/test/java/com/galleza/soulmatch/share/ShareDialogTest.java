/*
 * Checks the share flows against one ApiServer started for the whole class, with StartupHosts
 * pointing the app's hosts at it. After each test, the login, the hosts and the server's voice
 * cards are reset, and any share in progress on the global share client is cancelled. The tests
 * cover copying a voice card's link, the chat-app button when that app is not installed, the
 * system chooser intent, and loading a page in SoulmatchWebViewDialog either directly or from a
 * banner link. shownShareDialog finds the share sheet among an activity's fragments once the sheet
 * has a parent view.
 */
package com.galleza.soulmatch.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.StartupHosts;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.VoiceCardFeedActivity;
import com.galleza.soulmatch.bean.BannerContent;
import com.galleza.soulmatch.view.ActivityEntryView;
import com.galleza.soulmatch.view.SoulmatchWebViewDialog;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.common.widget.view.SoulmatchShareDialog;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.login.LoginManager;
import app.share.content.WebpageContent;
import app.share.model.SoulmatchShareData;
import app.soul.common.widget.DialogDecoration;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import share.core.ShareListener;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet as the app opens it: from a voice card (copy link), the WeChat button without
 * WeChat, the system chooser, and the web page dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private static ApiServer server;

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
        // Between tests the hosts are pointed back at the server. Their original values come back
        // only in the @AfterClass restore.
        StartupHosts.reset(server);
        server.voiceCards().clear();
        ShareClients.getGlobalShareClient().cancelCurrent();
    }

    /**
     * Returns the attached share sheet, or null while no sheet has a parent view yet. Callers wait
     * until the result is non-null.
     */
    private static SoulmatchShareDialog shownShareDialog(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SoulmatchShareDialog && ((SoulmatchShareDialog) f).hasParent()) {
                return (SoulmatchShareDialog) f;
            }
        }
        return null;
    }

    @Test
    public void voiceCardShareCopiesTheLink() {
        // Waits on StartupHosts for this server before the feed asks it for cards.
        StartupHosts.await(server);
        server.voiceCards().addTab(1, "推荐");
        server.users().put(54001, "分享者", 1, "1998-05-01", "");
        // Adds one card by user 54001 in tab 1, with its audio served from the server's files
        // path, so the feed shows exactly one item.
        server.voiceCards().addCard(54001, 1, server.baseUrl() + "files/voice.m4a");
        LoginResultModel login = new LoginResultModel();
        login.uid = 54000;
        login.session = "session-54000";
        // The copied link must name the logged-in sharer 54000 as share_id, not the card owner
        // 54001.
        assertTrue(LoginManager.getInstance().login(login));

        VoiceCardFeedActivity activity = Robolectric.buildActivity(VoiceCardFeedActivity.class).setup().get();
        // The wait holds until the list exists and has one item. The extra idle lets that row be
        // bound so its share icon can be found.
        idleUntil(() -> activity.findViewById(R.id.voiceCardFeedItemRecyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.voiceCardFeedItemRecyclerView)).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = activity.findViewById(R.id.voiceCardFeedItemRecyclerView);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voiceCardFeedShareIcon).performClick();
        idleUntil(() -> shownShareDialog(activity) != null);

        shownShareDialog(activity).parent.findViewById(R.id.inviteWithClipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        idleUntil(() -> clipboard.hasPrimaryClip());
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("type=msg_card") && link.contains("share_id=54000"));
    }

    @Test
    public void weChatWithoutWeChatReportsNotInstalled() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The sheet is built directly from share data that holds a title, a text and a page link.
        new SoulmatchShareDialog(activity, new SoulmatchShareData("邀请", "标题", "内容", "", "https://h5.example/invite?uid=1")).show();
        idleUntil(() -> shownShareDialog(activity) != null);
        shownShareDialog(activity).parent.findViewById(R.id.inviteWithWechat).performClick();
        String notInstalled = activity.getString(R.string.share_not_install_tip);
        idleUntil(() -> ShadowToast.showedToast(notInstalled));
        // When the app is missing, the not-installed toast is the only result and no activity is
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void systemShareStartsTheChooser() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        // The system target starts a chooser that wraps a SEND intent. The intent's text is the
        // content's description, a newline and then the URL, and the listener receives status 200.
        ShareClients.getGlobalShareClient().share(activity, ShareTarget.SYSTEM,
                new WebpageContent("标题", "来听听", "https://h5.example/card?id=7"),
                new ShareListener.ShareListenerAdapter() {
                    @Override
                    public void notifyResult(ShareTarget target, int status, Throwable error) {
                        results.add(status);
                    }
                });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来听听\nhttps://h5.example/card?id=7", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of(200), results);
    }

    @Test
    public void aBannersWebLinkOpensItsPageInTheDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = server.baseUrl() + "files/activity.html";
        ActivityEntryView banners = new ActivityEntryView(activity);
        activity.setContentView(banners);
        // The banner's action is an app link of type web whose url parameter is the encoded page
        // URL. Clicking item 0 should open that page in the web dialog.
        banners.setData(List.of(new BannerContent("活动", "", "localmeet://app?pname=web&url=" + Uri.encode(url), 5, 0)));
        banners.onItemClick(banners, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SoulmatchWebViewDialog dialog = null;
        // Takes the last SoulmatchWebViewDialog among the fragments. It is then copied to a final
        // local so the wait lambda can use it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SoulmatchWebViewDialog) dialog = (SoulmatchWebViewDialog) f;
        }
        SoulmatchWebViewDialog shown = dialog;
        idleUntil(shown::hasParent);
        // Two seconds of looper time let the dialog load its page after it gets a parent view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InKeWebView webView = shown.parent.findViewById(R.id.webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // When opened from a banner, the loaded URL is the page URL followed by an appended query
        // string, so only the part up to the question mark is checked.
        assertTrue(loaded, loaded != null && loaded.startsWith(url + "?"));
    }

    @Test
    public void webDialogLoadsItsPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = server.baseUrl() + "files/activity.html";
        SoulmatchWebViewDialog dialog = new SoulmatchWebViewDialog(activity, new DialogDecoration(url, "活动", 800), null);
        dialog.show();
        idleUntil(dialog::hasParent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InKeWebView webView = dialog.parent.findViewById(R.id.webView);
        // When opened directly with a DialogDecoration, the page loads with its URL unchanged and
        // the title view is shown.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.parent.findViewById(R.id.tvWebTitle).getVisibility());
    }
}
