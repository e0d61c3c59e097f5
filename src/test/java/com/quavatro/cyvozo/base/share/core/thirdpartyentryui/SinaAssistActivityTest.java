/*
 * Starts the share screen from a plain host activity with a text share and request code 7, takes
 * the intent recorded on the host's shadow, and builds the screen from it. After idling the main
 * looper, the screen must be finishing with RESULT_OK, and the failure is carried in the
 * extra_share_error_code extra, not in the result code. tearDown clears the
 * share.sina.KEY_SHARE_PARAM entry in ShareDataStore, so later tests start without stored
 * parameters.
 */
package com.quavatro.cyvozo.base.share.core.thirdpartyentryui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.share.content.TextContent;
import lib.common.core.base.utils.ShareDataStore;

/**
 * The Weibo share screen: with no stored Weibo token it asks for a Weibo login first; with no
 * Weibo client that login fails, and the screen closes with the login-failure code -239.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaAssistActivityTest {

    @After
    public void tearDown() {
        ShareDataStore.put("share.sina.KEY_SHARE_PARAM", null);
    }

    @Test
    public void sharingWithoutAWeiboLoginEndsWithTheLoginFailure() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextContent content = new TextContent();
        content.title = "hello weibo";
        SinaAssistActivity.start(host, content, 7);
        // start launches for a result, so the intent is taken from the for-result queue, not from
        // the plain started-activity queue.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        SinaAssistActivity screen = Robolectric.buildActivity(SinaAssistActivity.class, started).setup().get();
        // Idling runs the posted login attempt and its failure handling, which finish the screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(-239, shadow.getResultIntent().getIntExtra("extra_share_error_code", 0));
    }
}
