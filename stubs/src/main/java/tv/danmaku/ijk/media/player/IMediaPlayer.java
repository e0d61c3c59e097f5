// Stand-in for the ijkplayer fork the app was built with (tv.danmaku.ijk.media.player, not served by the registry): the player interface and its listeners.
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfo2Listener {
        boolean onInfo(int what, int arg1, int arg2, Object output);
    }

    interface OnInkeMessageListener {
        void onMessage(Message msg, Object ext);
    }

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();
}
