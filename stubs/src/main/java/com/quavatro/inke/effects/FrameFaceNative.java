// Stand-in for the native per-frame face data store of the effects engine
// (com.quavatro.inke.effects.FrameFaceNative, JNI, not in the tree). Without the engine no frame data
// is kept: newFrameFaceData answers -1 and the other calls do nothing.
package com.quavatro.inke.effects;

public final class FrameFaceNative {
    private FrameFaceNative() {
    }

    public static int newFrameFaceData(long timestampMs) {
        return -1;
    }

    public static void addFace(int frameFaceDataId, int index, float[] points, float[] eulers, float eyeDistance) {
    }

    public static void releaseFrameData(int frameFaceDataId) {
    }
}
