/*
 * Adapter for TrackBatcher: buildTrackData converts an event before it is queued, and record is
 * called for each item after a successful upload.
 */
package track.batch;

import com.quavatro.inke.base.track.TrackData;

public interface TrackEventBuilder {

    void record(TrackData trackData);

    TrackData buildTrackData(Object track);

}
