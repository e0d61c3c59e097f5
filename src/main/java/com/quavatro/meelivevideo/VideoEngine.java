package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * Loads the native libraries of the media engine (the player's ffmpeg, SDL and player libraries)
 * once per process.
 */
public final class VideoEngine {

    public static final String[] LIBRARIES = {"ijkffmpeg", "ijksdl", "ijkplayer"};

    private static volatile Boolean sLoaded;

    private VideoEngine() {
    }

    /**
     * True when every library is loaded. A failed load is not tried again; the players then run
     * without the native engine.
     */
    public static synchronized boolean loadLibraries() {
        if (sLoaded == null) {
            boolean loaded = true;
            for (String library : LIBRARIES) {
                try {
                    System.loadLibrary(library);
                } catch (UnsatisfiedLinkError | SecurityException e) {
                    SDKToolkit.INKELOGE("VideoEngine", "cannot load " + library + ": " + e.getMessage());
                    loaded = false;
                    break;
                }
            }
            sLoaded = loaded;
        }
        return sLoaded;
    }
}
