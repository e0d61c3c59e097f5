/*
 * Scans a directory's immediate children and returns the first whose name begins with "bundle". It
 * yields null when the directory is missing, cannot be listed or is empty.
 */
package app.cache;

import java.io.File;

public final class BundleFinder {

    /**
     * Returns the first child of the given directory whose name starts with "bundle", or null.
     */
    public static final File findBundleDir(File file) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(file, "file");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && !(files.length == 0)) {
                for (File child : files) {
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(child, "sFile");
                    String name = child.getName();
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(name, "sFile.name");
                    // The prefix test is case-sensitive. listFiles order is unspecified, so with
                    // several matches which one wins is not fixed, and a plain file can match too.
                    if (kotlin.text.StringsKt.startsWith(name, "bundle", false)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
