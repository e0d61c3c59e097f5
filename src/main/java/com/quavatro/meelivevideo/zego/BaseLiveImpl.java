/*
 * Holds one ZegoLiveRoom engine and the state of a live room around it, with the shared code that
 * the login, publish and play subclasses build on. Setters store values in fields or forward them
 * to the engine, the lazily made filter factory or the audio effect. Stream events go through
 * handleStreamAdded and handleStreamDeleted, which play streams and, for the room owner, edit the
 * mix description and send it again with a rising mixSeq. Three monitors are used: mLock for the
 * publish and play state, mEventLock for the listeners, and the mQAPRecivers map for its
 * reporters. logoutRoom resets the room state and can be called again, while release ends with the
 * engine set to null.
 */
package com.quavatro.meelivevideo.zego;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * State and the shared part of a live room over one ZegoLiveRoom engine: settings, listeners,
 * stream bookkeeping, the mix of the owner, reconnecting, volumes, background music and recording.
 * Subclasses do the login, publish and play flow.
 */
public abstract class BaseLiveImpl implements IZegoSaber {

    /** App ids and signs per environment (1 audio, 2 audio + video), set through setSDKInfo. */
    public static long APP_ID;
    /**
     * These fields are static, so every instance in the process sees the last values that
     * setSDKInfo stored; the pair ending in 2 belongs to environment 2.
     */
    public static byte[] APP_KEY;
    public static long APP_ID2;
    public static byte[] APP_KEY2;

    /**
     * Delay in milliseconds before doReConnect's posted runnable tries the login again.
     */
    public static final int RECONNECT_DELAY_MS = 3000;

    /**
     * Guards the publish flag, the list of played streams and the play views in logoutRoom and
     * setPlayViewFor.
     */
    public final Object mLock = new Object();
    /**
     * Guards mEventList, mPlayerEventListener and the removal of the publisher listener.
     */
    public final Object mEventLock = new Object();
    /**
     * Runs reconnect attempts on the main thread; release removes every pending post, which
     * cancels a waiting reconnect.
     */
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created with the instance; release calls unInitSDK on it and sets it to null, and the
     * reconnect runnable returns early once it is null.
     */
    public ZegoLiveRoom mZegoLiveRoom = new ZegoLiveRoom();
    public ZegoAvConfig mZegoAvConfig;
    public VideoFilterFactoryDemo mFilterFactory;
    public AudioEffect effect;
    /**
     * The owner's mix description; addMixStream and removeMixStream do nothing while it is null.
     */
    public ZegoCompleteMixStreamInfo info;
    /**
     * Sequence number passed to mixStream and incremented after each send, so each mix request
     * carries a new number.
     */
    public int mixSeq = 0;

    public long mAppId;
    public byte[] mAppKey;
    public int mAppEnvID;
    public boolean isTestEnv = false;
    public int mCommunicationMode = 0;

    public String mUserIdentify;
    public String mPublishTitle = "";
    public String mRoomID = "";
    public String mPublishStreamID;
    public String mPlayStreamId;
    public String curPublishID;
    public String pengdingPublishID;
    public String mOriginUrl = "";
    public String mForwardUrl = "";
    public String mMixBGImg;
    public int mRole;

    public volatile boolean isInitSDK = false;
    public volatile boolean isLoginRoom = false;
    public volatile boolean preLoginRoom = false;
    /**
     * Set back to 0 by logoutRoom and doReConnect.
     */
    public volatile int mLoginStep = 0;
    /**
     * doReConnect sets this to true and logoutRoom clears it; a pending reconnect runs only while
     * it is still true.
     */
    public volatile boolean mIsDisconnect = false;
    public boolean mIsLongTimeRoom = false;
    public boolean isRoomOwner = false;
    public volatile boolean mIsPublishing = false;
    public boolean isPublishMute = false;
    public boolean isMeetStream = false;
    public boolean isFastPull = false;
    public boolean isFourVideo = false;
    public boolean needReplayAfterPub = false;
    public boolean enableVAD = false;
    public boolean mFrontCam = true;
    public boolean isStreamOpen = false;
    /**
     * Holds the volume that setVolume received before the stream opened; -1 means no volume is
     * kept, and logoutRoom sets it back to -1.
     */
    public int volBeforeOpen = -1;
    public int mPublishFlag = 0;

    /**
     * Set by both setCaptureParams and setVideoParam; only setCaptureParams sets mVFPS.
     */
    public int mVWidth, mVHeight, mVBitrate, mVFPS;
    public int mAACType = 0;
    public int mAACBitrate = 0;
    /**
     * Gains in percent, starting at 100; setMusicGain clamps to 0..100 before it applies the value
     * to a player.
     */
    public int mVoiceGain = 100;
    public int mMusicGain = 100;
    public float mAlScale = 1.0f;
    public boolean mUseHardwareEncode = false;
    public boolean mUseHardwareDecode = false;
    public boolean mUseRateControl = false;
    /**
     * Publish round-trip time in milliseconds, read by getNetWorkStateValue.
     */
    public int curPublishRtt = 0;
    public int mCurFPS = 0;

    public Surface mPubView;
    public final HashMap<String, Surface> mPlayViews = new HashMap<>();
    /**
     * Maps a stream id to whether it plays; logoutRoom marks its saved streams false and keeps
     * their keys.
     */
    public final HashMap<String, Boolean> mPlayMap = new HashMap<>();
    /**
     * The streams this client plays; logoutRoom stops each one and then empties the list, and
     * handleStreamAdded replays a non-owner's stream only when its id is in here.
     */
    public final ArrayList<String> mOldSavedStreamList = new ArrayList<>();
    /**
     * At most one quality reporter per stream id, created by addPlayStreamReporter and released by
     * logoutRoom.
     */
    public final HashMap<String, ReportHolder> mQAPRecivers = new HashMap<>();
    public QualityAssurancePoly mQAPSender;

    public final ArrayList<VideoEvent.EventListener> mEventList = new ArrayList<>();
    public final HashMap<String, VideoEvent.EventListener> mPlayerEventListener = new HashMap<>();
    public VideoEvent.EventListener mPublisherEventListener;

    private MediaPlayer mBgMusicPlayer;
    private String mCurBgMusic;
    private MediaPlayer mGiftMusicPlayer;
    private MediaRecorder mRecorder;

    protected BaseLiveImpl() {
        // Each instance gets its own identity: "App-android-" followed by a random 36-character
        // UUID string.
        mUserIdentify = "App-android-" + getUUID();
    }

    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    // ---- settings ----

    @Override
    public void setFourVideo(boolean isFourVideo) {
        this.isFourVideo = isFourVideo;
        // filterFactory() creates the factory on first use, so this call never sees null.
        filterFactory().setFourVideo(isFourVideo);
    }

    @Override
    public void setIsFastPull(boolean isFastPull) {
        this.isFastPull = isFastPull;
    }

    @Override
    public void setCommunicationMode(int mode) {
        mCommunicationMode = mode;
    }

    @Override
    public void setTestEnv(boolean testEnv) {
        isTestEnv = testEnv;
    }

    /** Joining a live as a co-host goes through the app's own link flow, not the engine's. */
    @Override
    public void acceptJoinLive(int requestId, String uid, String uname, String viewExtraInfo) {
        ZegoLog.i("acceptJoinLive requestId:" + requestId + " uid:" + uid);
    }

    @Override
    public void cancelJoinLive(int requestId, String uid, String uname, String viewExtraInfo) {
        ZegoLog.i("cancelJoinLive requestId:" + requestId + " uid:" + uid);
    }

    @Override
    public void requestJoinLive() {
        ZegoLog.i("requestJoinLive");
    }

    /** One quality reporter per played stream; a stream that has one keeps it. */
    @Override
    public void addPlayStreamReporter(String steamId) {
        // A null or empty id gets no reporter.
        if (TextUtils.isEmpty(steamId)) {
            return;
        }
        // Locks the map itself, the same monitor that logoutRoom holds while it releases and
        // clears the reporters.
        synchronized (mQAPRecivers) {
            if (mQAPRecivers.containsKey(steamId)) {
                return;
            }
            QualityAssurancePoly reporter = new QualityAssurancePoly();
            reporter.changeLogType(256);
            reporter.setCustomStreamId(steamId, mUserIdentify);
            reporter.setStreamURL(false, mOriginUrl, "123", mUserIdentify + "-play", false);
            reporter.submitInitStreamLog();
            mQAPRecivers.put(steamId, new ReportHolder(reporter, false));
        }
    }

    /** 0 while disconnected or before a login, else 1 (rtt under 200 ms), 2 (under 500 ms) or 3. */
    @Override
    public int getNetWorkStateValue() {
        // Worked example: logged in and connected with an rtt of 350 ms gives 2, an rtt of exactly
        // 500 gives 3, and any disconnect gives 0 whatever the rtt.
        if (mIsDisconnect || !isLoginRoom) {
            return 0;
        }
        if (curPublishRtt < 200) {
            return 1;
        }
        return curPublishRtt < 500 ? 2 : 3;
    }

    @Override
    public boolean isPlayingStream(String steamId) {
        // Ids never seen and ids that logoutRoom marked false both give false.
        Boolean playing = mPlayMap.get(steamId);
        return playing != null && playing;
    }

    @Override
    public void setBeautyParams(float smoothLevel, float whitenLevel, float rosyLevel) {
        filterFactory().setBeautyParams(smoothLevel, whitenLevel, rosyLevel);
    }

    @Override
    public void setFaceParams(float thinJawLevel, float bigEyeLevel, float thinNoseLevel) {
        filterFactory().setFaceParams(thinJawLevel, bigEyeLevel, thinNoseLevel);
    }

    @Override
    public void setVoiceGain(int value) {
        mVoiceGain = value;
    }

    /** 0..100; applies to the background music at once. */
    @Override
    public void setMusicGain(int value) {
        mMusicGain = value;
        if (mBgMusicPlayer != null) {
            // Clamped to 0..100 and then scaled: 150 gives 1.0, -5 gives 0.0 and 40 gives 0.4.
            // Without a player the gain is only stored, and startPlayBgMusic applies it later.
            float v = Math.max(0, Math.min(100, value)) / 100f;
            mBgMusicPlayer.setVolume(v, v);
        }
    }

    @Override
    public void setAACType(int value) {
        mAACType = value;
    }

    @Override
    public void setAACBitrate(int value) {
        mAACBitrate = value;
    }

    @Override
    public void setAlScale(float atLeastOneBackgroundFraction) {
        mAlScale = atLeastOneBackgroundFraction;
    }

    @Override
    public int getFPS() {
        return mCurFPS;
    }

    @Override
    public void enableVAD(boolean needNoise) {
        enableVAD = needNoise;
        // Before the effect exists the flag is only stored; setAudioEffectParams applies it when
        // it creates the effect.
        if (effect != null) {
            effect.enableVAD(needNoise);
        }
    }

    @Override
    public void setUseSpeaker(boolean isEar) {
        mZegoLiveRoom.setBuiltInSpeakerOn(isEar);
    }

    @Override
    public void setNeedReplayAfterPub(boolean result) {
        needReplayAfterPub = result;
    }

    @Override
    public void switchCamera() {
        // Toggles the local flag before it tells the engine, so the flag and the engine stay in
        // step; the camera starts as the front one.
        mFrontCam = !mFrontCam;
        mZegoLiveRoom.setFrontCam(mFrontCam);
    }

    @Override
    public boolean isPublishingStream() {
        return mIsPublishing;
    }

    /** The voice effect runs on the published audio (see the audio prep callback). */
    @Override
    public void setAudioEffectParams(String params) {
        if (effect == null) {
            // Created on the first call and given the current VAD setting, so an enableVAD call
            // made earlier is not lost.
            effect = new AudioEffect();
            effect.enableVAD(enableVAD);
        }
        effect.setAudioEffectConfigParams(params);
    }

    @Override
    public void setForwardUrl(String forward_url) {
        // Null is stored as empty so later string use needs no null check.
        mForwardUrl = forward_url == null ? "" : forward_url;
    }

    @Override
    public void setMeetStream(boolean isMeetStream) {
        this.isMeetStream = isMeetStream;
    }

    @Override
    public void setMixBGImg(String filePath) {
        mMixBGImg = filePath;
    }

    @Override
    public void setOriginUrl(String origin_url) {
        mOriginUrl = origin_url == null ? "" : origin_url;
    }

    /** appid 1 sets the audio environment's id and sign, 2 the audio + video one. */
    @Override
    public void setSDKInfo(int appid, long uid, byte[] sign) {
        // Any appid other than 2, such as 0 or 3, writes the environment 1 pair.
        if (appid == 2) {
            APP_ID2 = uid;
            APP_KEY2 = sign;
        } else {
            APP_ID = uid;
            APP_KEY = sign;
        }
    }

    /** Id and sign for every environment, used as they are when initSDK gets another env. */
    @Override
    public void setSDKInfo(long uid, byte[] sign) {
        // Also kept in the instance fields as well as in both static environment pairs.
        mAppId = uid;
        mAppKey = sign;
        setSDKInfo(1, uid, sign);
        setSDKInfo(2, uid, sign);
    }

    /** Publishes the picture (normal, and highlighted while speaking) instead of the camera. */
    @Override
    public void setSendPicture(boolean result, String host, String url) {
        filterFactory().setSendPicture(result, host, url);
    }

    @Override
    public void enableSendMirror(boolean enableMirror) {
        mZegoLiveRoom.enablePreviewMirror(enableMirror);
    }

    @Override
    public void enableTorch(boolean enable) {
        mZegoLiveRoom.enableTorch(enable);
    }

    @Override
    public void enableBeauty(boolean enable) {
        filterFactory().enableBeauty(enable);
    }

    @Override
    public String getUID() {
        return mUserIdentify;
    }

    @Override
    public void setCaptureParams(int width, int height, int bitRate, int frameRate, int deviation) {
        // The deviation argument is not stored.
        mVWidth = width;
        mVHeight = height;
        mVBitrate = bitRate;
        mVFPS = frameRate;
    }

    @Override
    public void setVideoParam(int width, int height, int bitrate, int codecId) {
        // codecId is not stored, and mVFPS keeps its value.
        mVWidth = width;
        mVHeight = height;
        mVBitrate = bitrate;
    }

    @Override
    public void setPreviewView(Surface view) {
        mPubView = view;
    }

    @Override
    public void startPreview() {
        // Without a preview surface nothing happens, and the camera is not turned on.
        if (mPubView != null) {
            mZegoLiveRoom.enableCamera(true);
            mZegoLiveRoom.setPreviewView(mPubView);
            mZegoLiveRoom.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        mZegoLiveRoom.stopPreview();
        // The view is detached only after the preview has stopped.
        mZegoLiveRoom.setPreviewView(null);
    }

    @Override
    public void setPublishMute(boolean mute) {
        isPublishMute = mute;
        filterFactory().setAudioMute(mute);
    }

    /** The view is kept under its render key (the second field of a stream id). */
    @Override
    public void setPlayViewFor(Surface surface, String steamId, String extraInfo) {
        synchronized (mLock) {
            // A null surface removes the entry for that stream id.
            if (surface == null) {
                mPlayViews.remove(steamId);
            } else {
                mPlayViews.put(steamId, surface);
            }
        }
    }

    @Override
    public void setVideoEventListener(VideoEvent.EventListener eventListener) {
        synchronized (mEventLock) {
            // Null is ignored and the same listener is added only once.
            if (eventListener != null && !mEventList.contains(eventListener)) {
                mEventList.add(eventListener);
            }
        }
    }

    @Override
    public void removeVideoEventListener(VideoEvent.EventListener eventListener) {
        synchronized (mEventLock) {
            mEventList.remove(eventListener);
            // A removed listener is also cleared as the publisher listener when it is the same
            // object.
            if (mPublisherEventListener == eventListener) {
                mPublisherEventListener = null;
            }
        }
    }

    /** A null listener removes the stream's listener. */
    @Override
    public void setPlayerEventCallback(VideoEvent.EventListener listener, String uid) {
        synchronized (mEventLock) {
            if (listener == null) {
                mPlayerEventListener.remove(uid);
            } else {
                mPlayerEventListener.put(uid, listener);
            }
        }
    }

    @Override
    public void setPublisherEventCallback(VideoEvent.EventListener listener) {
        mPublisherEventListener = listener;
    }

    /** Before the stream opens the volume is kept and applied when it does. */
    @Override
    public void setVolume(String uid, int number) {
        // Until the stream opens only the last number is kept, and the uid is not used in that
        // branch.
        if (isStreamOpen) {
            mZegoLiveRoom.setPlayVolume(number, uid);
        } else {
            volBeforeOpen = number;
        }
    }

    @Override
    public int getSoundLevelOfStream(String pushUid) {
        // The engine returns a float, and the cast truncates it, so 12.9 becomes 12.
        return (int) mZegoLiveRoom.getSoundLevelOfStream(pushUid);
    }

    @Override
    public int getCaptureSoundLevel() {
        return (int) mZegoLiveRoom.getCaptureSoundLevel();
    }

    public void setUseHardwareEncode(boolean use) {
        mUseHardwareEncode = use;
        // A static engine call, so it sets the hardware encoder choice for the whole engine class
        // and not only for this instance.
        ZegoLiveRoom.requireHardwareEncoder(use);
    }

    public void setUseHardwareDecode(boolean use) {
        mUseHardwareDecode = use;
        ZegoLiveRoom.requireHardwareDecoder(use);
    }

    public void setUseRateControl(boolean use) {
        mUseRateControl = use;
        mZegoLiveRoom.enableRateControl(use);
    }

    // ---- background and gift music ----

    @Override
    public String getCurBGMusic() {
        return mCurBgMusic;
    }

    @Override
    public long getMusicPos() {
        try {
            // Reading the position in a player state that does not allow it throws
            // IllegalStateException, which is reported as 0.
            return mBgMusicPlayer == null ? 0 : mBgMusicPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void startPlayBgMusic(String filePath, boolean needPlayRepeat, long seek) {
        // Stopping first keeps at most one background player and clears mCurBgMusic, so an empty
        // path or a failure leaves no music playing.
        stopPlayBgMusic();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setLooping(needPlayRepeat);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            if (seek > 0) {
                // seek is in milliseconds and is cast to int for seekTo.
                player.seekTo((int) seek);
            }
            float v = Math.max(0, Math.min(100, mMusicGain)) / 100f;
            player.setVolume(v, v);
            player.start();
            // Stored only after start succeeds; on failure the player is released and both fields
            // stay null.
            mBgMusicPlayer = player;
            mCurBgMusic = filePath;
        } catch (Exception e) {
            ZegoLog.e("startPlayBgMusic failed: " + e);
            player.release();
        }
    }

    @Override
    public void pauseBgMusic() {
        if (mBgMusicPlayer != null && mBgMusicPlayer.isPlaying()) {
            mBgMusicPlayer.pause();
        }
    }

    @Override
    public void resumeBgMusic() {
        if (mBgMusicPlayer != null && !mBgMusicPlayer.isPlaying()) {
            mBgMusicPlayer.start();
        }
    }

    @Override
    public void stopPlayBgMusic() {
        if (mBgMusicPlayer != null) {
            try {
                mBgMusicPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mBgMusicPlayer.release();
            mBgMusicPlayer = null;
        }
        mCurBgMusic = null;
    }

    /** A gift's sound, played once over whatever else plays. */
    @Override
    public void startPlayGiftMusic(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (mGiftMusicPlayer != null) {
            // Any gift sound still playing is cut off and released before the new one starts.
            mGiftMusicPlayer.release();
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The completion listener releases its own player and clears the field only if
                    // the field still points to it, so a newer gift player is not lost.
                    mp.release();
                    if (mGiftMusicPlayer == mp) {
                        mGiftMusicPlayer = null;
                    }
                }
            });
            player.prepare();
            player.start();
            mGiftMusicPlayer = player;
        } catch (Exception e) {
            ZegoLog.e("startPlayGiftMusic failed: " + e);
            player.release();
        }
    }

    // ---- recording ----

    /** Records the microphone into filePath (AAC); isMono picks one channel instead of two. */
    @Override
    public void startRecordAudio(String filePath, int audioCodecId, boolean isMono) {
        // Ends any earlier recording first, so only one recorder is held at a time.
        stopRecordAudio();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // The output is always AAC in an MPEG-4 container; audioCodecId is not used.
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(isMono ? 1 : 2);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
        } catch (Exception e) {
            ZegoLog.e("startRecordAudio failed: " + e);
            recorder.release();
        }
    }

    @Override
    public void stopRecordAudio() {
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when nothing was recorded, and release still runs
                // after it.
                mRecorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any data
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    // ---- room ----

    @Override
    public void logoutRoom() {
        ZegoLog.i("logoutRoom roomId:" + mRoomID);
        synchronized (mLock) {
            // Publishing stops before the room is left, and the flag is cleared so
            // isPublishingStream reports false.
            if (mIsPublishing) {
                mZegoLiveRoom.stopPublishing();
                mIsPublishing = false;
            }
            for (String streamID : mOldSavedStreamList) {
                mZegoLiveRoom.stopPlayingStream(streamID);
                mPlayMap.put(streamID, false);
            }
            mOldSavedStreamList.clear();
            // The engine logs out only after publishing and every saved stream have stopped.
            mZegoLiveRoom.logoutRoom();
            isLoginRoom = false;
            preLoginRoom = false;
            mLoginStep = 0;
            mIsDisconnect = false;
            mRoomID = "";
            // The publish ids and the open-stream volume state are dropped so the next login
            // starts fresh.
            curPublishID = null;
            pengdingPublishID = null;
            isStreamOpen = false;
            volBeforeOpen = -1;
        }
        // The reporters are released and the map emptied, so streams in the next room get fresh
        // reporters from addPlayStreamReporter.
        synchronized (mQAPRecivers) {
            for (ReportHolder holder : mQAPRecivers.values()) {
                holder.getReporter()._release();
            }
            mQAPRecivers.clear();
        }
        if (mQAPSender != null) {
            mQAPSender._release();
            mQAPSender = null;
        }
    }

    /** Leaves the room and frees the engine; the instance is not used again. */
    @Override
    public void release() {
        // logoutRoom runs first because it still needs the engine, which is uninitialised and set
        // to null only at the end.
        logoutRoom();
        stopPlayBgMusic();
        stopRecordAudio();
        if (mGiftMusicPlayer != null) {
            mGiftMusicPlayer.release();
            mGiftMusicPlayer = null;
        }
        // Drops any reconnect runnable still waiting on the main handler.
        mMainHandler.removeCallbacksAndMessages(null);
        synchronized (mEventLock) {
            mEventList.clear();
            mPlayerEventListener.clear();
            mPublisherEventListener = null;
        }
        if (effect != null) {
            effect.releaseEffect();
            effect = null;
        }
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.unInitSDK();
            mZegoLiveRoom = null;
        }
        isInitSDK = false;
        mIsLongTimeRoom = false;
    }

    /**
     * Logs in again after RECONNECT_DELAY_MS, into the same room with the same role, until a login
     * succeeds or the room is left.
     */
    public void doReConnect() {
        // The flags are set before the post, and the runnable checks mIsDisconnect when it runs.
        mIsDisconnect = true;
        isLoginRoom = false;
        mLoginStep = 0;
        // The room id is captured now; if logoutRoom empties mRoomID or a different room is
        // entered within the delay, the runnable does nothing.
        final String roomID = mRoomID;
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, a reconnect posted for room "a" returns if mRoomID is "b" or ""
                // after 3000 ms, or if a login has set mIsDisconnect back to false.
                if (mZegoLiveRoom == null || !mIsDisconnect || TextUtils.isEmpty(roomID) || !roomID.equals(mRoomID)) {
                    return;
                }
                SDKToolkit.INKELOGE("dbg", "reconnect roomId:" + roomID);
                mZegoLiveRoom.logoutRoom();
                // Role 2 logs in again with the play stream id, and every other role uses the
                // publish stream id.
                doRealLogin(roomID, mRole == 2 ? mPlayStreamId : mPublishStreamID, mRole);
            }
        }, RECONNECT_DELAY_MS);
    }

    /** Adds a stream to the owner's mix (full frame); a stream already in it is kept once. */
    public void addMixStream(String streamID) {
        if (info == null || TextUtils.isEmpty(streamID)) {
            return;
        }
        // A stream id that is already an input is not added a second time.
        for (ZegoMixStreamInfo input : info.inputStreamList) {
            if (streamID.equals(input.streamID)) {
                return;
            }
        }
        ZegoMixStreamInfo input = new ZegoMixStreamInfo();
        input.streamID = streamID;
        input.top = 0;
        input.left = 0;
        // Each new input covers the whole output; for a 720x1280 output the rectangle runs from
        // (0,0) to (720,1280).
        input.right = info.outputWidth;
        input.bottom = info.outputHeight;
        // The input array is copied one element longer and the new input is put in the last slot.
        ZegoMixStreamInfo[] list = Arrays.copyOf(info.inputStreamList, info.inputStreamList.length + 1);
        list[list.length - 1] = input;
        info.inputStreamList = list;
    }

    public void removeMixStream(String streamID) {
        if (info == null) {
            return;
        }
        // Rebuilds the array without every entry whose id matches; when none match, the new array
        // has the same entries as before.
        ArrayList<ZegoMixStreamInfo> kept = new ArrayList<>();
        for (ZegoMixStreamInfo input : info.inputStreamList) {
            if (!input.streamID.equals(streamID)) {
                kept.add(input);
            }
        }
        info.inputStreamList = kept.toArray(new ZegoMixStreamInfo[0]);
    }

    /**
     * A stream came into the room: the owner plays and mixes every one; anyone else plays it when
     * it is a stream this client asked to play.
     */
    public void handleStreamAdded(ZegoStreamInfo[] streamList, String roomID) {
        for (ZegoStreamInfo item : streamList) {
            String streamID = item.streamID;
            ZegoLog.i("handleStreamAdded streamId:" + streamID + " roomId:" + roomID);
            if (isRoomOwner) {
                // The owner plays and mixes every added stream whether or not it asked for it.
                startPlay(streamID);
                addMixStream(streamID);
                // The updated mix is sent only when the output stream id is longer than 37
                // characters, and mixSeq advances after each send.
                if (info != null && info.outputStreamId.length() > 37) {
                    mZegoLiveRoom.mixStream(info, mixSeq++);
                }
            } else if (mOldSavedStreamList.contains(streamID) || streamID.equals(mPlayStreamId)) {
                startPlay(streamID);
            }
        }
    }

    /** A stream left the room: it is no longer played, and the owner takes it out of the mix. */
    public void handleStreamDeleted(ZegoStreamInfo[] streamList, String roomID) {
        for (ZegoStreamInfo item : streamList) {
            String streamID = item.streamID;
            ZegoLog.i("handleStreamDeleted streamId:" + streamID + " roomId:" + roomID);
            // Only streams in the saved list are stopped.
            if (mOldSavedStreamList.contains(streamID)) {
                stopPlay(streamID);
            }
            // The owner removes the stream from the mix even when it is not in the saved list.
            if (isRoomOwner && info != null) {
                removeMixStream(streamID);
                if (info.outputStreamId.length() > 37) {
                    mZegoLiveRoom.mixStream(info, mixSeq++);
                }
            }
        }
    }

    /** The filter factory of the engine, made on first use. */
    protected VideoFilterFactoryDemo filterFactory() {
        // Created on first use and bound to the engine current at that moment; it takes the
        // current mute state so an earlier setPublishMute is kept.
        if (mFilterFactory == null) {
            mFilterFactory = new VideoFilterFactoryDemo();
            mFilterFactory.setZegoLiveRoom(mZegoLiveRoom);
            mFilterFactory.setAudioMute(isPublishMute);
        }
        return mFilterFactory;
    }
}
