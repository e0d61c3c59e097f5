/*
 * Builds a timestamped JPEG path under the app cache directory and inserts a MediaStore image row
 * whose title is that path, trying the external images table first and the internal one if that
 * throws.
 */
package app.media.temp;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import app.context.AppContext;
import app.log.Logger2;

/**
 * 临时图片文件
 */

public class TempImageFile {

    public static String createTempImagePath() {
        String cacheDir = AppContext.getContext().getCacheDir().getAbsolutePath();
        // e.g. cache dir /x/cache at time 1000 ms gives /x/cache/tmp_img_1000.jpg.
        if (!cacheDir.endsWith("/")) {
            return cacheDir + "/" + "tmp_img_" + System.currentTimeMillis() + ".jpg";
        }
        // 以 "/" 结尾时直接返回目录路径
        return cacheDir;
    }

    public static Uri saveImageToMediaStore() {
        String absolutePath = createTempImagePath();

        ContentValues contentValues = new ContentValues();
        // Only TITLE is set, holding the generated path; no file is written by this class.
        contentValues.put(MediaStore.Images.Media.TITLE, absolutePath);
        try {
            return AppContext.getContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
            // The internal table is tried only when the external insert throws; null is returned
            // if both throw, and insert itself may also return null.
            try {
                return AppContext.getContext().getContentResolver()
                        .insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
            } catch (Exception ex) {
                Logger2.error(ex.getMessage());
            }
        }
        return null;
    }
}
