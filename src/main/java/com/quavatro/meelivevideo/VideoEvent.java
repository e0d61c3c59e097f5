package com.quavatro.meelivevideo;

/**
 * Player and live-stream events: listeners get each event as its int code.
 */
public final class VideoEvent {

    private VideoEvent() {
    }

    public interface EventListener {
        void onVideoEvent(int what);
    }

    /** The size of the video a player shows, on its first frame and each change. */
    public interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }
    /** Download progress of a cached video: progress, state and the video it is for. */
    public interface CacheDownloadProEventListener {
        void onCacheVideoDownloadEvent(int progress, int state, String vid);
    }

    /** Download error of a cached video: code, extra and the video it is for. */
    public interface CacheDownloadErrorCodeEventListener {
        void onCacheVideoDownloadErrorCodeEvent(int code, int extra, String vid);
    }

    /** Rotation in degrees of the video a player shows. */
    public interface VideoRotationChangedEventListener {
        void OnVideoRotationChangedDegree(int degree);
    }

    /** Server ip a cached video was downloaded from. */
    public interface CacheDownloadInfoEventListener {
        void OnCacheDownloadInfoEventListener(String ip, String vid);
    }

    /** SEI data carried by the played stream. */
    public interface VideoPlayerSeiInfoEventListener {
        void onSeiInfo(int type, int length, java.nio.ByteBuffer data);
    }
}
