package app.sdk.base.util.common.io;

import android.content.Context;

import java.io.File;

import app.floatwindow.LogFileUtils;

/**
 * Directories of the app's files.
 */
public class DirUtils {

    /**
     * The root of the app's logs, made when missing.
     */
    public static String getLogDir(Context context) {
        File dir = new File(LogFileUtils.getLogRootDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
