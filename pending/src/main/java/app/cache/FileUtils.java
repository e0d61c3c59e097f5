package app.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.Logger;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    /**
     * Bit 4 in mask means the caller left deleteExisting out, and it then defaults to true.
     */
    public static File getCacheFile$default(FileUtils fileUtils, Context context, String name, boolean deleteExisting, int mask, Object marker) {
        if ((mask & 4) != 0) {
            deleteExisting = true;
        }
        return fileUtils.getCacheFile(context, name, deleteExisting);
    }

    /**
     * Closes each argument in order. An IOException is logged and does not stop the closing of the
     * rest.
     */
    public final void closeQuietly(Closeable... closeable) {
        m.a0.c.r_2.c(closeable, "closeable");
        if (!(closeable.length == 0)) {
            int length = closeable.length;
            for (int index = 0; index < length; index++) {
                try {
                    closeable[index].close();
                } catch (IOException e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }

    public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        m.a0.c.r_2.c(inputStream, "src");
        m.a0.c.r_2.c(outputStream, "dst");
        m.z.a_2.b(inputStream, outputStream, 0, 2, null);
    }

    /**
     * A null or empty path is ignored. The result of delete() is discarded.
     */
    public final void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new File(path).delete();
    }

    /**
     * True only for a file that exists and has a length greater than zero.
     */
    public final boolean hasContent(String path) {
        m.a0.c.r_2.c(path, "path");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * An empty name returns the cache directory itself. Otherwise the file is not created here.
     * With deleteExisting, any earlier file of that name is removed first, so the caller starts
     * from nothing.
     */
    public final File getCacheFile(Context context, String name, boolean deleteExisting) {
        m.a0.c.r_2.c(context, "context");
        m.a0.c.r_2.c(name, "name");
        if (TextUtils.isEmpty(name)) {
            return new File(getCacheDirPath(context));
        }
        File file = new File(getCacheDirPath(context), name);
        if (deleteExisting && file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Uses the external cache directory only when external storage is mounted, and falls back to
     * the internal one otherwise. A missing directory is created, and the path is returned even if
     * mkdirs fails.
     */
    public final String getCacheDirPath(Context context) {
        File file;
        m.a0.c.r_2.c(context, "context");
        if (m.a0.c.r_2.a("mounted", Environment.getExternalStorageState())) {
            file = context.getExternalCacheDir();
        } else {
            file = null;
        }
        if (file == null) {
            file = context.getCacheDir();
        }
        if (file == null) {
            m.a0.c.r_2.j();
            throw null;
        } else if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            m.a0.c.r_2.b(absolutePath, "cache!!.absolutePath");
            return absolutePath;
        } else {
            file.mkdirs();
            String absolutePath2 = file.getAbsolutePath();
            m.a0.c.r_2.b(absolutePath2, "cache!!.absolutePath");
            return absolutePath2;
        }
    }

    /**
     * Same choice as getCacheDirPath, between the external files directory and the internal one.
     */
    public final String getFilesDirPath(Context context) {
        m.a0.c.r_2.c(context, "context");
        File file = null;
        if (m.a0.c.r_2.a("mounted", Environment.getExternalStorageState())) {
            file = context.getExternalFilesDir(null);
        }
        if (file == null) {
            file = context.getFilesDir();
        }
        if (file == null) {
            m.a0.c.r_2.j();
            throw null;
        } else if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            m.a0.c.r_2.b(absolutePath, "file!!.absolutePath");
            return absolutePath;
        } else {
            file.mkdirs();
            String absolutePath2 = file.getAbsolutePath();
            m.a0.c.r_2.b(absolutePath2, "file!!.absolutePath");
            return absolutePath2;
        }
    }

    /**
     * An empty name returns the files directory itself. The returned file may not exist.
     */
    public final File getFilesFile(Context context, String name) {
        m.a0.c.r_2.c(context, "context");
        m.a0.c.r_2.c(name, "name");
        if (TextUtils.isEmpty(name)) {
            return new File(getFilesDirPath(context));
        }
        File file = new File(getFilesDirPath(context), name);
        file.exists();
        return file;
    }

    /**
     * Returns false when both paths are equal or the source is missing. An existing target is
     * deleted first because File.renameTo onto an existing file depends on the platform.
     */
    public final boolean renameFile(String oldPath, String newPath) {
        m.a0.c.r_2.c(oldPath, "oldPath");
        m.a0.c.r_2.c(newPath, "newPath");
        if (m.a0.c.r_2.a(oldPath, newPath)) {
            return false;
        }
        File file = new File(oldPath);
        File file2 = new File(newPath);
        if (!file.exists()) {
            return false;
        }
        if (file2.exists()) {
            file2.delete();
        }
        return file.renameTo(file2);
    }
}
