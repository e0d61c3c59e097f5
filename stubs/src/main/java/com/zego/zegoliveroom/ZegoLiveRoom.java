// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom / com.zego.zegoavkit2, a closed vendor
// audio/video engine with native libraries). A local engine without media: rooms and streams live in
// this process, so init, login, publish, play, mix and logout are answered asynchronously on the main
// thread with the callbacks the real engine gives (members of a room learn of streams added or
// deleted). No audio or video is captured or played, so sound levels are 0 and no quality updates come.
// While the camera would capture (preview or publish with the camera on), the app's video filter is
// made from its factory and blank frames of the capture size pass through it at the frame rate.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zego.zegoavkit2.error.ZegoError;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps many settings only as fields, unlike the Zego SDK, where they shape capture, encoding and
 * playback. Audio bitrate, channel count, latency mode, echo cancellation, mic, speaker, torch,
 * front camera, mirror, play volume, rate control, preview view, audio device mode, hardware codec
 * flags, test environment, business type and config strings change nothing here. The live-event
 * and audio-preparation callbacks are stored but never called. Login ignores the room name and
 * role. Init, login and mix answer with success whenever their local checks pass.
 */
public final class ZegoLiveRoom {
    public static final int STREAM_ADDED = 2001;
    public static final int STREAM_DELETED = 2002;

    public interface SDKContext {
        Application getAppContext();

        String getLogPath();

        String getSoFullPath();
    }

    private static final Object LOCK = new Object();
    /** room id -> engines logged into it */
    private static final Map<String, List<ZegoLiveRoom>> ROOMS = new HashMap<>();
    /** stream id -> published stream, with the room it was published in */
    private static final Map<String, ZegoStreamInfo> STREAMS = new LinkedHashMap<>();
    private static final Map<String, String> STREAM_ROOMS = new HashMap<>();

    private static SDKContext sContext;
    private static final List<String> sConfig = new ArrayList<>();
    private static String sUserID;
    private static String sUserName;
    private static boolean sTestEnv;
    private static int sBusinessType;
    private static int sAudioDeviceMode;
    private static ZegoVideoFilterFactory sFilterFactory;
    private static boolean sHardwareEncoder;
    private static boolean sHardwareDecoder;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String roomID;
    /** the room asked for by loginRoom until its answer comes */
    private String pendingRoomID;
    private String userID;
    private String userName;
    private String publishingStream;
    private final Set<String> playing = new HashSet<>();
    private final Map<String, Integer> playVolumes = new HashMap<>();

    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoLiveEventCallback liveEventCallback;
    private IZegoAudioPrepCallback2 audioPrepCallback;

    private ZegoAvConfig avConfig;
    private int audioBitrate;
    private int audioChannelCount = 1;
    private int latencyMode;
    private boolean aec;
    private boolean aecWhenHeadset;
    private boolean camera = true;
    private boolean mic = true;
    private boolean speaker = true;
    private boolean frontCam = true;
    private boolean torch;
    private boolean previewMirror = true;
    private boolean previewing;
    private boolean rateControl;
    private Object previewView;
    /** The capture filter made from the factory while the camera captures. */
    private ZegoVideoFilter filter;
    private final ZegoVideoFilter.Client filterClient = new ZegoVideoFilter.Client() {
        @Override
        public void onProcessCallback(int textureId, int width, int height, long timestamp100n) {
            // the filtered frame would be encoded here; no media leaves this engine
        }

        @Override
        public void destroy() {
        }
    };
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            ZegoAvConfig config = avConfig != null ? avConfig : new ZegoAvConfig(2);
            filter.onProcessCallback(0, config.getVideoCaptureResolutionWidth(), config.getVideoCaptureResolutionHeight(),
                    SystemClock.elapsedRealtimeNanos() / 100);
            handler.postDelayed(this, 1000L / Math.max(1, config.getVideoFPS()));
        }
    };

    // ---- global settings ----

    public static int setSDKContext(SDKContext context) {
        if (context == null || context.getAppContext() == null) {
            return 1;
        }
        sContext = context;
        return 0;
    }

    public static void setConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            synchronized (sConfig) {
                sConfig.add(config);
            }
        }
    }

    public static void setTestEnv(boolean testEnv) {
        sTestEnv = testEnv;
    }

    public static void setBusinessType(int type) {
        sBusinessType = type;
    }

    public static void setAudioDeviceMode(int mode) {
        sAudioDeviceMode = mode;
    }

    public static boolean setUser(String userID, String userName) {
        if (TextUtils.isEmpty(userID)) {
            return false;
        }
        sUserID = userID;
        sUserName = userName;
        return true;
    }

    public static void setVideoFilterFactory(ZegoVideoFilterFactory factory) {
        sFilterFactory = factory;
    }

    public static void requireHardwareEncoder(boolean required) {
        sHardwareEncoder = required;
    }

    public static void requireHardwareDecoder(boolean required) {
        sHardwareDecoder = required;
    }

    // ---- engine ----

    /** Needs the SDK context; the app's id and sign are taken as given. The answer comes on the main thread. */
    public boolean initSDK(long appID, byte[] appSign, final IZegoInitSDKCompletionCallback callback) {
        if (sContext == null) {
            return false;
        }
        initialized = true;
        updateCapture();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitSDK(ZegoError.kOk);
                }
            }
        });
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        updateCapture();
        return true;
    }

    public boolean loginRoom(final String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (!initialized || TextUtils.isEmpty(roomID) || TextUtils.isEmpty(sUserID)) {
            return false;
        }
        userID = sUserID;
        userName = sUserName;
        pendingRoomID = roomID;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZegoStreamInfo[] streams;
                synchronized (LOCK) {
                    if (!roomID.equals(pendingRoomID)) {
                        return; // logged out (or into another room) before the answer
                    }
                    pendingRoomID = null;
                    List<ZegoLiveRoom> members = ROOMS.get(roomID);
                    if (members == null) {
                        members = new ArrayList<>();
                        ROOMS.put(roomID, members);
                    }
                    if (!members.contains(ZegoLiveRoom.this)) {
                        members.add(ZegoLiveRoom.this);
                    }
                    ZegoLiveRoom.this.roomID = roomID;
                    streams = streamsOf(roomID);
                }
                if (callback != null) {
                    callback.onLoginCompletion(ZegoError.kOk, streams);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        stopPublishing();
        synchronized (LOCK) {
            playing.clear();
            pendingRoomID = null;
            if (roomID != null) {
                List<ZegoLiveRoom> members = ROOMS.get(roomID);
                if (members != null) {
                    members.remove(this);
                    if (members.isEmpty()) {
                        ROOMS.remove(roomID);
                    }
                }
            }
            roomID = null;
        }
        return true;
    }

    /** Answered after a login that is still under way; without a login the state is "not logged in". */
    public boolean startPublishing(final String streamID, final String title, int flag) {
        if (!initialized || TextUtils.isEmpty(streamID)) {
            return false;
        }
        final HashMap<String, Object> extra = new HashMap<>();
        extra.put("streamID", streamID);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error;
                synchronized (LOCK) {
                    if (roomID == null) {
                        error = ZegoError.kNotLoginError;
                    } else {
                        error = ZegoError.kOk;
                        ZegoStreamInfo info = new ZegoStreamInfo();
                        info.userID = userID;
                        info.userName = userName;
                        info.streamID = streamID;
                        info.extraInfo = title == null ? "" : title;
                        STREAMS.put(streamID, info);
                        STREAM_ROOMS.put(streamID, roomID);
                        publishingStream = streamID;
                        notifyRoom(roomID, STREAM_ADDED, info);
                    }
                }
                updateCapture();
                IZegoLivePublisherCallback cb = publisherCallback;
                if (cb != null) {
                    cb.onPublishStateUpdate(error, streamID, extra);
                }
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        synchronized (LOCK) {
            if (publishingStream == null) {
                return false;
            }
            ZegoStreamInfo info = STREAMS.remove(publishingStream);
            String room = STREAM_ROOMS.remove(publishingStream);
            publishingStream = null;
            if (info != null && room != null) {
                notifyRoom(room, STREAM_DELETED, info);
            }
        }
        updateCapture();
        return true;
    }

    /**
     * Plays a stream published anywhere in this process once this engine is in a room (a login still
     * under way is waited for). A stream nobody publishes fails with "stream does not exist".
     */
    public boolean startPlayingStream(final String streamID, Object view) {
        if (!initialized || TextUtils.isEmpty(streamID)) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error;
                synchronized (LOCK) {
                    if (roomID == null) {
                        error = ZegoError.kNotLoginError;
                    } else if (!STREAMS.containsKey(streamID)) {
                        error = ZegoError.kMediaServerStreamNotExist;
                    } else {
                        error = ZegoError.kOk;
                        playing.add(streamID);
                    }
                }
                IZegoLivePlayerCallback cb = playerCallback;
                if (cb != null) {
                    cb.onPlayStateUpdate(error, streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        synchronized (LOCK) {
            return playing.remove(streamID);
        }
    }

    public boolean mixStream(final ZegoCompleteMixStreamInfo info, final int seq) {
        if (!initialized || info == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error;
                synchronized (LOCK) {
                    error = roomID == null ? ZegoError.kNotLoginError : ZegoError.kOk;
                }
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("seq", seq);
                IZegoLivePublisherCallback cb = publisherCallback;
                if (cb != null) {
                    cb.onMixStreamConfigUpdate(error, info.outputStreamId, extra);
                }
            }
        });
        return true;
    }

    /** No microphone is captured, so the level is always 0. */
    public float getCaptureSoundLevel() {
        return 0f;
    }

    /** No stream carries sound here, so the level is always 0. */
    public float getSoundLevelOfStream(String streamID) {
        return 0f;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        playVolumes.put(streamID == null ? "" : streamID, Math.max(0, Math.min(100, volume)));
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        avConfig = config;
        return config != null;
    }

    public boolean setAudioBitrate(int bitrate) {
        audioBitrate = bitrate;
        return true;
    }

    public void setAudioChannelCount(int count) {
        audioChannelCount = count;
    }

    public void setLatencyMode(int mode) {
        latencyMode = mode;
    }

    public boolean enableAEC(boolean enable) {
        aec = enable;
        return true;
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
        aecWhenHeadset = enable;
    }

    public boolean enableCamera(boolean enable) {
        camera = enable;
        updateCapture();
        return true;
    }

    public boolean enableMic(boolean enable) {
        mic = enable;
        return true;
    }

    public void enableTrafficControl(int properties, boolean enable) {
        rateControl = enable;
    }

    public boolean enableRateControl(boolean enable) {
        rateControl = enable;
        return true;
    }

    public boolean setPreviewView(Object view) {
        previewView = view;
        return true;
    }

    public boolean startPreview() {
        previewing = true;
        updateCapture();
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        updateCapture();
        return true;
    }

    public boolean enablePreviewMirror(boolean enable) {
        previewMirror = enable;
        return true;
    }

    public boolean setFrontCam(boolean front) {
        frontCam = front;
        return true;
    }

    public boolean enableTorch(boolean enable) {
        torch = enable;
        return true;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        speaker = on;
        return true;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
        liveEventCallback = callback;
    }

    public void setZegoAudioPrepCallback2(IZegoAudioPrepCallback2 callback) {
        audioPrepCallback = callback;
    }

    /** Makes the filter and starts the frames when the camera begins to capture; ends both when it stops. */
    private void updateCapture() {
        boolean capturing = initialized && camera && (previewing || publishingStream != null) && sFilterFactory != null;
        if (capturing && filter == null) {
            filter = sFilterFactory.create();
            filter.allocateAndStart(filterClient);
            handler.post(frame);
        } else if (!capturing && filter != null) {
            handler.removeCallbacks(frame);
            filter.stopAndDeAllocate();
            sFilterFactory.destroy(filter);
            filter = null;
        }
    }

    // ---- the local room server ----

    private static ZegoStreamInfo[] streamsOf(String room) {
        List<ZegoStreamInfo> list = new ArrayList<>();
        for (Map.Entry<String, ZegoStreamInfo> e : STREAMS.entrySet()) {
            if (room.equals(STREAM_ROOMS.get(e.getKey()))) {
                list.add(e.getValue());
            }
        }
        return list.toArray(new ZegoStreamInfo[0]);
    }

    /** Tells every other member of the room, on its thread, that a stream came or went. */
    private void notifyRoom(final String room, final int type, ZegoStreamInfo info) {
        List<ZegoLiveRoom> members = ROOMS.get(room);
        if (members == null) {
            return;
        }
        final ZegoStreamInfo[] list = {info};
        for (final ZegoLiveRoom member : members) {
            if (member == this) {
                continue;
            }
            member.handler.post(new Runnable() {
                @Override
                public void run() {
                    IZegoRoomCallback cb = member.roomCallback;
                    if (cb != null) {
                        cb.onStreamUpdated(type, list, room);
                    }
                }
            });
        }
    }
}
