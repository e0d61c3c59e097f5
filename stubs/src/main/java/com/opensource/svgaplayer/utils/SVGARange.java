// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry): a frame range to play.
package com.opensource.svgaplayer.utils;

public class SVGARange {
    private final int location;
    private final int length;

    public SVGARange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }
}
