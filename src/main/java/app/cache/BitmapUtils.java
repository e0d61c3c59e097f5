/*
 * Decodes a full Bitmap from Base64 text, or reads only the pixel size of an image file.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Pair;

public class BitmapUtils {
    public BitmapUtils() {
    }

    /**
     * Base64.decode throws IllegalArgumentException when the text is not valid Base64.
     */
    public static Bitmap decodeBase64Bitmap(String image) {
        // Bytes that are not an image make decodeByteArray return null.
        byte[] imageByteArray = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
    }

    public static Pair<Integer, Integer> decodeImageSize(String sourceUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceUri, options);
        // A missing or undecodable file leaves outWidth and outHeight at -1, giving the pair (-1,
        // -1).
        return new Pair<>(options.outWidth, options.outHeight);
    }
}
