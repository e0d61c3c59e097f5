/*
 * Describes one named cache folder under an app-specific root, which sits in the app's internal
 * files or cache storage and is set up through Builder. getDir works out the folder on first use:
 * it asks the provider for the root, creates the root and then the named child, and keeps the
 * result in cachedDir. Every later call returns that stored value. getFile resolves a name inside
 * that folder. If the file is missing there but exists in the optional fallback folder, getFile
 * moves it across, or keeps using the fallback copy when the move fails.
 */
package i.n.a.cache;

import android.Manifest;
import android.os.Environment;

import app.context.AppContext;
import app.base.util.function.Supplier2;
import common.core.permission.PermissionChecker;
import app.log.Logger2;
import app.channel.ChannelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CacheDir {

    /**
     * Default provider. It builds the root inside the internal files directory on every get()
     * call, so the root name follows the environment check at call time.
     */
    public static final Supplier2<File> filesDirProvider = new Supplier2<File>() {
        @Override
        public File get() {
            return new File(AppContext.getContext().getFilesDir(), CacheDir.getRootName());
        }
    };

    /**
     * Same root name, placed under the app's cache directory, which Android may clear when storage
     * runs low.
     */
    public static final Supplier2<File> cacheDirProvider = new Supplier2<File>() {
        @Override
        public File get() {
            return new File(AppContext.getContext().getCacheDir(), CacheDir.getRootName());
        }
    };

    public final String dirName;

    public final Supplier2<File> dirProvider;

    /**
     * Written once by getDir. It is volatile so other threads see the finished File.
     */
    public volatile File cachedDir;
    public final boolean enabled;
    /**
     * Null means getFile has no second place to look for a file.
     */
    public final File fallbackDir;

    public static String getRootName() {
        return getAppDirName();
    }

    public static String getAppDirName() {
        // A test environment gets a different folder name, so test runs and normal runs do not
        // share cached files.
        return !ChannelUtil.isTestEnvironment() ? "Inke" : "Inke.Test";
    }

    public static boolean isExternalWritable() {
        // Both conditions must hold: storage in the MEDIA_MOUNTED state and WRITE_EXTERNAL_STORAGE
        // granted. Either one missing gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && PermissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static Builder newBuilder(String baseName) {
        return new Builder(baseName);
    }

    /**
     * Synchronized so two threads cannot build the folder at once. The root is created before the
     * child because the child lives inside it. ensureDirExists does not report a failure, so
     * cachedDir is stored even if creation failed, and later calls do not retry.
     */
    public synchronized File getDir() {
        if (this.cachedDir == null) {
            File root = this.dirProvider.get();
            CacheManager.ensureDirExists(root);
            File dir = new File(root, this.dirName);
            CacheManager.ensureDirExists(dir);
            this.cachedDir = dir;
        }
        return this.cachedDir;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Copies the builder's values, so changes made to the builder after build() do not reach this
     * object.
     */
    public CacheDir(Builder builder) {
        this.dirProvider = Builder.getDirProvider(builder);
        this.dirName = Builder.getBaseName(builder);
        this.enabled = Builder.isEnabled(builder);
        new UnmodifiableList(Builder.getTtlRules(builder));
        this.fallbackDir = Builder.getDir(builder);
    }

    public File getFile(String name) {

        // The call to getDir also creates the folders the first time it runs.
        File file = new File(getDir(), name);
        if (file.exists()) {
            return file;
        }
        if (this.fallbackDir != null) {
            File fallbackFile = new File(this.fallbackDir, name);
            // move a file left in the fallback dir; keep using it if the move fails
            if (fallbackFile.exists() && !file.exists() && !fallbackFile.renameTo(file)) {
                Logger2.log("rename失败, from:" + fallbackFile + ", to: " + file);
                return fallbackFile;
            }
        }
        // The file may not exist yet. For example, getFile("a.jpg") with no copy in either place
        // returns a path in getDir() that the caller still has to create.
        return file;
    }

    public static class Builder {
        public final String baseName;
        public File dir;
        /**
         * By default the folder goes under internal files storage.
         */
        public volatile Supplier2<File> dirProvider = filesDirProvider;
        public boolean enabled = true;
        /**
         * Each addTtl call appends one TimeLimit. Repeated day counts are kept as separate
         * entries.
         */
        public final List<Object> ttlRules = new ArrayList();

        public Builder(String baseName) {
            this.baseName = baseName;
        }

        /**
         * Static accessors that the CacheDir constructor uses to read the builder.
         */
        public static Supplier2 getDirProvider(Builder builder) {
            return builder.dirProvider;
        }

        public static String getBaseName(Builder builder) {
            return builder.baseName;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static List getTtlRules(Builder builder) {
            return builder.ttlRules;
        }

        public static File getDir(Builder builder) {
            return builder.dir;
        }

        /**
         * The supplier must not be null, because getDir calls get() on it.
         */
        public Builder setDirProvider(Supplier2<File> supplier) {
            this.dirProvider = supplier;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Adds an expiration rule of the given number of days.
         *
         * @return builder
         */
        public Builder addTtl(int day) {
            this.ttlRules.add(new TimeLimit(day, TimeUnit.DAYS));
            return this;
        }

        /**
         * create a cache dir
         *
         * @return a new {@link CacheDir} object
         */
        public CacheDir build() {
            return new CacheDir(this);
        }
    }
}
