/*
 * Computes a size with the target's aspect ratio that encloses the source.
 */
package i.f.c.link.size;

import kotlin.Pair;

public final class ImageSizeUtil {
    public static final Pair<Integer, Integer> fitSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float srcRatio = (((float) srcHeight) * 1.0f) / ((float) srcWidth);
        float dstRatio = (((float) dstHeight) * 1.0f) / ((float) dstWidth);
        // Ratios are height over width, and the mismatched side is enlarged. For example, a
        // 100x200 source (ratio 2) with a 1:1 target becomes 200x200. Equal ratios return the
        // source size unchanged.
        return srcRatio == dstRatio ? new Pair<>(Integer.valueOf(srcWidth), Integer.valueOf(srcHeight)) : srcRatio > dstRatio ? new Pair<>(Integer.valueOf((int) (((float) srcHeight) / dstRatio)), Integer.valueOf(srcHeight)) : new Pair<>(Integer.valueOf(srcWidth), Integer.valueOf((int) (((float) srcWidth) * dstRatio)));
    }
}
