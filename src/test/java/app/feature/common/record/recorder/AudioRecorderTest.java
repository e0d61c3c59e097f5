/*
 * Drives AudioRecorder under Robolectric through open, start, stop and close, while a listener
 * writes each callback into a list. The first test advances the main looper until a progress
 * callback appears. It then expects the start callback to come first, a stop report of 0.0 and a
 * closed recorder. The second test calls start twice and expects the stop to name the first path.
 */
package app.feature.common.record.recorder;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A voice recording: open, start into a file (progress while recording), stop, close; a recording
 * that left no sound reports 0 seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecorderTest {

    @Test
    public void recordsWithProgressAndReportsTheStop() {
        // CopyOnWriteArrayList is used because callbacks may arrive on another thread while the
        // test thread reads the list.
        List<String> calls = new CopyOnWriteArrayList<>();
        AudioRecorder recorder = new AudioRecorder(new RecorderListener() {
            public void onRecordStart(String path) { calls.add("start"); }
            public void onRecordStop(String path, float duration) { calls.add("stop " + duration); }
            public void onRecordProgress(String path, float duration) { calls.add("progress"); }
        });
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice/a.m4a").getPath();

        recorder.open();
        recorder.start(path);
        // The state is read right after start, so the switch to RecordingState must happen inside
        // start.
        assertTrue(recorder.state instanceof RecorderState.RecordingState);
        idleUntil(() -> {
            // Each round moves the paused main looper on by 20 ms so that delayed progress posts
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return calls.contains("progress");
        });
        recorder.stop();
        recorder.close();
        // The stop report is awaited after close, so it may arrive asynchronously rather than
        // inside stop.
        idleUntil(() -> calls.contains("stop 0.0"));

        assertEquals("start", calls.get(0));
        assertTrue(recorder.state instanceof RecorderState.ClosedState);
        assertFalse(recorder.isOpened());
    }

    @Test
    public void secondStartKeepsTheRunningRecordingsPath() {
        List<String> stops = new CopyOnWriteArrayList<>();
        AudioRecorder recorder = new AudioRecorder(new RecorderListener() {
            public void onRecordStart(String path) { }
            public void onRecordStop(String path, float duration) { stops.add(path); }
            public void onRecordProgress(String path, float duration) { }
        });
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String first = new File(dir, "voice/a.m4a").getPath();

        recorder.open();
        recorder.start(first);
        // The second start comes while the first recording is running, and the stop report must
        // still carry the first path.
        recorder.start(new File(dir, "voice/b.m4a").getPath());
        recorder.stop();
        recorder.close();
        idleUntil(() -> !stops.isEmpty());

        assertEquals(first, stops.get(0));
    }
}
