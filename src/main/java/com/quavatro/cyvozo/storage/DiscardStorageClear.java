/*
 * Removes the stored file that belongs to a disabled cache directory. The constructor builds a
 * CacheDir named storage.clear-discard, itself set to disabled, as the place those files live.
 * clearIfDiscardable turns a directory's absolute path into a key through RegisterStorageItem,
 * looks up the file of that name under storage and deletes it if it exists. Enabled directories
 * are left untouched. RegisterStorageItem also records the path, whether the directory was
 * enabled, a registration time and a version number.
 */
package com.quavatro.cyvozo.storage;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import lib.app.base.core.common.utils.HashUtils;
import i.n.a.cache.CacheDir;
import i.n.a.cache.CacheManager;
import i.n.a.cache.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 废弃磁盘管理，清理已经废弃的文件
 */
public class DiscardStorageClear {

    public final CacheDir storage;

    public DiscardStorageClear(int time, TimeUnit unit) {
        CacheDir.Builder builder = CacheDir.newBuilder("storage.clear-discard");
        builder.setDirProvider(CacheDir.filesDirProvider);
        builder.setEnabled(false);

        storage = builder.build();
        unit.toMillis(time);
    }

    /**
     * The same directory path always hashes to the same key, so repeated calls on one directory
     * target the same file; once it is deleted, later calls find nothing and do nothing.
     */
    public void clearIfDiscardable(CacheDir dir) {
        if (!dir.isEnabled()) {
            RegisterStorageItem item = new RegisterStorageItem(dir);
            File file = storage.getFile(item.getKey());
            if (file.exists()) {
                FileUtils.deleteFile(file);
            }
        }
    }

    public static class RegisterStorageItem implements ProguardKeep {

        public boolean clearable = true;
        public String storagePath = "";
        public long lastRegisterTime = System.currentTimeMillis();
        public int version = 1;

        /**
         * clearable mirrors dir.isEnabled() at construction and lastRegisterTime is reset to now;
         * version keeps its default of 1.
         */
        public RegisterStorageItem(CacheDir dir) {
            lastRegisterTime = System.currentTimeMillis();
            clearable = dir.isEnabled();
            storagePath = dir.getDir().getAbsolutePath();
        }

        /**
         * Two items for the same absolute path give the same key, whatever their other fields
         * hold.
         */
        public String getKey() {
            return HashUtils.hash(storagePath);
        }

        @Override
        public String toString() {
            return "RegisterStorageItem{" +
                    "clearable=" + clearable +
                    ", storagePath='" + storagePath + '\'' +
                    ", lastRegisterTime=" + lastRegisterTime +
                    ", version=" + version +
                    '}';
        }
    }
}
