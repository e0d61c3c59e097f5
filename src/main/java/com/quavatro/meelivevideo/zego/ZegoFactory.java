/*
 * Hands out one lazily created audio-live wrapper and one AV-live wrapper, using volatile fields
 * and double-checked locking on each implementation class. The first creation of either wrapper
 * first registers the SDK context through globalInit, so that runs before any wrapper exists. An
 * unrecognised key returns null. releaseInstance releases and clears both wrappers, so the next
 * request builds a new one and registers the context again.
 */
package com.quavatro.meelivevideo.zego;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;

public class ZegoFactory {

    /**
     * The only two keys getZegoWrapper recognises; any other value yields null.
     */
    public static final int AUDIO_LIVE = -100;
    public static final int AV_LIVE = -200;

    public static volatile AudioLiveImpl mAudioLiveInstance;
    public static volatile AVLiveImpl mAVLiveInstance;

    /**
     * For example, AUDIO_LIVE (-100) returns mAudioLiveInstance, creating it under the class lock
     * if the unlocked check saw null; the second check inside the lock stops two threads from both
     * creating it.
     */
    public static IZegoSaber getZegoWrapper(int value) {
        BaseLiveImpl wrapper = null;
        switch (value) {
            case AUDIO_LIVE: {
                if (mAudioLiveInstance == null) {
                    synchronized (AudioLiveImpl.class) {
                        if (mAudioLiveInstance == null) {
                            globalInit(SDKToolkit.getApplicationContext());
                            mAudioLiveInstance = new AudioLiveImpl();
                        }
                    }
                }
                wrapper = mAudioLiveInstance;
                break;
            }
            case AV_LIVE: {
                if (mAVLiveInstance == null) {
                    synchronized (AVLiveImpl.class) {
                        if (mAVLiveInstance == null) {
                            globalInit(SDKToolkit.getApplicationContext());
                            mAVLiveInstance = new AVLiveImpl();
                        }
                    }
                }
                wrapper = mAVLiveInstance;
                break;
            }
        }
        return wrapper;
    }

    /**
     * SDK的全局初始化
     */
    public static void globalInit(final Context context) {
        String debug = "globalInit,context=" + context;
        int errorcode;

        // 设置SDK的上下文
        errorcode = ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Override
            public Application getAppContext() {
                if (context instanceof Activity) {
                    return ((Activity) context).getApplication();
                }
                // Any context that is not an Activity must be an Application, or this cast throws
                // ClassCastException.
                return (Application) context;
            }

            @Override
            public String getLogPath() {
                if (context == null)
                    return null;
                // Logs go to "inkesdk" under the external files directory when storage is mounted
                // and that directory is available, and otherwise under the internal files
                // directory.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = context.getExternalFilesDir(null);
                    if (dir != null) {
                        return dir.getAbsolutePath() + File.separator + "inkesdk";
                    } else {
                        return context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
                    }
                } else {
                    return context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
                }
            }

            @Override
            public String getSoFullPath() {
                return null;
            }
        });

        if (errorcode > 0) {
            String error = " ZegoLiveRoom.setSDKContext fail errorcode=" + errorcode;
        }
    }

    /**
     * 释放ZegoSDK
     */
    public static void releaseInstance() {
        // Each wrapper is released before its field is cleared; the next getZegoWrapper call
        // creates a new instance and calls globalInit again.
        if (mAudioLiveInstance != null) {
            mAudioLiveInstance.release();
            mAudioLiveInstance = null;
        }

        if (mAVLiveInstance != null) {
            mAVLiveInstance.release();
            mAVLiveInstance = null;
        }
    }

}
