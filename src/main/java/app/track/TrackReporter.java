/*
 * Turns objects whose class carries TrackLogAnnotation into pooled TrackData records. The record
 * takes session, time and foreground flag from TrackSession, event id and type from the
 * annotation, and log id, path, user id and checksum from a TrackInfoProvider. nextSeq gives
 * consecutive events of the same user an increasing sequence number. record calls recycle on a
 * finished record and hands it back to TrackDataPool, so a record must not be used after that
 * call.
 */
package app.track;

import android.text.TextUtils;

import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackData;

import java.lang.annotation.Annotation;

import track.batch.TrackDataPool;
import track.batch.TrackEventBuilder;
import track.batch.TrackLogAnnotation;
import track.batch.TrackSession;

public class TrackReporter implements TrackEventBuilder {

    public interface TrackInfoProvider {

        String getEventPrefix();

        String getCarryPath();

        int getUserId();

        String getLogId();

        String computeChecksum(TrackData trackData);
    }

    public TrackInfoProvider provider;

    public TrackReporter(final TrackInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public void record(final TrackData trackData) {
        trackData.recycle();
        TrackDataPool.recycle(trackData);
    }

    public static <T extends Annotation> T findAnnotation(Object info, Class<T> annotationClass) {
        return info.getClass().getAnnotation(annotationClass);
    }

    @Override
    public TrackData buildTrackData(final Object track) {
        // An unannotated object throws IllegalArgumentException before any object is taken from
        // the pool.
        if (track.getClass().isAnnotationPresent(TrackLogAnnotation.class)) {

            TrackData trackData = TrackDataPool.obtain();
            trackData.info = track;

            trackData.session = TrackSession.getSessionId();
            trackData.when = String.valueOf(System.currentTimeMillis());
            // "1" when TrackSession reports the app in the foreground, otherwise "0".
            trackData.mod = TrackSession.isForeground() ? "1" : "0";

            TrackLogAnnotation trackLogAnnotation = findAnnotation(track, TrackLogAnnotation.class);

            final String eventPrefix = provider.getEventPrefix();
            if (TextUtils.isEmpty(eventPrefix)) {
                // Example: prefix "live" with md_eid "123" gives eventId "live_123", and an empty
                // prefix gives "123".
                trackData.eventId = trackLogAnnotation.md_eid();
            } else {
                trackData.eventId = eventPrefix + "_" + trackLogAnnotation.md_eid();
            }
            trackData.type = LogType.getName(trackLogAnnotation.md_etype());
            trackData.logId = provider.getLogId();

            // Path is the empty string, not null, when the annotation does not ask for it.
            if (trackLogAnnotation.isCarryPathInfo()) {
                final String carryPath = provider.getCarryPath();
                trackData.path = carryPath;
            } else {
                trackData.path = "";
            }

            int userId = provider.getUserId();
            // Interned, so equal user-id strings share one instance.
            trackData.userId = String.valueOf(userId).intern();
            final int seq = nextSeq(userId);
            trackData.seq = String.valueOf(seq);


            // Computed last, so the provider sees every other field already filled in.
            trackData.chk = provider.computeChecksum(trackData);

            return trackData;
        } else {
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        }
    }

    /**
     * State for nextSeq; in this code it is read and written only inside that synchronized method.
     */
    public static int seqCounter = 0;

    public static int lastKey = 0;

    /**
     * 同一个 key 连续调用时序号递增, 换 key 或溢出时从 1 重新开始
     */
    public static synchronized int nextSeq(int key) {
        // Example: keys 5,5,5,8,5 return 1,2,3,1,1. lastKey starts at 0, so a first call with key
        // 0 takes this branch and also returns 1.
        if (key == lastKey) {
            int counter = seqCounter + 1;
            // Past Integer.MAX_VALUE the increment wraps to a negative number, so the count
            // restarts at 1.
            if (counter <= 0) {
                counter = 1;
            }
            seqCounter = counter;
        } else {
            lastKey = key;
            seqCounter = 1;
        }

        return seqCounter;
    }

}
