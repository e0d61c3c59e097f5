// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom / com.zego.zegoavkit2, closed vendor engine). See ZegoLiveRoom.
package com.zego.zegoliveroom.constants;

/** Video settings by preset level (0 lowest .. 5 highest); the setters override single values. */
public class ZegoAvConfig {
    private static final int[][] RESOLUTIONS = {{240, 320}, {288, 352}, {360, 640}, {540, 960}, {720, 1280}, {1080, 1920}};
    private static final int[] BITRATES = {300 * 1000, 400 * 1000, 600 * 1000, 1200 * 1000, 1500 * 1000, 3000 * 1000};

    private int captureWidth, captureHeight, encodeWidth, encodeHeight, fps = 15, bitrate;

    public ZegoAvConfig(int level) {
        int l = Math.max(0, Math.min(level, RESOLUTIONS.length - 1));
        captureWidth = encodeWidth = RESOLUTIONS[l][0];
        captureHeight = encodeHeight = RESOLUTIONS[l][1];
        bitrate = BITRATES[l];
    }

    public ZegoAvConfig setVideoBitrate(int bitrate) { this.bitrate = bitrate; return this; }

    public ZegoAvConfig setVideoFPS(int fps) { this.fps = fps; return this; }

    public ZegoAvConfig setVideoCaptureResolution(int width, int height) { captureWidth = width; captureHeight = height; return this; }

    public ZegoAvConfig setVideoEncodeResolution(int width, int height) { encodeWidth = width; encodeHeight = height; return this; }

    public int getVideoCaptureResolutionWidth() { return captureWidth; }

    public int getVideoCaptureResolutionHeight() { return captureHeight; }

    public int getVideoFPS() { return fps; }
}
