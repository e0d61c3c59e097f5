package com.quavatro.meelivevideo;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The face-effect resources: copied once from the app's assets into a folder the native effects
 * read from.
 */
public final class IKCVAssetsHelper {

    private IKCVAssetsHelper() {
    }

    /** The folder with the copied resources (app-specific external files, else internal files). */
    public static String pathResource(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies each named asset into dir (a file already there is kept). True only when every file is
     * there afterwards.
     */
    public static boolean copyResources(Context context, String[] names, String dir) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        boolean all = true;
        byte[] buffer = new byte[8192];
        for (String name : names) {
            File target = new File(folder, name);
            if (target.isFile() && target.length() > 0) {
                continue;
            }
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                target.delete();
                all = false;
            }
        }
        return all;
    }
}
