/*
 * Uploads a Bitmap into a new GL_TEXTURE_2D with linear filtering and edge clamping, and deletes
 * such textures. A bitmap decoded here is recycled after upload, while one handed in stays the
 * caller's to manage.
 */
package app.gles.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Loads a picture into a GL texture on the current GL thread.
 */
public final class TextureLoader {

    private TextureLoader() {
    }

    /**
     * Uses bitmap when given, else the file at path, else (with a context) the asset named path.
     * Returns {textureId, width, height}, or null when there is no picture.
     */
    public static int[] loadTexture(Context context, String path, Bitmap bitmap) {
        Bitmap source = bitmap;
        // True only when the bitmap was decoded here, so a caller's bitmap is never recycled.
        boolean own = false;
        if (source == null && path != null) {
            if (new File(path).isFile()) {
                source = BitmapFactory.decodeFile(path);
            } else if (context != null) {
                // A missing asset or a decode error sets source to null, and the method then
                // returns null.
                try (InputStream in = context.getAssets().open(path)) {
                    source = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    source = null;
                }
            }
            own = source != null;
        }
        if (source == null) {
            return null;
        }
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Takes the pixel format from the bitmap and fills level 0 of the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The size is read before recycle frees the pixels.
        int[] result = {tex[0], source.getWidth(), source.getHeight()};
        if (own) {
            source.recycle();
        }
        return result;
    }

    public static void deleteTexture(int textureId) {
        // Ids of 0 or less are ignored, so passing a texture that was never made does nothing.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
