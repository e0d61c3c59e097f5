/*
 * Native-backed processing settings, exposed as getter and setter pairs for rotation, face limit,
 * mirroring, debug, asynchronous detection, stability and video mode; the handle starts at zero
 * before initialize.
 */
package com.dalrerio;

public class FaceProcessorParams {

    public long ptr;

    public FaceProcessorParams() {
        ptr = 0;
        initialize();
    }

    @Override
    public native void finalize() throws Throwable;


    public native void initialize();


    public native int getScreenRotate();

    /**
     * FaceDetect passes 360 minus its caller's angle here.
     */
    public native void setScreenRotate(int rotate);


    public native int getFaceRotate();

    public native void setFaceRotate(int rotate);


    public native int getMaxFaces();

    /**
     * FaceDetect sets this to 5 before every process call.
     */
    public native void setMaxFaces(int faces);


    public native boolean getMirrored();

    public native void setMirrored(boolean isMirrored);


    public native boolean getDebugOn();

    public native void setDebugOn(boolean isDebugOn);


    public native boolean getAsynchronousFaceDetect();

    public native void setAsynchronousFaceDetect(boolean enableFaceDetect);


    public native boolean getStableFlag();

    public native void setStableFlag(boolean isStable);


    public native boolean getVideoMode();

    public native void setVideoMode(boolean isVedioMode);


}
