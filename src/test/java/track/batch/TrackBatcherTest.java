/*
 * Drives TrackBatcher with an in-memory uploader that fails its first call and succeeds on every
 * later one. Its TrackEventBuilder builds events whose info is a plain object, and its record
 * collects those infos. Adding two events in quick succession should give two uploads, the second
 * holding both events in order, with each event recorded once.
 */
package track.batch;

import static org.junit.Assert.assertEquals;

import com.quavatro.inke.base.track.TrackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackBatcherTest {

    /** A failed upload puts its events back ahead of newer ones; a good one records them. */
    @Test
    public void failedBatchIsSentAgainFirst() {
        final List<List<Object>> uploads = new ArrayList<>();
        final List<Object> recorded = new ArrayList<>();
        TrackUploader uploader = new TrackUploader() {
            @Override
            public void upload(List<TrackData> events, Runnable success, Runnable fail) {
                List<Object> infos = new ArrayList<>();
                for (TrackData d : events) infos.add(d.info);
                // The size is read after adding, so it is 1 only on the first call, which alone
                // runs fail.
                uploads.add(infos);
                (uploads.size() == 1 ? fail : success).run();
            }
        };
        TrackEventBuilder sink = new TrackEventBuilder() {
            @Override
            public void record(TrackData trackData) {
                recorded.add(trackData.info);
            }

            @Override
            public TrackData buildTrackData(Object o) {
                TrackData data = new TrackData();
                data.info = o;
                return data;
            }
        };
        TrackBatcher batcher = new TrackBatcher(60_000, uploader, sink);

        // Within the first 15 s every add flushes at once.
        batcher.add(sink.buildTrackData("first"), false);
        batcher.add(sink.buildTrackData("second"), false);

        assertEquals(2, uploads.size());
        // The failed batch's event is retried ahead of "second", so the second upload carries
        // both, oldest first.
        assertEquals(List.of("first", "second"), uploads.get(1));
        assertEquals(List.of("first", "second"), recorded);
    }
}
