package app.update.util;

import com.galleza.soulmatch.update.entity.UpdateData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UpdateDataUtils {
    public static final boolean hasNewVersion(UpdateData $this$hasNewVersion) {
        Intrinsics.c($this$hasNewVersion, "$this$hasNewVersion");
        if (!$this$hasNewVersion.isLatest() 
            && !StringsKt.v($this$hasNewVersion.getApkUrl())
            && !StringsKt.v($this$hasNewVersion.getVersion())
            && !StringsKt.v($this$hasNewVersion.getMd5())
            && !StringsKt.v($this$hasNewVersion.getContent())) {
            return true;
        }
        return false;
    }
}
