package track.batch;

import com.quavatro.inke.base.track.TrackData;

import java.util.List;

public interface TrackUploader {
    /**
     * TrackBatcher reacts to success by recording the batch and to fail by requeueing it at the
     * front.
     */
    void upload(List<TrackData> events, Runnable success, Runnable fail);
}
