/*
 * Configures and starts Fresco. The pipeline config uses the app's HTTP client, a memory cache
 * sized from the device memory class, RGB_565 bitmaps, downsampling, the custom executors, two
 * disk caches and a memory trim registry. Before initializing, it probes for the native image
 * library and falls back to Java-heap buffers when the library is missing. Both disk caches live
 * under a storage root that is computed once and cached in storageRoot.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.bugly.crashreport.CrashReport;

import app.context.AppContext;
import app.core.base.data.storage.CacheDirectory;
import app.lib.core.network.http.ContextProvider;

import java.io.File;

public class FrescoConfig {

    public static void initialize(Context context) {
        ImagePipelineConfig.Builder builder = buildPipelineConfig(context);
        // Passed to Fresco.initialize as its native-code flag, so it has to agree with the memory
        // chunk type chosen on the builder.
        boolean nativeCode = true;
        try {
            System.loadLibrary("imagepipeline");
        } catch (UnsatisfiedLinkError e) {
            // no native image library on this host: pictures are kept in Java memory and decoded by the platform
            nativeCode = false;
            builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true);
        }
        Fresco.initialize(context, builder.build(), null, nativeCode);
    }

    public static Bitmap.Config getBitmapConfig() {
        // RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888, so bitmaps take less
        // memory but lose transparency.
        return Bitmap.Config.RGB_565;
    }

    public static String getAppName() {
        return CacheDirectory.getDirectoryName();
    }

    public static ImagePipelineConfig.Builder buildPipelineConfig(Context context) {
        // The same registry gets system memory callbacks from here and is handed to the pipeline
        // below, so system trim events reach every cache that Fresco registers with it.
        MemoryTrimRegistry registry = new MemoryTrimRegistry();
        context.registerComponentCallbacks(registry);

        return OkHttpImagePipelineConfigFactory
                .newBuilder(context, ContextProvider.getHttpClient())
                .setBitmapMemoryCacheParamsSupplier(
                        new MemoryCacheSupplier(AppContext
                                .getActivityManager())) // 图片缓存控制
                .setBitmapsConfig(getBitmapConfig()) // 图片格式控制
                .setDownsampleEnabled(true) // 图片缩放支持
                .setExecutorSupplier(new ExecutorPool()) // 线程池支持
                .setMainDiskCacheConfig(buildMainDiskCacheConfig())
                .setSmallImageDiskCacheConfig(buildSmallDiskCacheConfig())
                .setMemoryTrimmableRegistry(registry);
    }

    public static DiskCacheConfig buildMainDiskCacheConfig() {
        // Creates the root + app name + "cache" path, with its parents, when it does not exist
        // yet.
        String bitmapCacheDir = getStorageRoot() + getAppName() + "cache";
        File dir = new File(bitmapCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return DiskCacheConfig.newBuilder(AppContext.getContext())
                .setBaseDirectoryPath(new File(getStorageRoot() + getAppName()))
                .setBaseDirectoryName("cache")
                .setMaxCacheSize(40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .setVersion(0).build();
    }

    public static DiskCacheConfig buildSmallDiskCacheConfig() {
        // Same layout and limits as the main cache, placed one level down under a "small" folder
        // for the small-image cache.
        String bitmapCacheDir = getStorageRoot() + getAppName() + "small" + File.separator + "cache";
        File dir = new File(bitmapCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return DiskCacheConfig.newBuilder(AppContext.getContext())
                .setBaseDirectoryPath(new File(getStorageRoot() + getAppName() + "small"))
                .setBaseDirectoryName("cache")
                .setMaxCacheSize(40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .setVersion(0).build();
    }

    /**
     * Cache for getStorageRoot, where an empty string means not yet computed. A non-empty value
     * assigned from outside is returned as-is, with no separator added.
     */
    public static String storageRoot = "";

    /**
     * Synchronized so that concurrent first calls compute and store the root only once.
     */
    public synchronized static String getStorageRoot() {
        if (storageRoot.isEmpty()) {
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    storageRoot = AppContext.getApplicationInfo().dataDir;
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception(
                        "FrescoInitialize.getStorageRootDirectory() error", e));
                // 发生异常直接获取data目录
                storageRoot = AppContext.getApplicationInfo().dataDir;
            }
            // A null directory becomes "", which the next step turns into "/". After the first
            // call the field is therefore never empty, and the lookup is not repeated.
            if (storageRoot == null) {
                storageRoot = "";
            }
            // Guarantees a trailing separator so callers can append names directly; for example
            // "/data/x" becomes "/data/x/".
            if (!storageRoot.endsWith(File.separator)) {
                storageRoot += File.separator;
            }
        }
        return storageRoot;
    }
}
