// Stand-in for the ijkplayer fork the app was built with (tv.danmaku.ijk.media.player, not served by the registry). Plays through android.media.MediaPlayer: data source, prepare (starting on prepared when the
// "start-on-prepared" option is set), start/pause/stop/seek/loop/volume, the surface, and the error and
// completion listeners are real. The fork's extras (stream options, audio dumps, filters, chase rate,
// cache preloading, debug counters) have nothing to drive here: they are kept or answer empty values.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int VIDEO_DECODER_AVCODEC = 1;
    public static final int VIDEO_DECODER_MEDIACODEC = 2;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface DisplayVideoDataListener {
        void onVideoData(byte[] data, int width, int height);
    }

    private static int logLevel;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Object> options = new HashMap<>();
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnInfo2Listener info2Listener;
    private OnInkeMessageListener inkeMessageListener;
    private OnNativeInvokeListener nativeInvokeListener;
    private OnMediaCodecSelectListener mediaCodecSelectListener;
    private DisplayVideoDataListener displayListener;
    private String dataSource;
    private float volume = 1f;
    private boolean muted;
    private int audioSid = -1;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            Object startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
            // Playback starts on prepare only when the option was stored as a nonzero long; the
            // same option set through the string overload, such as "1", does not start it here,
            // though ijkplayer applies string options to its native player too.
            if (startOnPrepared instanceof Long && (Long) startOnPrepared != 0) {
                mp.start();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(this, what, extra));
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        });
    }

    /**
     * The loader is ignored here, unlike ijkplayer, which uses it to load its native libraries
     * before the player is built.
     */
    public IjkMediaPlayer(IjkLibLoader libLoader) {
        this();
    }

    /**
     * Only stored here; ijkplayer hands the level to its native logging.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
        player.setDataSource(path);
    }

    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    public void reset() {
        player.reset();
        dataSource = null;
    }

    public void seekTo(long msec) throws IllegalStateException {
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setDisplay(Surface surface) {
        player.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setDisplayInterface(DisplayVideoDataListener listener, boolean enable) {
        displayListener = enable ? listener : null;
    }

    public void setVolume_(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setAllVolume_(float volume) {
        setVolume_(volume);
    }

    public void setAudioMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    private void applyVolume() {
        float v = muted ? 0f : volume;
        player.setVolume(v, v);
    }

    public void setAudioSpeed(float speed) {
        options.put("audio-speed", speed);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfo2Listener(OnInfo2Listener listener) {
        info2Listener = listener;
    }

    public void setOnInkeMessageListener(OnInkeMessageListener listener) {
        inkeMessageListener = listener;
    }

    /**
     * Stored but never called in this stub; ijkplayer calls it from its native side.
     */
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        nativeInvokeListener = listener;
    }

    /**
     * Stored but never called in this stub; ijkplayer asks it to pick a codec when it selects a
     * MediaCodec decoder.
     */
    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
        mediaCodecSelectListener = listener;
    }

    public void setAudioSID(int sid) {
        audioSid = sid;
    }

    public String getNodeIp() {
        return "";
    }

    /** Only the platform decoder is used. */
    public int getVideoDecoder() {
        // A fixed value here; ijkplayer reports the decoder its native side actually opened, which
        // can be avcodec.
        return VIDEO_DECODER_MEDIACODEC;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getExtraTS() {
        return getCurrentPosition();
    }

    public long getDebugInfoLong(int key) {
        return 0;
    }

    public String getDebugMetaData() {
        return "";
    }

    public String getDebugCacheInfo() {
        return "";
    }

    public int getVoicePower() {
        return 0;
    }

    public void enableVideoFadeOut(boolean open) {
        options.put("video-fade-out", open);
    }

    public int setAudioDumpPath(String path) {
        options.put("audio-dump-path", path);
        return 0;
    }

    public int setAudioDumpStart() {
        return 0;
    }

    public int setAudioDumpStop() {
        return 0;
    }

    public void setFilterType(String type, int intensity) {
        options.put("filter-type", type);
    }

    public void enableFilter(boolean open) {
        options.put("filter", open);
    }

    public void setAudioGain(int gain) {
        options.put("audio-gain", gain);
    }

    public void setAudioFade(int flags) {
        options.put("audio-fade", flags);
    }

    public void setPlaybackChaseRate(boolean enable, float slow, float fast, long minDelay, long maxDelay) {
        options.put("chase-rate", enable);
    }

    public void setPlayerCachePreload(String src, long bytes) {
        options.put("cache-preload", src);
    }

    public void stopPlayerCachePreload() {
        options.remove("cache-preload");
    }

    /** Plays a cached file in place of the stream. */
    public void playCache(String vid, String path) throws IOException {
        transform(path);
    }

    public void playCacheBackground(String url, String path) {
        options.put("cache-background", url);
    }

    public boolean checkPreDownloadedFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** Switches the source to another file and prepares it. */
    public void transform(String path) {
        try {
            player.reset();
            player.setDataSource(path);
            dataSource = path;
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            if (errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void startPlayTime(long pos) {
        player.seekTo((int) pos);
    }
}
