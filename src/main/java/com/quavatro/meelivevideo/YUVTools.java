package com.quavatro.meelivevideo;

/**
 * Colour conversions of raw frames.
 */
public final class YUVTools {

    private YUVTools() {
    }

    /**
     * RGBA bytes (4 per pixel, as glReadPixels gives them) to I420: the full Y plane, then U and V
     * at quarter size (BT.601, limited range). yuv needs width * height * 3 / 2 bytes.
     */
    public static void ARGBToYUV420(byte[] rgba, byte[] yuv, int width, int height) {
        int frameSize = width * height;
        int uIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = index * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[index] = (byte) clamp(y);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    if (uIndex < frameSize + frameSize / 4) {
                        yuv[uIndex++] = (byte) clamp(u);
                    }
                    if (vIndex < yuv.length) {
                        yuv[vIndex++] = (byte) clamp(v);
                    }
                }
                index++;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
