/*
 * Routes a localmeet web link through RouterComponent and checks that InKeWebActivity opens on the
 * link's url with extra query parameters added. It then drives the page through its JavaScript
 * bridge: setTitle changes the title view and JSClosePage finishes the page. Route checks for
 * host, Login and info_complete are replaced with a requester that posts false. The second test
 * only checks that the URL share sheet, given one image-URL entry, shows and then closes.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynorex.network.Looping;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.RouterComponent;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.webkit.share.UrlShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.route.BaseRoute;
import i.f.c.permission.PermissionRequester;
import share.platform2.ShareParams;

/**
 * A "web" link opens the in-app web page on its url; the page's bridge messages reach the screen
 * (setTitle changes the title, JSClosePage closes it).
 */
@RunWith(RobolectricTestRunner.class)
public class InKeWebActivityTest {

    /** The passing checks set here are dropped again; the app's own ones are registered anew. */
    @After
    public void tearDown() throws Exception {
        // checkModules is a private static map reached by reflection, so get takes null for the
        // instance.
        java.lang.reflect.Field checks = RouterComponent.class.getDeclaredField("checkModules");
        checks.setAccessible(true);
        ((java.util.Map<?, ?>) checks.get(null)).clear();
        new RouterComponent().registerCheckModules();
    }

    @Test
    public void aWebLinkOpensThePageAndItsBridgeDrivesTheScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequester pass = new PermissionRequester() {
            @Override
            public void request(Activity activity, MutableLiveData<Boolean> callback, android.net.Uri uri) {
                // In this router a false answer lets routing go on, as the TRUE result checked
                // below shows.
                callback.postValue(false);
            }
        };
        for (String check : new String[]{"host", "Login", "info_complete"}) {
            RouterComponent.Companion.registerCheckModule(check, pass);
        }
        // Routes are registered after the checks are in place, so the web route sees the
        // replacements.
        new RouterComponent().registerRoutes();
        LiveData<Boolean> routed = RouterComponent.Companion.router(from,
                "localmeet://app?pname=web&url=" + android.net.Uri.encode("https://page.example/help?a=1") + "&from=test", true);
        // The result and the check answers come through postValue, which delivers only when the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, routed.getValue());

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), started.getComponent().getClassName());
        WebKitParam param = (WebKitParam) started.getSerializableExtra(WebKitParam.WEBKIT_PARAMS);
        assertTrue(param.getUrl(), param.getUrl().startsWith("https://page.example/help?a=1&"));
        assertTrue(param.getUrl(), param.getUrl().contains("from=test"));

        InKeWebActivity page = Robolectric.buildActivity(InKeWebActivity.class, started).setup().get();
        // The page loads its parameter's url during setup, with no further step.
        assertEquals(param.getUrl(), shadowOf(page.webView).getLastLoadedUrl());

        // Bridge messages are JSON with an action and optional data, and their effects reach the
        // views later, so the test polls.
        page.webView.getJavaScript().sendInkeNativeInfo("{\"action\":\"setTitle\",\"data\":{\"text\":\"Help\"}}");
        TextView title = page.findViewById(R.id.title);
        Looping.idleUntil(() -> "Help".contentEquals(title.getText()));

        page.webView.getJavaScript().sendInkeNativeInfo("{\"action\":\"JSClosePage\"}");
        Looping.idleUntil(page::isFinishing);
    }

    @Test
    public void aShareSheetOfAPageWithoutKnownChannelsStillCloses() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UrlShareDialog sheet = new UrlShareDialog(page);
        ShareParams params = new ShareParams();
        // A mutable copy is used in case the sheet changes the list it is given.
        params.imageUrls = new ArrayList<>(List.of("weibo"));
        sheet.setShareItem(params);
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();

        sheet.dismiss();
        // A second of looper time lets any delayed work posted by dismiss run before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sheet.isShowing());
    }
}
