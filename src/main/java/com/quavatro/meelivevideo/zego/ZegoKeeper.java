/*
 * Static entry points that route SDK test mode and app info through the audio-live wrapper, which
 * is created on first use (running global SDK init), and release both wrappers through
 * ZegoFactory.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

public class ZegoKeeper {

    public static void releaseZegoSDK() {
        ZegoFactory.releaseInstance();
    }

    public static void setZegoTestEnv(boolean testEnv) {
        IZegoSaber wrapper = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        wrapper.setTestEnv(testEnv);
    }

    public static void setZegoAppInfo(long appId, byte[] signKey) {
        IZegoSaber wrapper = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        wrapper.setSDKInfo(appId, signKey);
    }

    public static void setZegoAppInfo(int avTYpe, long appId, byte[] signKey) {
        IZegoSaber wrapper = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        wrapper.setSDKInfo(avTYpe, appId, signKey);
    }
}
