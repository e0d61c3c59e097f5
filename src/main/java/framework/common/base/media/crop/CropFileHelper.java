package framework.common.base.media.crop;

import android.content.Context;

import java.io.File;

/**
 * Where cropped pictures are kept: "crop" in the app's external cache (internal cache when there is
 * no external storage).
 */
public final class CropFileHelper {

    private CropFileHelper() {
    }

    public static String getCropDir(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return new File(cache, "crop").getAbsolutePath();
    }
}
