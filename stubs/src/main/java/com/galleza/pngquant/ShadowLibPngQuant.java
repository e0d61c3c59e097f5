// Stand-in for the native library pngquant_android, which the app's own com.galleza.pngquant.LibPngQuant
// loads in its static initializer and binds its native method to; this host has no such library.
// Robolectric, the app's Android host, routes that class to this shadow (named in
// src/test/resources/robolectric.properties). It does the library's work in Java: the PNG is
// quantized to a palette of at most 256 colours, alpha kept, and written as an 8-bit PNG.
package com.galleza.pngquant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

@Implements(className = "com.galleza.pngquant.LibPngQuant")
public class ShadowLibPngQuant {

    /** There is no native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Quantizes src into dest; false when src is no readable image or dest can't be written. Each
     * pixel falls in a box of 16 levels per channel (ARGB); the 256 fullest boxes, each at the mean
     * colour of its pixels, make the palette, and every pixel takes the nearest palette colour.
     */
    @Implementation
    protected static boolean nativePngQuantFile(String src, String dest) {
        try {
            BufferedImage image = ImageIO.read(new File(src));
            if (image == null) return false;
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            long[][] sums = new long[65536][5];
            for (int p : pixels) {
                long[] box = sums[box(p)];
                box[0]++;
                for (int c = 0; c < 4; c++) box[c + 1] += (p >>> (24 - 8 * c)) & 0xFF;
            }
            Integer[] order = new Integer[65536];
            for (int i = 0; i < order.length; i++) order[i] = i;
            Arrays.sort(order, (a, b) -> Long.compare(sums[b][0], sums[a][0]));
            int size = 0;
            while (size < 256 && sums[order[size]][0] > 0) size++;
            int[] palette = new int[Math.max(size, 1)];
            byte[][] channels = new byte[4][palette.length];
            for (int i = 0; i < size; i++) {
                long[] box = sums[order[i]];
                for (int c = 0; c < 4; c++) {
                    int mean = (int) (box[c + 1] / box[0]);
                    channels[c][i] = (byte) mean;
                    palette[i] |= mean << (24 - 8 * c);
                }
            }
            int[] indexOfBox = new int[65536];
            Arrays.fill(indexOfBox, -1);
            IndexColorModel model = new IndexColorModel(8, palette.length, channels[1], channels[2], channels[3], channels[0]);
            BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, model);
            WritableRaster raster = out.getRaster();
            for (int i = 0; i < pixels.length; i++) {
                int b = box(pixels[i]);
                if (indexOfBox[b] < 0) indexOfBox[b] = nearest(palette, pixels[i]);
                raster.setSample(i % width, i / width, 0, indexOfBox[b]);
            }
            return ImageIO.write(out, "png", new File(dest));
        } catch (IOException e) {
            return false;
        }
    }

    /** The box of an ARGB colour: the top 4 bits of each channel. */
    private static int box(int argb) {
        return (argb >>> 28) << 12 | ((argb >>> 20) & 0xF) << 8 | ((argb >>> 12) & 0xF) << 4 | (argb >>> 4) & 0xF;
    }

    private static int nearest(int[] palette, int argb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            long distance = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                long d = ((palette[i] >>> shift) & 0xFF) - ((argb >>> shift) & 0xFF);
                distance += d * d;
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
