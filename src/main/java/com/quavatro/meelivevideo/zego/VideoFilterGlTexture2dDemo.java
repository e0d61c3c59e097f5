/*
 * Implements a Zego video filter that takes each captured frame as a GL texture in
 * onProcessCallback and always hands a texture on to mClient. In picture mode the frame is
 * replaced by a still image, plus an overlay image while the capture sound level is above 10.
 * Otherwise the first frame of a session creates the framebuffer, drawer, pixel buffers,
 * face-processor frame and effects handle at that frame's size. After that, whenever beauty is on,
 * each frame is read back to RGBA, converted to YUV for face landmark detection, fed with the
 * found faces through the effects engine, and redrawn. allocateAndStart must run first (it copies
 * assets and loads the detection model), and stopAndDeAllocate frees the GL objects and the
 * client.
 */
package com.quavatro.meelivevideo.zego;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dalrerio.FaceInfo;
import com.dalrerio.FaceProcessor;
import com.dalrerio.FaceProcessorInfo;
import com.dalrerio.FaceProcessorParams;
import com.dalrerio.Frame;
import com.quavatro.inke.effects.EffectsNative;
import com.quavatro.inke.effects.FrameFaceNative;
import com.quavatro.inke.effects.IKCVEffectsListener;
import com.quavatro.meelivevideo.IKCVAssetsHelper;
import com.quavatro.meelivevideo.YUVTools;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

import app.effects.bridge.EffectsHelper;
import app.gles.texture.GlDrawer;
import app.gles.texture.TextureLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter implements IKCVEffectsListener {
    
    /**
     * Set in allocateAndStart and nulled in stopAndDeAllocate; onProcessCallback dereferences it,
     * so frames must only arrive between those two calls.
     */
    public ZegoVideoFilter.Client mClient = null;
    public ZegoLiveRoom mCurZegoLiveRoom = null;
    /**
     * When true, onProcessCallback replaces every camera frame with the picture at mSendPicPath.
     */
    public boolean mIsSendPic = false;
    public String mSendPicPath;
    /**
     * Path of the last picture loaded into sendPicTexId; it is cleared on stop so the next session
     * loads the picture again.
     */
    public String mPreSendPicPath;
    /**
     * -1 means no picture texture is loaded; sendHLPicTexId uses the same convention for the
     * overlay image.
     */
    public int sendPicTexId = -1;
    public String mSendHLPicPath;
    public int sendHLPicTexId = -1;

    public GlDrawer mDrawer = null;
    /**
     * Four corners as x,y pairs; TEXCOORD gives the texture corner for each one in the same order,
     * so clip corner (1,1) samples texture corner (1,1) and so on.
     */
    public final static float[] VERTICES = {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f};
    public final static float[] TEXCOORD = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Fit transform for the picture, recomputed each time a new picture loads; mTexHLMatrix stays
     * identity and mTexDisplayMatrix is identity from the constructor.
     */
    public final float[] mTexMatrix = new float[16];
    public final float[] mTexHLMatrix = new float[16];
    public final float[] mTexDisplayMatrix = new float[16];

    /**
     * The single thread runs only the sound-level polling loop that setSendPic starts.
     */
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Written by the polling thread about every 300 ms and read on the render thread; the overlay
     * is drawn only while it is above 10.
     */
    public float mCurAudioLevel = 0;
    /**
     * Loop condition of the polling task: setSendPic sets it and starts the loop once, and
     * stopAndDeAllocate clears it so the loop ends.
     */
    public boolean needRefreshAudioLevel = false;
    public boolean isPublishAudioMute = false;

    /**
     * 0 means no framebuffer exists; it is created on first render and used by readPixels.
     */
    public int _frameBufferHandle = 0;

    /**
     * Beauty strengths; any non-zero value among these five switches the camera path into beauty
     * processing.
     */
    public float mCurSmooth = 0;
    public float mCurWhiten = 0;
    public float mCurLargeEye = 0;
    public float mCurShrinkFace = 0;
    public float mCurShrinkJaw = 0;

    public ByteBuffer buffer;
    /**
     * Static, so it applies to every instance; it is read when the effects engine is created on
     * first render and on each frame before face detection.
     */
    public static boolean _isEnableFaceReshape= true;
    /**
     * Reset in allocateAndStart so each session sizes its resources from its own first camera
     * frame.
     */
    public boolean isFirstRender = true;
    public static void enableFaceReshape(boolean bEnable){
        _isEnableFaceReshape =bEnable;
        String logMessage = "" +bEnable;
    }

    /**
     * Returns true when GL has an error flag pending; each glGetError call returns and clears only
     * one flag, so others may remain.
     */
    public static boolean glCheckError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            return true;
        }
        return false;
    }

    public VideoFilterGlTexture2dDemo() {
        Matrix.setIdentityM(mTexDisplayMatrix, 0);
    }

    @Override
    public int supportBufferType() {
        return 32;
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return null;
    }

    /**
     * Forces the beauty path even when all five strengths are zero.
     */
    public boolean mEnBeauty = false;
    /**
     * Starts true so the first processIkcvEffects call pushes the current strengths to the effects
     * engine.
     */
    public boolean mCurBeautyChanged = true;
    /**
     * When true, the overlay is drawn only if its texture actually loaded (sendHLPicTexId is not
     * -1).
     */
    public boolean mIsFourVideo = false;
    public boolean mIsLoadDetectResource = false;
    /**
     * Holds 4:2:0 YUV at width*height*3/2 bytes, e.g. 640x480 gives 460800 bytes.
     */
    public byte[] bufferYUV = null;
    public byte[] bufferData = null;
    public Frame mEagleFrame = new Frame();
    public FaceProcessor mEagleFaceProcessor = new FaceProcessor();
    public FaceProcessorInfo mEagleFaceProcessorInfo = new FaceProcessorInfo();
    public FaceProcessorParams mEagleFaceProcessorParams = new FaceProcessorParams();
    /**
     * -1 means no effects engine; frames then skip processIkcvEffects.
     */
    public int mEffectHandle = -1;
    public final int EFFECT_FACE_BEAUTY = 4003;
    public static boolean _isNEFilesLoadSucceed = false;
    /**
     * Set to a Y flip (scale 1, -1, 1) on first render and passed to EffectsNative.process for
     * each frame.
     */
    public float[] effectMat4 = new float[16];
    /**
     * Each landmark is an x,y pair, so one face holds 212 floats.
     */
    public final int COUNT_DETECT_FACE_POINT = 106;
    /**
     * Describes the detection frame as width x height with a row step equal to width, matching the
     * Y plane at the start of bufferYUV. It must run before processEagle, which onFirstRender
     * ensures.
     */
    private void initEagle(int width, int height) {
        this.mEagleFrame.setFrameWidth(width);
        this.mEagleFrame.setFrameHeight(height);
        this.mEagleFrame.setFrameStep(width);
        this.mEagleFrame.setFrameColorType(8);
        this.mEagleFaceProcessorParams.setFaceRotate(0);
        this.mEagleFaceProcessorParams.setMirrored(true);
        this.mEagleFaceProcessorParams.setScreenRotate(0);
        this.mEagleFaceProcessorParams.setStableFlag(true);
    }

    /**
     * Runs only while no handle exists. It creates the engine with this object as the target of
     * the "loadImage" callback, sets the output size and registers this listener. It then sends
     * the initial beauty JSON with resource paths and the reshape switch. A JSONException skips
     * only the parameters, and the handle stays valid.
     */
    private void initIkcvEffect(int width, int height, boolean isEnableFaceReshape) {
        if (mEffectHandle == -1) {
            // 初始化特效句柄
            mEffectHandle = EffectsNative.init(this, "loadImage",
                    width, height, SDKToolkit.getApplicationContext().getAssets());

            // 设置元素输出信息
            EffectsNative.setOutput(mEffectHandle, width, height, -1);

            // 注册特效监听器
            EffectsNative.addListener(mEffectHandle, this, 0);

            String sModelDir = IKCVAssetsHelper.pathResource(SDKToolkit.getApplicationContext());
            String sModelPath = sModelDir + File.separator + "face_reshape_sensetime.model";
 
            // 设置美颜参数
            String sWhitePath = sModelDir + File.separator + "face_white.png";
            JSONObject faceBeauty = new JSONObject();
            try {
                faceBeauty.put("resource_path", sModelDir);
                faceBeauty.put("temp_path", sModelDir);

                faceBeauty.put("white_path", sWhitePath);
                //reshape_enable：是否开启（瘦脸大眼）   0：不开启 ； 1：开启
                faceBeauty.put("reshape_enable", isEnableFaceReshape?1:0);
 
                String faceBeautyStr = faceBeauty.toString();
                EffectsNative.applyEffectParam(mEffectHandle, EFFECT_FACE_BEAUTY, true, faceBeautyStr, 0);
 
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void allocateAndStart(Client client) {
        mClient = client;
        //加载人脸特效资源
        isFirstRender = true;
        String sWhitePath = "face_reshape_eagle.model";
        String sReshapePath = "face_white.png";
        String[] assertResourceFileNames = new String[]{sWhitePath, sReshapePath};
        if (!_isNEFilesLoadSucceed) {
            File tmpFile = SDKToolkit.getApplicationContext().getExternalFilesDir(null);
            String parentDir = tmpFile.getAbsolutePath();
            _isNEFilesLoadSucceed = IKCVAssetsHelper.copyResources(SDKToolkit.getApplicationContext(), assertResourceFileNames, parentDir);
        }

        //加载人脸检测模型
        if (!mIsLoadDetectResource && mEagleFaceProcessor != null) {
            InputStream is = null;
            try {
                is = SDKToolkit.getApplicationContext().getAssets().open("slim-320.face_alignment.bin");
                // available() is used as the model length; if it is 0, nothing is loaded,
                // mIsLoadDetectResource stays false, processEagle returns null, and loading is
                // retried on the next allocateAndStart.
                int lenght = is.available();
                if (lenght > 0) {
                    byte[] buffer = new byte[lenght];
                    is.read(buffer);
                    is.close();
                    mEagleFaceProcessor.load_model_buffer(buffer);
                    mIsLoadDetectResource = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the beauty values as changed so the next processed frame resends them.
     */
    public void enableBeauty(boolean enabled) {
        this.mEnBeauty = enabled;
        mCurBeautyChanged = true;
    }

    @Override
    public void stopAndDeAllocate() {
        needRefreshAudioLevel = false;

        if (mEffectHandle != -1) {
            EffectsNative.uninit(mEffectHandle);
            mEffectHandle = -1;
        }

        if (_frameBufferHandle != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{_frameBufferHandle}, 0);
            _frameBufferHandle = 0;
        }

        if (mDrawer != null) {
            mDrawer.release();
            mDrawer = null;
        }
        if (sendPicTexId != -1) {
            TextureLoader.deleteTexture(sendPicTexId);
            sendPicTexId = -1;
        }
        if (sendHLPicTexId != -1) {
            TextureLoader.deleteTexture(sendHLPicTexId);
            sendHLPicTexId = -1;
        }

        glCheckError("stopAndDeAllocate");
        mClient.destroy();
        mClient = null;
        mPreSendPicPath = null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    public int dequeueInputBuffer(int width, int height, int stride) {
        return 0;
    }

    @Override
    public void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp100n) {

    }

    /**
     * Forwards effects-engine info text to the SDK log callback.
     */
    public void onInfoReport(String info) {
        SDKToolkit.logCallback(info);
    }

    /**
     * Creates the framebuffer and drawer only if absent, but reallocates the pixel buffers on
     * every call at the current size. For example, 720x1280 gives a 3686400-byte RGBA buffer and a
     * 1382400-byte YUV buffer. The effects engine is created only if the assets were copied.
     */
    private void onFirstRender(int mioWidth, int mioHeight) {
        if (_frameBufferHandle == 0) {
            final int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            _frameBufferHandle = framebuffers[0];
        }

        if (mDrawer == null) {
            mDrawer = new GlDrawer(VERTICES, TEXCOORD, false);
            mDrawer.setViewportSize(mioWidth, mioHeight);
        }
        buffer = ByteBuffer.allocate(mioWidth * mioHeight * 4);
        bufferData = new byte[buffer.capacity()];
        bufferYUV = new byte[mioWidth*mioHeight*3/2];
        initEagle(mioWidth, mioHeight);
        Matrix.setIdentityM(effectMat4, 0);
        Matrix.scaleM(effectMat4, 0, 1, -1, 1);
        if(_isNEFilesLoadSucceed) {
            initIkcvEffect(mioWidth, mioHeight, _isEnableFaceReshape);
        }

        glCheckError("VideoFilterGLTex2D::onFirstRender");
    }

    /**
     * Runs landmark detection on the YUV data already set on mEagleFrame; the results stay in
     * mEagleFaceProcessorInfo, which processIkcvEffects reads, so the caller ignores the return
     * value.
     */
    private FaceInfo[] processEagle(int w, int h) {
        if (!mIsLoadDetectResource) {
            return null;
        }

        mEagleFaceProcessor.process(mEagleFrame, mEagleFaceProcessorParams, mEagleFaceProcessorInfo);

        FaceInfo[] info = mEagleFaceProcessorInfo.get_multi_faces();
        return info;
    }

    /**
     * Builds per-frame face data from the latest detection results and hands it to the effects
     * engine, which copies what it needs before the data is released. It resends the beauty JSON
     * only when a setter has flagged a change, then runs the effect on the texture and returns the
     * engine's output texture id.
     */
    private int processIkcvEffects(int textureId, int width, int height) {
        long curTime = System.currentTimeMillis();
        // 生成人脸元素数据
        int frameFaceDataId = FrameFaceNative.newFrameFaceData(curTime);
        if(null != mEagleFaceProcessorInfo) {
            FaceInfo[] pFaces = mEagleFaceProcessorInfo.get_multi_faces();
            if (pFaces != null) {
                for (int i = 0; i < pFaces.length; i++) {
                    FaceInfo pFaceInfo = pFaces[i];
                    float[] pts = new float[2 * COUNT_DETECT_FACE_POINT];
                    for (int j = 0; j < COUNT_DETECT_FACE_POINT; j++) {
                        // Mirrors each point on both axes: with width 720, x = 100 becomes 620,
                        // and y likewise against height.
                        pts[2 * j] = width - pFaceInfo.face_pts_[2 * j];
                        pts[2 * j + 1] = height - pFaceInfo.face_pts_[2 * j + 1];
                    }

                    float[] eulers = new float[3];

                    // Reorders the angles with fixed offsets, e.g. eulers_ {2, 5, 170} becomes
                    // {-10, 5, 4}.
                    eulers[0] = pFaceInfo.eulers_[2] - 180.f;
                    eulers[1] = pFaceInfo.eulers_[1];
                    eulers[2] = -pFaceInfo.eulers_[0] + 6.f;

                    float eyeDistance = pFaceInfo.eye_distance_;
                    FrameFaceNative.addFace(frameFaceDataId, i, pts, eulers, eyeDistance);
                }
            }
        }
        EffectsNative.updateFrameData(mEffectHandle, frameFaceDataId);
        FrameFaceNative.releaseFrameData(frameFaceDataId);

        // 设置美颜参数
        if (mCurBeautyChanged) {
            JSONObject faceBeauty = new JSONObject();
            try {
                faceBeauty.put("beauty_smooth", mCurSmooth);
                faceBeauty.put("beauty_white", mCurWhiten);
                faceBeauty.put("reshape_eyeenlarge", mCurLargeEye);
                faceBeauty.put("reshape_facethin", mCurShrinkFace);
                faceBeauty.put("reshape_cheek", mCurShrinkJaw);

                String faceBeautyStr = faceBeauty.toString();
                EffectsNative.applyEffectParam(mEffectHandle, EFFECT_FACE_BEAUTY, true, faceBeautyStr, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCurBeautyChanged = false;
        }
        int frameConsumOutId = EffectsNative.process(mEffectHandle, textureId, effectMat4, System.currentTimeMillis());
        return frameConsumOutId;
    }
    /**
     * Attaches the texture to the framebuffer's color attachment, reads width*height RGBA pixels,
     * then detaches it and rebinds the default framebuffer so later draws are unaffected. It needs
     * _frameBufferHandle from onFirstRender. The clear before reading writes from position 0, and
     * the clear after lets buffer.get copy from the start.
     */
    private void readPixels(int textureHandle, ByteBuffer byteBuffer, int width, int height) {
        byteBuffer.clear();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _frameBufferHandle);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureHandle, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        byteBuffer.clear();
    }

    @Override
    public synchronized void onProcessCallback(int textureId, int width, int height, long timestamp100n) {
        if (mIsSendPic) {
            // Textures load only when mSendPicPath is non-null and not the same reference as
            // mPreSendPicPath, so later frames reuse the loaded textures.
            if (mSendPicPath != null && mSendPicPath != mPreSendPicPath) {
                mPreSendPicPath = mSendPicPath;
                if (mDrawer == null) {
                    mDrawer = new GlDrawer(VERTICES, TEXCOORD, false);
                    mDrawer.setViewportSize(width, height);
                }
                // The result holds the texture id, the image width and the image height, in that
                // order.
                int[] sizes = TextureLoader.loadTexture(null, mSendPicPath, null);
                if (sizes != null) {
                    sendPicTexId = sizes[0];

                    String debug = "" + sizes[1] + "" + sizes[2] + "" + width + "" + height;
                    Matrix.setIdentityM(mTexMatrix, 0);
                    Matrix.setIdentityM(mTexHLMatrix, 0);

                    int texWidth = sizes[1];
                    int texHeight = sizes[2];
                    // h is the image width that would match the frame's aspect ratio at the
                    // image's height (integer arithmetic). Frame 720x1280 with image 1440x1920
                    // gives h = 1080 < 1440, so scaleX = 0.75 and offsetX = 0.125, sampling the
                    // middle three quarters. Image 720x1920 gives h = 1080 > 720, so scale is
                    // about 0.667, desHeight is 2880 and offsetY is about 0.167. Equal values
                    // leave the identity.
                    int h = texHeight * width / height;
                    if (h < texWidth) {
                        float offsetX = (texWidth - h) / 2.0f / texWidth;
                        float scaleX = h / (float) texWidth;
                        debug = "" + offsetX + " scaleX:" + scaleX;
                        Matrix.scaleM(mTexMatrix, 0, scaleX, 1.0f, 0);
                        Matrix.translateM(mTexMatrix, 0, offsetX, 0.0f, 0);
                    } else if(h > texWidth) {
                        float scale = texWidth / (float) h;
                        int desHeight = (int) (texHeight / scale);
                        float offsetY = (desHeight - texHeight) / 2.0f / desHeight;
                        Matrix.scaleM(mTexMatrix, 0, scale, scale, 0);
                        Matrix.translateM(mTexMatrix, 0, 0.0f, offsetY, 0);
                    }

                }
                // The overlay loads on the same trigger as the main picture and is drawn with an
                // identity matrix.
                if (mSendHLPicPath != null) {
                    sizes = TextureLoader.loadTexture(null, mSendHLPicPath, null);
                    if (sizes != null) {
                        sendHLPicTexId = sizes[0];
                        String debug = "" + sizes[1] + "" + sizes[2] + "" +width + "" + height;
                    }
                }
            }
            if (mDrawer != null) {
                // The drawer's output replaces the camera texture. The overlay is drawn on top
                // only when a room is set, audio is not muted, the level is above 10, and either
                // four-video mode is off or the overlay loaded.
                textureId = mDrawer.draw(sendPicTexId, mTexMatrix, 0, width, height, 0);
                if (mCurZegoLiveRoom != null && !isPublishAudioMute && mCurAudioLevel > 10) {
                    if (!mIsFourVideo || sendHLPicTexId != -1) {
                        textureId = mDrawer.draw(sendHLPicTexId, mTexHLMatrix, 0, width, height, 0);
                    }
                }
            }
            // This blend state stays set after the frame; the camera path disables blending before
            // doing its own drawing.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            // Only the camera path triggers first-render setup; in picture mode the drawer is
            // created in the branch above at that frame's size.
            if (isFirstRender) {
                onFirstRender(width, height);
                isFirstRender = false;
            }

            // If beauty is off and every strength is zero, the camera texture goes to the client
            // unchanged.
            if (mEnBeauty || mCurSmooth != 0  || mCurWhiten != 0 || mCurLargeEye != 0 || mCurShrinkFace != 0 || mCurShrinkJaw != 0) {
                readPixels(textureId, buffer, width, height);
                //把从帧缓冲数据从bytebuffer拷贝到bytearray
                buffer.get(bufferData, 0, bufferData.length);
                //把字节数据从ARGB转换成yuv
                YUVTools.ARGBToYUV420(bufferData, bufferYUV, width, height);
                // With reshape off, detection is skipped, and processIkcvEffects reuses whatever
                // faces the processor info held from earlier frames.
                if(_isEnableFaceReshape && bufferYUV!=null && mEagleFrame != null) {
                    mEagleFrame.setFrameData(bufferYUV);
                    processEagle(width, height);
                }

                //effects
                if (mEffectHandle != -1) {
                    textureId = processIkcvEffects(textureId, width, height);
                }
                if (mDrawer != null) {
                    // Redraws the effects output with the identity display matrix; the drawer's
                    // texture becomes the frame sent on.
                    textureId = mDrawer.draw(textureId, mTexDisplayMatrix, 0, width, height, 0);
                    glCheckError("");
                }
            }
        }
        mClient.onProcessCallback(textureId, width, height, timestamp100n);
    }

    /**
     * Stores smoothing and whitening; non-zero values turn on the beauty path from the next frame,
     * and the change flag makes it resend all five strengths.
     */
    public void setBeautyParams(float level, float mCurSmooth, float mCurWhiten) {
        String logMessage = "" + level + ",smooth=" + mCurSmooth + ",whiten=" + mCurWhiten;
        this.mCurSmooth = mCurSmooth;
        this.mCurWhiten = mCurWhiten;
        mCurBeautyChanged = true;
    }

    /**
     * Stores the three reshape strengths under the same change-flag rule as setBeautyParams.
     */
    public void setFaceParams(float mCurLargeEye, float mCurShrinkFace, float mCurShrinkJaw) {
        String logMessage = "" + mCurLargeEye + ",ShrinkFace=" + mCurShrinkFace + ",ShrinkJaw=" + mCurShrinkJaw;
        this.mCurLargeEye = mCurLargeEye;
        this.mCurShrinkFace = mCurShrinkFace;
        this.mCurShrinkJaw = mCurShrinkJaw;
        mCurBeautyChanged = true;
    }

    /**
     * Listener callback that selects the named effect through EffectsHelper.
     */
    public void onTriggered(String effect) {
        EffectsHelper.selectEffect(this, effect);
    }

    /**
     * Listener callback that removes the named effect through EffectsHelper.
     */
    public void onGamePlay(String gamestr) {
        EffectsHelper.removeEffect(this, gamestr);
    }

    /**
     * Listener callback that adds the named effects through EffectsHelper.
     */
    public void onEffectPlayEnd(String effects) {
        EffectsHelper.addEffect(this, effects);
    }

    public void setZegoLiveRoom(ZegoLiveRoom inst) {
        mCurZegoLiveRoom = inst;
    }

    /**
     * Updates the picture settings; a new path is loaded on the next frame. The polling loop is
     * started only if it is not already running. The room is copied to a local variable each pass,
     * so a concurrent setZegoLiveRoom(null) cannot null it between the check and the call.
     */
    public void setSendPic(boolean isSend, String path, String alphaPath) {
        String logMessage = "" + isSend;
        mSendPicPath = path;
        mIsSendPic = isSend;
        mSendHLPicPath = alphaPath;
        if (!needRefreshAudioLevel) {
            needRefreshAudioLevel = true;
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    while (needRefreshAudioLevel) {
                        ZegoLiveRoom room = mCurZegoLiveRoom;
                        if (room != null) {
                            mCurAudioLevel = room.getCaptureSoundLevel();
                        }

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Controls whether the overlay needs a loaded texture before it is drawn.
     */
    public void setFourVideo(boolean isFourVideo) {
        String logMessage = "" + isFourVideo;
        mIsFourVideo = isFourVideo;
    }

    public void setIsPublishAudioMute(boolean isPublishAudioMute) {
        this.isPublishAudioMute = isPublishAudioMute;
    }
}
