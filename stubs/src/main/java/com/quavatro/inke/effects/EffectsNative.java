// Stand-in for the native face-effects engine (com.quavatro.inke.effects.EffectsNative, a JNI library
// that is not in the tree). There is no engine, so init answers -1 (no handle) and callers skip the
// effects; process hands the input texture back unchanged.
package com.quavatro.inke.effects;

import android.content.res.AssetManager;

public final class EffectsNative {
    private EffectsNative() {
    }

    public static int init(Object imageLoader, String loadMethod, int width, int height, AssetManager assets) {
        return -1;
    }

    public static void setOutput(int handle, int width, int height, int textureId) {
    }

    public static void addListener(int handle, IKCVEffectsListener listener, int type) {
    }

    public static void applyEffectParam(int handle, int effectType, boolean enable, String params, int flag) {
    }

    public static void updateFrameData(int handle, int frameFaceDataId) {
    }

    public static int process(int handle, int textureId, float[] matrix, long timestampMs) {
        return textureId;
    }

    public static void uninit(int handle) {
    }
}
