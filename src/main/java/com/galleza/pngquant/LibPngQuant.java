/*
 * Checks the PNG input and output files and deletes any existing output. It then runs a native
 * quantizer, loaded from a shared library, on the two absolute paths. The native call is timed,
 * and on success a summary of the input size, output size and elapsed time is built.
 */
package com.galleza.pngquant;

import java.io.File;

public class LibPngQuant {

    static {
        System.loadLibrary("pngquant_android");
    }

    public static native boolean nativePngQuantFile(String src, String dest);

    public static boolean quantizePngFile(File inputFile, File outputFile) {
        if (inputFile == null) {
            throw new NullPointerException("input file can not be Null.");
        }

        // A missing or zero-length input is rejected before any native code runs.
        if (!inputFile.exists() || inputFile.length() <= 0) {
            throw new IllegalArgumentException("input file is not exists or length <= 0.");
        }

        if (outputFile == null) {
            throw new NullPointerException("output file can not be NULL.");
        }

        if (outputFile.exists()) {
            outputFile.delete();
        }

        String inputPath = inputFile.getAbsolutePath();
        String outputPath = outputFile.getAbsolutePath();
        // The start time is taken just before the native call, so the measured time covers only
        // that call.
        long startTime = System.currentTimeMillis();

        boolean result = nativePngQuantFile(inputPath, outputPath);
        if (result) {
            String message = "input=" + inputFile.length() + ", " +
                    "output=" + outputFile.length() + ", " +
                    "time=" + (System.currentTimeMillis() - startTime);
        }
        return result;
    }


}
