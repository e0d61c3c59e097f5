/*
 * Checks the input and output files in Java, then passes their absolute paths to a native JPEG
 * routine that is loaded from a shared library when the class initializes.
 */
package com.galleza.jpegturbo;

import java.io.File;

public class LibJpegTurbo {

    static {
        System.loadLibrary("jpegturbo_android");
    }

    public static native boolean nativeJpegTurboFile(String jpegFile, String outFile);

    public static boolean encodeJpegFile(File jpegFile, File outFile) {
        if (jpegFile == null) {
            throw new NullPointerException("input file can not be Null.");
        }

        // A zero-length input is rejected just like a missing one.
        if (!jpegFile.exists() || jpegFile.length() <= 0) {
            throw new IllegalArgumentException("input file is not exists or length <= 0.");
        }

        if (outFile == null) {
            throw new NullPointerException("output file can not be NULL.");
        }

        // Any existing output file is deleted first, so the native call starts with no file at
        // that path.
        if (outFile.exists()) {
            outFile.delete();
        }

        return nativeJpegTurboFile(jpegFile.getAbsolutePath(), outFile.getAbsolutePath());
    }


}
