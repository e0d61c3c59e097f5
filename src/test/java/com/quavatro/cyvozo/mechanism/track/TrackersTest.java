/*
 * Checks that Trackers.sendTrackData accepts a plain object with no annotation and queues it in
 * the TrackBatcher under the given event id and type. The queued entry's chk must equal
 * Trackers.getChk over its time, user id and session. The flush interval is changed only around
 * the send and restored in finally, and the queue is read under the batcher's lock.
 */
package com.quavatro.cyvozo.mechanism.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.quavatro.inke.base.track.TrackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.context.AppContext;
import org.robolectric.RuntimeEnvironment;
import track.batch.TrackBatcher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackersTest {

    /**
     * An empty class with no annotation, so the event id and type can only come from the call's
     * arguments.
     */
    static class PingResult {
    }

    @Test
    public void eventWithoutAnnotationIsQueuedUnderTheGivenIdAndType() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        PingResult result = new PingResult();
        // Past the batcher's first period, so the event waits in the queue instead of uploading.
        long interval = TrackBatcher.flushIntervalMillis;
        TrackBatcher.flushIntervalMillis = -1;
        try {
            Trackers.getInstance().sendTrackData(result, "ping_result", "quality", false);
        } finally {
            // Restored in finally so a failing send does not leave the static interval changed for
            // other tests.
            TrackBatcher.flushIntervalMillis = interval;
        }

        TrackData queued = null;
        TrackBatcher tracker = Trackers.getTracker();
        synchronized (tracker.lock) {
            for (TrackData data : tracker.pending) {
                // Matches by identity, so entries queued by other calls are ignored.
                if (data.info == result) {
                    queued = data;
                }
            }
        }
        assertNotNull(queued);
        assertEquals("ping_result", queued.eventId);
        assertEquals("quality", queued.type);
        assertEquals(Trackers.getChk(Long.parseLong(queued.when), queued.userId, queued.session), queued.chk);
    }
}
