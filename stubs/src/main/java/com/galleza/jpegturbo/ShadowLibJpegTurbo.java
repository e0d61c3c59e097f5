// Stand-in for the native library jpegturbo_android (libjpeg-turbo), which the app's own
// com.galleza.jpegturbo.LibJpegTurbo loads in its static initializer and binds its native method to;
// this host has no such library. Robolectric, the app's Android host, routes that class to this
// shadow (named in src/test/resources/robolectric.properties). It does the library's work in Java:
// the JPEG is decoded and encoded again at quality 75.
package com.galleza.jpegturbo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@Implements(className = "com.galleza.jpegturbo.LibJpegTurbo")
public class ShadowLibJpegTurbo {

    /** There is no native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Encodes jpegFile again into outFile; false when it is no readable image or outFile can't be written. */
    @Implementation
    protected static boolean nativeJpegTurboFile(String jpegFile, String outFile) {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(outFile))) {
            BufferedImage image = ImageIO.read(new File(jpegFile));
            if (image == null || out == null) return false;
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(0.75f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }
}
