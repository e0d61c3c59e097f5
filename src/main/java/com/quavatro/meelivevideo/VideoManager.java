package com.quavatro.meelivevideo;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

import java.io.File;

/**
 * The local side of a call or preview: camera preview with beauty and face reshape, and sending the
 * user's stream. It drives the shared Zego live room (ZegoFactory.AUDIO_LIVE). A send URL
 * ".../<type>/<id>?ikPath=<env>" publishes stream "s-<type>-<id>" in room "#m-<id>", the ids a
 * VideoPlayer given the same URL plays.
 */
public class VideoManager {

    /** Event sent once a send has started and its audio record session id is known. */
    public static final int EVENT_AUDIO_RECORD_SID = 2;

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    /** Preview size used when the camera's sizes cannot be read (the engine's capture size). */
    public static final int DEFAULT_PREVIEW_WIDTH = 576;
    public static final int DEFAULT_PREVIEW_HEIGHT = 1024;

    /** The SDK's log folder, set by startSDKLog. */
    public static String mLogPath = "";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile VideoEvent.EventListener mEventListener;
    private final VideoEvent.EventListener mForwarder = new VideoEvent.EventListener() {
        @Override
        public void onVideoEvent(int what) {
            VideoEvent.EventListener listener = mEventListener;
            if (listener != null) {
                listener.onVideoEvent(what);
            }
        }
    };

    public Surface mGLSurface;
    private int mViewWidth;
    private int mViewHeight;
    private boolean mPreviewing;
    private int mCameraFacing = CAMERA_FACING_FRONT;
    private int mBeautyMode;
    private boolean mBeautyEnabled;
    private final float[] mBeautyParams = new float[8];
    private final float[] mReshapeParams = new float[8];
    private final String[] mResourcePaths = new String[8];

    private int mAudioEncodeType;
    private boolean mLinkMode;
    private boolean mCommunicationMode;
    private volatile boolean mIsSending;
    private String mSendUrl;
    private String mSendStreamId;
    private int mAudioRecordSid = -1;
    private boolean mReleased;

    public VideoManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (SDKToolkit.getApplicationContext() == null) {
            SDKToolkit.setApplicationContext(mContext);
        }
        IZegoSaber saber = saber();
        saber.setVideoEventListener(mForwarder);
        saber.setPublisherEventCallback(mForwarder);
    }

    /** Turns the SDK log on; its files go under the app's files folder, "inkesdk". */
    public static void startSDKLog() {
        Context context = SDKToolkit.getApplicationContext();
        if (context != null) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            mLogPath = dir.getAbsolutePath() + File.separator + "inkesdk";
        }
        SDKToolkit.setLogEnabled(true);
    }

    public static void stopSDKLog() {
        SDKToolkit.setLogEnabled(false);
    }

    /** The live room in use now (a new one after the SDK was released). */
    private IZegoSaber saber() {
        return ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
    }

    /** Loads the stored device settings; callback may be null. */
    public void initAdapt(AdaptReqCallback callback) {
        AdaptConfigMgr.getInstance().setContext(mContext).initCache(callback);
    }

    // ---- preview and beauty ----

    public void setBeautyMode(int mode) {
        mBeautyMode = mode;
    }

    /** CAMERA_FACING_FRONT or CAMERA_FACING_BACK; the engine's camera follows. */
    public void setCameraFacing(int facing) {
        if (facing != mCameraFacing) {
            switchCameraFacing();
        }
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public void switchCameraFacing() {
        mCameraFacing = mCameraFacing == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT;
        saber().switchCamera();
    }

    public void setFrontMirror(boolean mirror) {
        saber().enableSendMirror(mirror);
    }

    public void enableBeauty(boolean enable) {
        mBeautyEnabled = enable;
        saber().enableBeauty(enable);
    }

    /**
     * The largest preview size of the camera facing that way ({width, height}, at most 1280 on the
     * long side); the engine's capture size when the camera cannot tell.
     */
    public int[] getPreviewWH(int facing) {
        try {
            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            int lensFacing = facing == CAMERA_FACING_FRONT ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);
                Integer lens = chars.get(CameraCharacteristics.LENS_FACING);
                StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (lens == null || lens != lensFacing || map == null) {
                    continue;
                }
                Size best = null;
                for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
                    if (Math.max(size.getWidth(), size.getHeight()) <= 1280
                            && (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                        best = size;
                    }
                }
                if (best != null) {
                    return new int[]{best.getWidth(), best.getHeight()};
                }
            }
        } catch (Exception e) {
            SDKToolkit.INKELOGE("vmanager", "camera sizes unreadable: " + e);
        }
        return new int[]{DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT};
    }

    public void initView(Surface surface, int width, int height) {
        mGLSurface = surface;
        mViewWidth = width;
        mViewHeight = height;
        saber().setPreviewView(surface);
    }

    /** Starts the preview on the view of initView; listener, when given, gets the events. */
    public void startPreview(VideoEvent.EventListener listener) {
        if (listener != null) {
            mEventListener = listener;
        }
        mPreviewing = true;
        // the engine is brought up as for a send: its camera runs the video filter
        saber().initSDK(mContext, 1);
        saber().startPreview();
    }

    public void stopPreview() {
        mPreviewing = false;
        saber().stopPreview();
    }

    /** A new view surface: the preview moves to it. */
    public void setNewSurface(Surface surface) {
        mGLSurface = surface;
        IZegoSaber saber = saber();
        saber.setPreviewView(surface);
        if (mPreviewing) {
            saber.startPreview();
        }
    }

    public void setNewScWH(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public void destroySurfaceView() {
        mGLSurface = null;
        saber().setPreviewView(null);
    }

    /**
     * Beauty values by index: 0 filter strength, 1 smooth, 2 whiten (0..1). The filter gets
     * (strength, smooth, whiten).
     */
    public void setParamBeauty(int index, float value) {
        if (index < 0 || index >= mBeautyParams.length) {
            return;
        }
        mBeautyParams[index] = value;
        saber().setBeautyParams(mBeautyParams[0], mBeautyParams[1], mBeautyParams[2]);
    }

    /**
     * Reshape values by index: 0 thin face, 1 big eyes, 3 nose, 4 mouth, 5 small face, 6 chin,
     * 7 narrow face (0..1). The filter gets (big eyes, thin face, chin).
     */
    public void setParamFaceReshape(int index, float value) {
        if (index < 0 || index >= mReshapeParams.length) {
            return;
        }
        mReshapeParams[index] = value;
        saber().setFaceParams(mReshapeParams[1], mReshapeParams[0], mReshapeParams[6]);
    }

    /**
     * The resource folder or file of one kind of effect (3 = filter); an empty path clears it.
     * False when the path does not exist.
     */
    public boolean loadResourcePath(int type, String path) {
        if (type < 0 || type >= mResourcePaths.length) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            mResourcePaths[type] = null;
            return true;
        }
        if (!new File(path).exists()) {
            return false;
        }
        mResourcePaths[type] = path;
        return true;
    }

    /** Sends the picture (and its highlighted form while speaking) instead of the camera. */
    public void setSendPicture(boolean send, String picture, String highlightPicture) {
        saber().setSendPicture(send, picture, highlightPicture);
    }

    // ---- sending ----

    public void setAudioEncodeType(int type) {
        mAudioEncodeType = type;
        saber().setAACType(type);
    }

    /** Link (call) mode; communication mode turns on echo cancellation with headsets too. */
    public void enableLinkMode(boolean linkMode, boolean communicationMode) {
        mLinkMode = linkMode;
        mCommunicationMode = communicationMode;
        saber().setCommunicationMode(communicationMode ? 1 : 0);
    }

    /**
     * Publishes the user's stream to the URL: logs into its room (once the engine is up) and
     * publishes once the login is done. A send already running or an empty URL does nothing.
     */
    public void startSend(String url, boolean isForcePK) {
        if (mIsSending || TextUtils.isEmpty(url)) {
            SDKToolkit.INKELOGE("startSend", "ignored: sending=" + mIsSending + " url=" + url);
            return;
        }
        String path = url.split("\\?")[0];
        String id = SDKToolkit.getStreamId(path);
        String type = SDKToolkit.getRoomId(path);
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            SDKToolkit.INKELOGE("startSend", "no stream in url: " + url);
            return;
        }
        int env = 1;
        try {
            String ikPath = Uri.parse(url).getQueryParameter("ikPath");
            if (!TextUtils.isEmpty(ikPath)) {
                env = Math.max(1, Integer.parseInt(ikPath));
            }
        } catch (Exception e) {
            env = 1;
        }
        mSendUrl = url;
        mSendStreamId = "s-" + type + "-" + id;
        mIsSending = true;

        IZegoSaber saber = saber();
        saber.setOriginUrl(url);
        saber.initSDK(mContext, env);
        saber.loginRoom("#m-" + id, null, 2);
        saber.startPublish(mSendStreamId);

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioRecordSid = audioManager != null ? audioManager.generateAudioSessionId() : -1;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsSending) {
                    mForwarder.onVideoEvent(EVENT_AUDIO_RECORD_SID);
                }
            }
        });
    }

    public void stopSend() {
        if (!mIsSending) {
            return;
        }
        mIsSending = false;
        saber().stopPublish();
    }

    public boolean isSending() {
        return mIsSending;
    }

    /** Level of the user's voice (0..100) while sending, else 0. */
    public int getVoicePower() {
        return mIsSending ? saber().getCaptureSoundLevel() : 0;
    }

    /** The audio session id of the send, for echo cancellation of the players; -1 before a send. */
    public int getAudioRecordSid() {
        return mAudioRecordSid;
    }

    public void setAudioMute(boolean mute) {
        saber().setPublishMute(mute);
    }

    public void setUseSpeaker(boolean speaker) {
        saber().setUseSpeaker(speaker);
    }

    public void stopMusic() {
        saber().stopPlayBgMusic();
    }

    /** Leaves the send's room; the engine stays for others. */
    public void finalRelease() {
        if (mIsSending) {
            stopSend();
        }
        if (mSendUrl != null) {
            saber().logoutRoom();
            mSendUrl = null;
        }
    }

    /** Stops the preview and the events of this manager. */
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        mEventListener = null;
        saber().removeVideoEventListener(mForwarder);
        mMainHandler.removeCallbacksAndMessages(null);
        if (mPreviewing) {
            stopPreview();
        }
    }
}
