/*
 * Wraps one audio player that is created on play and released on stop. It tracks a state code:
 * 1001 when idle, 2001 while playing and 3001 when paused. startPlayback either resumes a paused
 * player or builds a fresh one from the cached file or the network URL. The player's event
 * callback may then re-pause, fire a one-time repeat callback, switch to the cache once it
 * appears, or stop, before forwarding the event. stop releases the player and clears the URL, so
 * setUrl must come before each new play.
 */
package app.voice.util;

import com.galleza.soulmatch.player.AsyncVideoPlayer;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import app.videocache.CacheHelper;
import app.videocache.CacheUtils;
import app.videocache.SvCacheManager;

import app.context.AppContext;
import app.log.Logger2;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VoiceRecorderPlayer {
    public final boolean async;
    /**
     * True when the current player was started from the cached file; it decides the URL expected
     * on resume and blocks a second switch to the cache.
     */
    public boolean cacheUsed;
    public ErrorListener errorListener;
    public VideoEvent.EventListener eventListener;
    public VideoPlayer player;
    public int playState;
    public RepeatListener repeatListener;
    /**
     * Lets the repeat listener fire once per player; stop sets it back to true.
     */
    public boolean repeatAllowed;
    public String url;

    public interface ErrorListener {
        void onError();
    }

    public interface RepeatListener {
        void onRepeat();
    }

    public VoiceRecorderPlayer() {
        this(true);
    }

    public final boolean canUseCache() {
        return SvCacheManager.getInstance().isEnabled() && CacheHelper.isCached(this.url);
    }

    public final void createPlayer() {
        Logger2.log("VoiceRecorderPlayerUtils:创建音频播放器, status = " + this.playState + ", player = " + this.player);
        if (this.async) {
            this.player = AsyncVideoPlayer.newInstance(AppContext.getContext());
        } else {
            this.player = new VideoPlayer(AppContext.getContext());
        }
        // On any player error the player is stopped and released before the error listener runs,
        // and true is returned whether or not a listener is set.
        this.player.ijkMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
            Logger2.log("VoiceRecorderPlayerUtils:播放遇到问题，停止播放：" + what);
            stop();
            if (this.errorListener == null) {
                return true;
            }
            this.errorListener.onError();
            return true;
        });
        this.player.setEventListener(event -> {
            Logger2.log("VoiceRecorderPlayerUtils:播放状态：" + event);
            // While paused, every event repeats the pause and returns before reaching the event
            // listener.
            if (this.playState == 3001) {
                Logger2.log("VoiceRecorderPlayerUtils:状态已经为pause，确保能够暂停，再调一次");
                pause();
                return;
            }
            // Event 16 fires onRepeat at most once, until the next stop resets the flag.
            if (this.repeatListener != null && this.repeatAllowed && event == 16) {
                this.repeatAllowed = false;
                this.repeatListener.onRepeat();
            }
            if (this.playState == 2001 && event == 16 && canUseCache() && !this.cacheUsed) {
                Logger2.log("VoiceRecorderPlayerUtils:正在在线播放状态下检测到当前有可使用缓存，重新初始化");
                // The argument is read before setUrl's stop blanks the field, so the same URL is
                // kept; play then builds a new player that picks the cached file.
                setUrl(this.url);
                play();
            }
            // Event 19 while playing releases the player, but the event is still forwarded below.
            if (this.playState == 2001 && event == 19) {
                stop();
            }
            if (this.eventListener != null) {
                this.eventListener.onVideoEvent(event);
            }
        });
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isPlaying() {
        return this.player != null && this.playState == 2001;
    }

    public void pause() {
        Logger2.log("VoiceRecorderPlayerUtils:暂停被调用");
        if (this.player != null) {
            Logger2.log("VoiceRecorderPlayerUtils:mVoicePlayer.pause();+" + this.url);
            this.player.pause();
            this.playState = 3001;
        }
    }

    public void play() {
        startPlayback(true);
    }

    public void release() {
        stop();
        this.eventListener = null;
        this.errorListener = null;
        this.repeatListener = null;
    }

    /**
     * The outgoing listener receives event 18 before it is replaced; the new listener is not sent
     * anything here.
     */
    public void setEventListener(VideoEvent.EventListener eventListener) {
        VideoEvent.EventListener oldListener = this.eventListener;
        if (oldListener != null) {
            oldListener.onVideoEvent(18);
        }
        this.eventListener = eventListener;
    }

    public void setUrl(String url) {
        // Stopping first matters: stop blanks the url field, so assigning before it would lose the
        // new URL.
        stop();
        this.url = url;
    }

    public synchronized void stop() {
        Logger2.log("VoiceRecorderPlayerUtils:停止被调用==" + this.player);
        if (this.player == null) {
            return;
        }
        Logger2.log("VoiceRecorderPlayerUtils:mVoicePlayer.stop();+" + this.url);
        this.player.stop();
        this.player.setEventListener((VideoEvent.EventListener) null);
        this.player.release();
        this.player = null;
        this.playState = 1001;
        this.url = "";
        this.repeatAllowed = true;
        this.cacheUsed = false;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setRepeatListener(RepeatListener repeatListener) {
        this.repeatListener = repeatListener;
    }

    /**
     * async chooses AsyncVideoPlayer over a plain VideoPlayer in createPlayer; the no-argument
     * constructor passes true.
     */
    public VoiceRecorderPlayer(boolean async) {
        this.repeatAllowed = true;
        this.cacheUsed = false;
        this.playState = 1001;
        this.async = async;
    }

    public void startPlayback(boolean loop) {
        if (this.playState == 2001) {
            Logger2.log("VoiceRecorderPlayerUtils:播放器已经在播放，return");
            return;
        }
        Logger2.log("VoiceRecorderPlayerUtils:当前设置的url=" + this.url);
        // A paused player resumes only if its stream URL matches the url field, or its proxy form
        // when the cache was used; a mismatch stops the player and returns, leaving state at 1001.
        if (this.playState == 3001 && this.player != null) {
            String proxyUrl = this.cacheUsed ? CacheUtils.toProxyUrl(this.url) : this.url;
            if (this.url == null || !proxyUrl.equals(this.player.getStreamURL())) {
                Logger2.log("VoiceRecorderPlayerUtils:播放器设置的url与当前设置的url不符，停止播放，释放播放器");
                stop();
                return;
            } else {
                Logger2.log("VoiceRecorderPlayerUtils:播放器已设置，继续播放");
                this.player.setLoopPlay(loop);
                VideoPlayer videoPlayer = this.player;
                if (videoPlayer instanceof AsyncVideoPlayer) {
                    ((AsyncVideoPlayer) videoPlayer).resume();
                } else {
                    IjkMediaPlayer ijkMediaPlayer = videoPlayer.ijkMediaPlayer;
                    if (ijkMediaPlayer != null) {
                        ijkMediaPlayer.start();
                    }
                }
            }
        } else {
            Logger2.log("VoiceRecorderPlayerUtils:创建播放器播放");
            // Otherwise a new player is built, and whether to use the cache is decided once here,
            // from the cache manager being enabled and this URL being cached.
            createPlayer();
            this.player.setLoopPlay(loop);
            this.player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);
            this.cacheUsed = canUseCache();
            Logger2.log("VoiceRecorderPlayerUtils:是否使用缓存？" + this.cacheUsed);
            this.player.setStreamUrl(this.cacheUsed ? CacheHelper.getCachePath(this.url) : this.url, false);
            this.player.start();
        }
        // Reached after a resume or a fresh start, but not after the mismatch return above.
        this.playState = 2001;
    }
}
