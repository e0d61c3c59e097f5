package app.core.base.data.storage;

import android.content.Context;

import java.io.File;

import app.base.core.common.context.GlobalContext;

/**
 * The app's own cache folder inside the system cache dir, with sub-folders for images and
 * videos. Each getter creates its folder when missing.
 */
public final class CacheDirectory {
    private static final String DIRECTORY_NAME = "app_cache";

    private CacheDirectory() {
    }

    public static String getDirectoryName() {
        return DIRECTORY_NAME;
    }

    /**
     * The root folder's path, ending with a separator.
     */
    public static String getCacheDir() {
        return path(root());
    }

    public static String imageCacheDir() {
        return path(sub("image"));
    }

    public static String videoCacheDir() {
        return path(sub("video"));
    }

    /**
     * Bytes held under the root folder.
     */
    public static long getCacheSize() {
        return size(root());
    }

    /**
     * Empties the root folder and keeps it.
     */
    public static void clearAll() {
        clear(root());
    }

    /**
     * Empties the folder at path and keeps it.
     */
    public static void clearDirectory(String path) {
        if (path != null) {
            clear(new File(path));
        }
    }

    /**
     * Removes the folder with everything in it.
     */
    public static void deleteDirectory(File dir) {
        if (dir != null) {
            clear(dir);
            dir.delete();
        }
    }

    private static File root() {
        Context context = GlobalContext.getAppContext();
        File dir = new File(context.getCacheDir(), DIRECTORY_NAME);
        dir.mkdirs();
        return dir;
    }

    private static File sub(String name) {
        File dir = new File(root(), name);
        dir.mkdirs();
        return dir;
    }

    private static String path(File dir) {
        return dir.getAbsolutePath() + File.separator;
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clear(child);
            }
            child.delete();
        }
    }
}
