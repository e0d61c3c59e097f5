/*
 * Drives the page's localmeetJs bridge directly. Each test builds InKeWebActivity on a fixed url,
 * takes the bridge from the WebView shadow and sends a JSON action. Replies come back as a
 * javascript: url loaded into the WebView, and new screens show up as started activities, so the
 * tests poll with idleUntil. Tests that need the network call startServerAsMe first, which points
 * HostConfig and RetrofitManager at a local ApiServer and logs in as ME. tearDown undoes this only
 * when a server exists, and it also resets the backward LiveData and the dialog queue.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

import com.cynorex.network.Looping;
import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.DialogQueueReset;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.link.LinkMatchActivity;
import com.galleza.soulmatch.voice.VoiceCardCreateActivity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

/**
 * The web page's "localmeetJs" bridge: a page asks whether an action is supported and gets the
 * answer back through sendInkeJsInfo; a zmcertification call opens its link in a new web page.
 */
@RunWith(RobolectricTestRunner.class)
public class SoulmatchJavaScriptTest {

    @Test
    public void thePageBridgeAnswersAndOpensLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InKeWebActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("WEBKIT_PARAMS", new WebKitParam("https://page.example/act", false));
        intent.putExtras(extras);
        InKeWebActivity page = Robolectric.buildActivity(InKeWebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        SoulmatchJavaScript bridge = (SoulmatchJavaScript) web.getJavascriptInterface("localmeetJs");

        bridge.sendInkeNativeInfo("{\"action\":\"issupportaction\",\"data\":{\"action\":\"familylist\"}}");
        // String.valueOf turns a null last url into "null", so the poll does not throw before any
        // url is loaded.
        Looping.idleUntil(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:sendInkeJsInfo("));
        String reply = web.getLastLoadedUrl();
        // A familylist query must come back as an issupport reply with support set to the string
        // "true".
        assertTrue(reply, reply.contains("\"action\":\"issupport\""));
        assertTrue(reply, reply.contains("\"support\":\"true\""));

        bridge.sendInkeNativeInfo("{\"action\":\"zmcertification\",\"data\":{\"link\":\"https://zm.example/auth\"}}");
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it took, since getNextStartedActivity
        // removes the intent from the queue.
        Looping.idleUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(InKeWebActivity.class.getName(), next[0].getComponent().getClassName());
        WebKitParam opened = (WebKitParam) next[0].getSerializableExtra("WEBKIT_PARAMS");
        assertTrue(opened.getUrl(), opened.getUrl().startsWith("https://zm.example/auth"));
    }

    /**
     * ME is used as the login uid, in the session string and as the uid in every action sent.
     */
    private static final int ME = 9100;
    private ApiServer server;

    private void startServerAsMe() throws Exception {
        server = new ApiServer().start();
        // The base url ends in /, which is dropped for HostConfig, while RetrofitManager gets the
        // url with the slash.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host;
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel me = new LoginResultModel();
        me.uid = ME;
        me.session = "s" + ME;
        assertTrue(LoginManager.getInstance().login(me));
    }

    @After
    public void tearDown() {
        // JUnit makes a new instance per test, so a null server means this test never called
        // startServerAsMe and there is nothing to undo.
        if (server == null) return;
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        server.stop();
        // the home screen's tab request stays in the static LiveData
        RouterComponent.Companion.getBackward().setValue(new Bundle());
        DialogQueueReset.reset();
    }

    private static InKeWebActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InKeWebActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("WEBKIT_PARAMS", new WebKitParam("https://page.example/act", false));
        intent.putExtras(extras);
        return Robolectric.buildActivity(InKeWebActivity.class, intent).setup().get();
    }

    private static void send(InKeWebActivity page, String action) {
        SoulmatchJavaScript bridge = (SoulmatchJavaScript) shadowOf(page.webView).getJavascriptInterface("localmeetJs");
        // For example, send(page, "linkanonymous") sends
        // {"action":"linkanonymous","data":{"uid":9100}}.
        bridge.sendInkeNativeInfo("{\"action\":\"" + action + "\",\"data\":{\"uid\":" + ME + "}}");
    }

    /** The voice and the video match actions close the page and start their match from the home screen. */
    @Test
    public void theMatchActionsStartTheirMatchFromHome() throws Exception {
        startServerAsMe();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager tabs = home.findViewById(R.id.homeViewPager);
        // Starting on tab 2 means the later check for tab 0 proves the action moved home back to
        // its first tab.
        tabs.setCurrentItem(2);
        // type[i] pairs with action[i]: linkanonymous expects match type 1 and videolinkanonymous
        // expects type 2.
        int[] type = {1, 2};
        String[] action = {"linkanonymous", "videolinkanonymous"};
        for (int i = 0; i < 2; i++) {
            InKeWebActivity page = openPage();
            send(page, action[i]);
            // Peeking waits without taking the intent, and the next line then takes it, so the
            // queue is empty for the next round.
            Looping.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent match = shadowOf(home).getNextStartedActivity();
            // If the check fails, the message is the started intent's error extra.
            assertEquals(match.getStringExtra("error"), LinkMatchActivity.class.getName(), match.getComponent().getClassName());
            assertEquals(type[i], match.getIntExtra(LinkMatchActivity.EXTRA_TYPE_KEY, 0));
            assertTrue(page.isFinishing());
            assertEquals(0, tabs.getCurrentItem());
        }
    }

    /** createvoicecard opens the voice card creation for a user with no card yet. */
    @Test
    public void createVoiceCardOpensTheCreateScreen() throws Exception {
        startServerAsMe();
        InKeWebActivity page = openPage();
        send(page, "createvoicecard");
        // The same peek-then-take order as the match test leaves no stray intent behind.
        Looping.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        // a crash screen started instead names its error
        assertEquals(next.getStringExtra("error"), VoiceCardCreateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
