/*
 * Decides whether update data describes an installable new version. It must not be marked latest,
 * and the APK URL, version, MD5 and content must each be non-blank, meaning neither empty nor
 * whitespace only.
 */
package app.update.util;

import com.galleza.soulmatch.update.entity.UpdateData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UpdateDataUtils {
    public static final boolean hasNewVersion(UpdateData updateData) {
        Intrinsics.checkParameterIsNotNull(updateData, "$this$hasNewVersion");
        if (!updateData.isLatest() 
            && !StringsKt.isBlank(updateData.getApkUrl())
            && !StringsKt.isBlank(updateData.getVersion())
            && !StringsKt.isBlank(updateData.getMd5())
            && !StringsKt.isBlank(updateData.getContent())) {
            return true;
        }
        return false;
    }
}
