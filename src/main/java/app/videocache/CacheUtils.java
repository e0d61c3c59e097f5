package app.videocache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import app.context.AppContext;
import app.image.FrescoConfig;

/**
 * Where media caches live: the app's cache folders, the video/audio cache of the players and the
 * image cache.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static String getInternalCacheDir() {
        return AppContext.getAppContext().getCacheDir().getAbsolutePath();
    }

    /**
     * The external cache folder, or the internal one when there is no external storage.
     */
    public static String getExternalCacheDir() {
        Context context = AppContext.getAppContext();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * Root of the player media cache.
     */
    public static String getCacheRoot() {
        return dir(getExternalCacheDir(), "media-cache");
    }

    /**
     * Folder the players preload and cache media into.
     */
    public static String getCacheDir() {
        return dir(getCacheRoot(), "video");
    }

    /**
     * Fresco's main disk cache (see FrescoConfig.buildMainDiskCacheConfig).
     */
    public static String getImageCacheDir() {
        return FrescoConfig.getStorageRoot() + FrescoConfig.getAppName() + "cache";
    }

    /**
     * The cache file of url (named by its md5), whether or not it exists yet.
     */
    public static String getCacheFile(String url) {
        return new File(getCacheDir(), md5(url)).getAbsolutePath();
    }

    /**
     * The address to play url from: its cache file once that is complete, else url itself.
     */
    public static String toProxyUrl(String url) {
        File file = new File(getCacheFile(url));
        return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : url;
    }

    private static String dir(String parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
