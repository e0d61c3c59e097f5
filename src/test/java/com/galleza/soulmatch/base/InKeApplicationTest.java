package com.galleza.soulmatch.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.context.AppContext;
import app.log.Logger2;
import app.repository.RepositoryContextHolder;
import infra.app.core.push.sdk.internal.holder.AppContextHolder;
import track.batch.TrackBatcher;

@RunWith(RobolectricTestRunner.class)
public class InKeApplicationTest {

    /** Android created the manifest's Application; its attach and create ran through ComponentCenter. */
    @Test
    public void startAttachesAndCreatesThroughComponentCenter() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof InKeApplication);
        assertSame(app, AppContext.getApplication());
        assertSame(app, AppContextHolder.application);
        // AppRepositoryLifecycle.attachBaseContext puts the base context there, after the app itself
        assertSame(app, RepositoryContextHolder.Companion.requireContext().getApplicationContext());
        assertSame(app, TrackBatcher.getAppContext());

        // DoraemonComponent, created by ComponentCenter.createAll, logged its onAppCreate.
        boolean created = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger2.TAG)) {
            created |= item.msg.startsWith("DoraemonComponent.onAppCreate()");
        }
        assertTrue(created);

        // WxLogApplication, attached by ComponentCenter.attachAll, routes the WeChat SDK's log
        // into Logger2: debug keeps its tag, verbose is dropped.
        ShadowLog.clear();
        com.tencent.mm.opensdk.utils.Log.v("wx", "dropped");
        com.tencent.mm.opensdk.utils.Log.d("wx", "kept");
        assertEquals(1, ShadowLog.getLogsForTag("wx").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("wx").get(0).type);
        assertEquals("kept", ShadowLog.getLogsForTag("wx").get(0).msg);
    }
}
