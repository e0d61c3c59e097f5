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
}
