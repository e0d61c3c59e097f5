// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry). The stand-in parser does
// not decode SVGA files: an entity only carries its frame count and rate, so playback shows nothing but runs
// its timing and callbacks.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private int frames;
    private final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }

    /** Releases what the entity holds; afterwards it has no frames. */
    public void clear() {
        frames = 0;
    }
}
