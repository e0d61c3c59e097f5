/*
 * Finds the app's log directories and lists the paths to hand to a log upload. getLogRootDir picks
 * the external files directory when storage is mounted and the internal files directory otherwise.
 * The crash and SDK subdirectories sit under that root. getLogFilePaths prunes files older than
 * maxAgeMillis from each subdirectory that exists before adding it.
 */
package app.floatwindow;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.core.base.data.storage.CacheDirectory;
import app.context.AppContext;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class LogFileUtils {
    /**
     * Equals 604,800,000 ms.
     */
    public static long maxAgeMillis = 7 * 24 * 3600 * 1000L;//日志保留周期(单位:ms)，为7天

    public static void deleteExpiredFiles(File file) {
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        // listFiles is called only for its filter's side effect: the filter deletes each entry
        // whose last modification is older than maxAgeMillis, and the returned array is discarded.
        // A subdirectory is removed only if it is empty, because File.delete fails on a non-empty
        // directory.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File oldFile) {
                if (oldFile == null || !oldFile.exists()) {
                    return true;
                }
                if (System.currentTimeMillis() - oldFile.lastModified() > maxAgeMillis) {
                    return !oldFile.delete();
                }
                return true;
            }
        });
    }

    public static File getCrashErrorDir() {
        return new File(getLogRootDir(), "crashError");
    }

    /**
     * Returns null for a missing entry or a plain file, which getLogFilePaths then skips through
     * its isEmpty check.
     */
    public static String getSubDirIfExists(String dir) {
        File file = new File(getLogRootDir(), dir);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        deleteExpiredFiles(file);
        return file.getAbsolutePath();
    }

    public static ArrayList<String> getLogFilePaths() {
        ArrayList<String> paths = new ArrayList<>();
        // The cache directory and the network record file are added whether or not they exist.
        paths.add(CacheDirectory.getCacheDir());

        String inkeSdkDir = getSubDirIfExists("inkesdk");
        if (!TextUtils.isEmpty(inkeSdkDir)) {
            paths.add(inkeSdkDir);
        }

        String crashErrorDir = getSubDirIfExists("crashError");
        if (!TextUtils.isEmpty(crashErrorDir)) {
            paths.add(crashErrorDir);
        }

        File networkRecordFile = new File(AppContext.getContext().getFilesDir(), "netWorkRecord.txt");
        paths.add(networkRecordFile.getAbsolutePath());

        return paths;
    }

    public static String getLogRootDir() {
        Context context = AppContext.getContext();
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
