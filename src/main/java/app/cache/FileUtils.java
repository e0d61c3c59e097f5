/*
 * File helpers reached through INSTANCE or static methods. They resolve the app's cache and files
 * folders, preferring external storage when it is mounted and creating the folder on demand, and
 * they delete, rename, copy, hash and read files. getCacheFile and getFilesFile build on the path
 * getters and only return File objects; they never create the file. Most failures are logged or
 * reported as false or null, while copyStream and copyFile throw.
 */
package app.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import app.log.Logger;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    /**
     * When bit 4 of mask is set, deleteExisting is replaced by true before delegating; marker is
     * not read.
     */
    public static File getCacheFile$default(FileUtils fileUtils, Context context, String name, boolean deleteExisting, int mask, Object marker) {
        if ((mask & 4) != 0) {
            deleteExisting = true;
        }
        return fileUtils.getCacheFile(context, name, deleteExisting);
    }

    public final void closeQuietly(Closeable... closeable) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(closeable, "closeable");
        if (!(closeable.length == 0)) {
            int length = closeable.length;
            // Closes in array order and keeps going after an IOException. A null element or a
            // RuntimeException from close propagates and skips the rest.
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
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(inputStream, "src");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(outputStream, "dst");
        // Copies with an 8192-byte buffer until src ends; neither stream is closed here, so the
        // caller owns both.
        kotlin.io.ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
    }

    public final void deleteFile(String path) {
        // Null or empty paths are ignored. The delete result is dropped, so a missing file or a
        // non-empty directory fails silently.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new File(path).delete();
    }

    public final boolean hasContent(String path) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(path, "path");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A missing file and an empty file both count as having no content.
        return file.exists() && file.length() > 0;
    }

    public final File getCacheFile(Context context, String name, boolean deleteExisting) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(name, "name");
        if (TextUtils.isEmpty(name)) {
            return new File(getCacheDirPath(context));
        }
        File file = new File(getCacheDirPath(context), name);
        // The returned File is not created; deleteExisting only clears an older entry. An empty
        // name returns the cache folder itself, which is never deleted.
        if (deleteExisting && file.exists()) {
            file.delete();
        }
        return file;
    }

    public final String getCacheDirPath(Context context) {
        File file;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        // External cache is used only when the storage state is "mounted" and getExternalCacheDir
        // is non-null; otherwise the internal cache dir is used.
        if (kotlin.jvm.internal.Intrinsics.areEqual("mounted", Environment.getExternalStorageState())) {
            file = context.getExternalCacheDir();
        } else {
            file = null;
        }
        if (file == null) {
            file = context.getCacheDir();
        }
        if (file == null) {
            // If both locations are null, this ends in a NullPointerException rather than a null
            // return.
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        } else if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(absolutePath, "cache!!.absolutePath");
            return absolutePath;
        } else {
            // The mkdirs result is not checked, so the path is returned even if creation failed.
            file.mkdirs();
            String absolutePath = file.getAbsolutePath();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(absolutePath, "cache!!.absolutePath");
            return absolutePath;
        }
    }

    public final String getFilesDirPath(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        File file = null;
        if (kotlin.jvm.internal.Intrinsics.areEqual("mounted", Environment.getExternalStorageState())) {
            file = context.getExternalFilesDir(null);
        }
        if (file == null) {
            file = context.getFilesDir();
        }
        if (file == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        } else if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(absolutePath, "file!!.absolutePath");
            return absolutePath;
        } else {
            file.mkdirs();
            String absolutePath = file.getAbsolutePath();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(absolutePath, "file!!.absolutePath");
            return absolutePath;
        }
    }

    public final File getFilesFile(Context context, String name) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(name, "name");
        if (TextUtils.isEmpty(name)) {
            return new File(getFilesDirPath(context));
        }
        File file = new File(getFilesDirPath(context), name);
        file.exists();
        return file;
    }

    public final boolean renameFile(String oldPath, String newPath) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(oldPath, "oldPath");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(newPath, "newPath");
        // Identical paths count as failure, and a missing source returns false before the target
        // is touched.
        if (kotlin.jvm.internal.Intrinsics.areEqual(oldPath, newPath)) {
            return false;
        }
        File source = new File(oldPath);
        File target = new File(newPath);
        if (!source.exists()) {
            return false;
        }
        if (target.exists()) {
            // The old target is deleted first, so if renameTo then returns false, the target no
            // longer exists and the source stays where it was.
            target.delete();
        }
        return source.renameTo(target);
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        // A missing file raises FileNotFoundException, which is an IOException, so it also yields
        // null. The stream is closed on every path.
        try (InputStream in = new FileInputStream(file)) {
            return kotlin.io.ByteStreamsKt.readBytes(in);
        } catch (IOException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    /**
     * Lower-case hex MD5 of data.
     */
    public static String md5(byte[] data) {
        try {
            // BigInteger(1, ...) reads the digest as positive, and %032x restores the leading
            // zeros it would drop. For example, a digest starting with byte 0x00 still gives 32
            // characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies src over dst (created with its folders as needed).
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing dst; both streams close even if the copy throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
        }
    }
}
