/*
 * Passes MediaPlayer callbacks on to an optional PlaybackListener as buffering percent, video
 * size, position and numeric event codes. It also keeps a Wi-Fi lock and a one-second progress
 * timer in step with playback. Preparing starts playback, takes the lock and starts the timer. A
 * finished seek restarts the timer. Completion and errors stop the timer and release the lock.
 */
package com.quavatro.cyvozo.mechanism.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;

import app.context.AppContext;
import java.util.TimerTask;
import java.util.Timer;

/**
 * Wraps a MediaPlayer and reports its state to a PlaybackListener
 */
public class AndroidHLSPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener
{

    public MediaPlayer mediaPlayer = null;

    /**
     * Created together by startProgressTimer and cleared together by stopProgressTimer, both while
     * holding the instance lock.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;

    /**
     * Report errors flag
     */
    public boolean reportErrors = false;

    /**
     * External media playback listener
     */
    public AndroidHLSPlayer.PlaybackListener listener = null;

    /**
     * Wi-Fi lock held while media is playing
     */
    private WifiManager.WifiLock wifiLock = null;


    public AndroidHLSPlayer(Context context)
    {
        // Setup MediaPlayer
        this.mediaPlayer = new MediaPlayer();

        // We want the media to be handled on a wifi lock
        this.wifiLock = AppContext.getWifiManager().createWifiLock(WifiManager.WIFI_MODE_FULL, "AndroidHLSPlayer");
        // Without reference counting, a single release undoes any number of acquire calls. So a
        // second onPrepared cannot leave the lock held after completion.
        this.wifiLock.setReferenceCounted(false);
    }

    /**
     * Gives 0 when there is no player or it is not playing, otherwise the position in
     * milliseconds. The timer thread calls this too, and synchronized orders those calls with the
     * timer methods.
     */
    public synchronized int getPosition()
    {
        if (mediaPlayer == null)
        {
            return 0;
        }
        return mediaPlayer.isPlaying() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public final synchronized void startProgressTimer()
    {
        // Stopping first means a second start, for example after a seek, never leaves an older
        // timer running.
        stopProgressTimer();

        timer = new Timer();
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The task runs on the Timer's own thread, so onProgress is not called on the main
                // thread. An uncaught exception would end the Timer thread, so it is caught here
                // to keep the ticks going.
                try
                {
                    if (AndroidHLSPlayer.this.mediaPlayer != null && AndroidHLSPlayer.this.mediaPlayer.isPlaying())
                    {
                        if (AndroidHLSPlayer.this.listener != null)
                        {
                            AndroidHLSPlayer.this.listener.onProgress(AndroidHLSPlayer.this.getPosition());
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        // First tick right away, then one every 1000 ms. Ticks report only while the player is
        // playing.
        timer.schedule(timerTask, 0L, 1000L);
    }

    /**
     * Can be called with nothing running; afterwards both fields are null.
     */
    public final synchronized void stopProgressTimer()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Event codes sent by this class: 8192 after playback starts, 12288 on completion, 16384 after
     * a seek, and 20480 on error when reportErrors is set.
     */
    public static interface PlaybackListener
    {
        /**
         * Callback invoked when media buffers to the given percentage.
         *
         * @param percentage The percentage buffered
         */
        void onBuffering(int percentage);

        void onProgress(int position);

        void onVideoSize(int width, int height);

        /**
         * Callback invoked on various media events.
         *
         * @param event The event code
         */
        void onEvent(int event);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        if (listener != null)
        {
            listener.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        if (listener != null)
        {
            // The listener hears about completion before the timer stops and the lock is released.
            listener.onEvent(12288);
        }
        stopProgressTimer();
        if (wifiLock != null && wifiLock.isHeld())
        {
            wifiLock.release();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra)
    {
        // Errors are reported only when reportErrors is true, but the cleanup below runs either
        // way.
        if (reportErrors && listener != null)
        {
            if (listener != null)
            {
                listener.onEvent(20480);
            }
        }

        stopProgressTimer();
        if (wifiLock != null && wifiLock.isHeld())
        {
            wifiLock.release();
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // Without a player nothing starts, and no lock or timer is taken.
        if (this.mediaPlayer == null)
        {
            return;
        }

        if (listener != null && mp != null)
        {
            // The video size is reported before start, so the listener can lay out its view first.
            listener.onVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        }

        this.mediaPlayer.start();

        this.mediaPlayer.getDuration();
        if (listener != null)
        {
            listener.onEvent(8192);
        }

        // The lock is taken only after start, and released again in onCompletion or onError.
        if (wifiLock != null)
        {
            wifiLock.acquire();
        }

        startProgressTimer();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        if (listener != null)
        {
            listener.onEvent(16384);
        }

        // Restarting sends a progress tick right after the seek instead of waiting for the old
        // schedule.
        startProgressTimer();
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        // Returning false reports the info event as not handled; no other action is taken.
        return false;
    }


}
