/*
 * Checks, under the application Robolectric creates from the manifest, that start-up handed that
 * application to each shared holder and that components logged their creation and wired their log
 * hooks. The second test throws from a worker thread and expects a crash log file, a crash-screen
 * intent carrying the error and a killed process, then opens that screen with the same intent.
 */
package com.galleza.soulmatch.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.CrashDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.floatwindow.LogFileUtils;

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
        // Confirms the manifest's application class was used, not a plain Application.
        assertTrue(app instanceof InKeApplication);
        // Each holder must hold this very instance, hence assertSame.
        assertSame(app, AppContext.getApplication());
        assertSame(app, AppContextHolder.application);
        // AppRepositoryLifecycle.attachBaseContext puts the base context there, after the app itself
        assertSame(app, RepositoryContextHolder.Companion.requireContext().getApplicationContext());
        assertSame(app, TrackBatcher.getAppContext());

        // DoraemonComponent, created by ComponentCenter.createAll, logged its onAppCreate.
        boolean created = false;
        // Scans every Logger2 line; one starting with the onAppCreate marker is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger2.TAG)) {
            created |= item.msg.startsWith("DoraemonComponent.onAppCreate()");
        }
        assertTrue(created);

        // WxLogApplication, attached by ComponentCenter.attachAll, routes the WeChat SDK's log
        // into Logger2: debug keeps its tag, verbose is dropped.
        ShadowLog.clear();
        com.tencent.mm.opensdk.utils.Log.v("wx", "dropped");
        com.tencent.mm.opensdk.utils.Log.d("wx", "kept");
        // Exactly one line under wx: the verbose call left nothing.
        assertEquals(1, ShadowLog.getLogsForTag("wx").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("wx").get(0).type);
        assertEquals("kept", ShadowLog.getLogsForTag("wx").get(0).msg);
    }

    /** An uncaught exception is written to the crash log and shown on the crash screen. */
    @Test
    public void aCrashIsLoggedAndShownOnTheCrashScreen() throws Exception {
        // External storage is reported mounted before the crash, since the crash log is read back
        // from a directory below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The exception escapes run and reaches the uncaught exception handler.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        // The uncaught handler runs on the dying thread before it ends, so after join its results
        // can be read at once.
        worker.join();

        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashDialogActivity.class.getName(), shown.getComponent().getClassName());
        String error = shown.getStringExtra("error");
        assertTrue(error, error.startsWith("java.lang.IllegalStateException: worker failed"));
        // The first file in the crash directory is expected to hold this crash.
        File[] logs = LogFileUtils.getCrashErrorDir().listFiles();
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The message line in the log ends with a newline.
        assertTrue(log, log.contains("[errorMessage] worker failed\n"));
        // The shadow only records the kill, so the test process keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Opens the crash screen with the very intent that was started, so its error extra drives
        // the text shown.
        CrashDialogActivity screen = Robolectric.buildActivity(CrashDialogActivity.class, shown).setup().get();
        assertEquals(error, ((TextView) screen.findViewById(R.id.tvCrash)).getText().toString());
    }
}
