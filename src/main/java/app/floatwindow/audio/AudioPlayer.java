/*
 * Wraps at most one MediaPlayer at a time. load() creates it and prepares it asynchronously; the
 * prepared callback sets prepared and starts playback when startWhenPrepared asks for it; reset()
 * releases the player and clears both flags. Each MediaPlayer callback first checks player == mp,
 * so a player that was already replaced or released cannot change state. Looping is done in the
 * completion callback rather than by MediaPlayer itself, which is how each round reaches the
 * RepeatListener.
 */
package app.floatwindow.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavatro.meelivevideo.VideoEvent;

/**
 * Plays one audio url at a time with MediaPlayer. A looping play reports each new round to the
 * RepeatListener. The event listener gets EVENT_START when playback starts and EVENT_STOP then
 * EVENT_COMPLETE when a single play reaches its end.
 */
public class AudioPlayer {

    public static final int EVENT_STOP = 18;
    public static final int EVENT_COMPLETE = 19;
    public static final int EVENT_START = 603;

    public interface OnErrorListener {
        void onError();
    }

    public interface RepeatListener {
        void onRepeat();
    }

    private MediaPlayer player;
    private String url = "";
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean loop;
    private VideoEvent.EventListener eventListener;
    private OnErrorListener errorListener;
    private RepeatListener repeatListener;

    public String getUrl() {
        return url;
    }

    /**
     * A different url stops what is playing; the new one plays on the next play or start.
     */
    public void setUrl(String url) {
        String next = url == null ? "" : url;
        // The same url keeps the player and its position, so play after pause resumes.
        if (!next.equals(this.url)) {
            reset();
            this.url = next;
        }
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        eventListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setRepeatListener(RepeatListener listener) {
        repeatListener = listener;
    }

    /**
     * Loads url without playing it, so a later start begins at once.
     */
    public void prepare(String url) {
        setUrl(url);
        load(false);
    }

    /**
     * Plays url over and over.
     */
    public void play(String url) {
        setUrl(url);
        play(true);
    }

    public void play() {
        play(true);
    }

    public void start() {
        play(false);
    }

    public void start(boolean loop) {
        play(loop);
    }

    /**
     * Starts (or resumes after pause) the current url; loop repeats it until stop.
     */
    public void play(boolean loop) {
        this.loop = loop;
        // loop is set before this return, so a call made while playing still decides whether the
        // current play repeats.
        if (TextUtils.isEmpty(url) || isPlaying()) {
            return;
        }
        if (prepared) {
            // Looping stays off in MediaPlayer; the completion callback restarts each round
            // itself.
            player.setLooping(false);
            player.start();
            event(EVENT_START);
        } else {
            // When a load is already under way, load only sets startWhenPrepared, so the prepared
            // callback starts playback.
            load(true);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void pause() {
        // This also cancels a start that is still waiting on preparation.
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        reset();
    }

    public void stop(String reason) {
        reset();
    }

    public long currentPosition() {
        // Position and duration both read 0 until preparation ends.
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long duration() {
        return prepared ? player.getDuration() : 0;
    }

    public void release() {
        // reset runs before the listeners are dropped, so a sound that is playing still reports
        // EVENT_STOP.
        reset();
        eventListener = null;
        errorListener = null;
        repeatListener = null;
    }

    private void load(boolean start) {
        startWhenPrepared = start;
        // An existing player means a load is already under way or done; only the start request
        // changes.
        if (player != null || TextUtils.isEmpty(url)) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mp.setOnPreparedListener(it -> {
            if (player != mp) return;
            prepared = true;
            if (startWhenPrepared) {
                mp.start();
                event(EVENT_START);
            }
        });
        mp.setOnCompletionListener(it -> {
            if (player != mp) return;
            if (loop) {
                mp.seekTo(0);
                mp.start();
                if (repeatListener != null) repeatListener.onRepeat();
            } else {
                event(EVENT_STOP);
                event(EVENT_COMPLETE);
            }
        });
        mp.setOnErrorListener((it, what, extra) -> {
            if (player == mp) {
                reset();
                if (errorListener != null) errorListener.onError();
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        try {
            // A file already fetched by AudioPreloader is played instead of the remote url.
            String local = AudioPreloader.pathOf(url);
            mp.setDataSource(local != null ? local : url);
            mp.prepareAsync();
        } catch (Exception e) {
            reset();
            if (errorListener != null) errorListener.onError();
        }
    }

    private void reset() {
        // This is read before prepared is cleared, since isPlaying depends on prepared.
        boolean wasPlaying = isPlaying();
        prepared = false;
        startWhenPrepared = false;
        if (player != null) {
            MediaPlayer mp = player;
            // The field is cleared before release, so late callbacks of mp fail the player == mp
            // check.
            player = null;
            mp.release();
        }
        if (wasPlaying) {
            event(EVENT_STOP);
        }
    }

    private void event(int what) {
        if (eventListener != null) {
            eventListener.onVideoEvent(what);
        }
    }
}
