package app.update.util;

import com.galleza.soulmatch.update.entity.UpdateData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UpdateDataUtils {
    public static final boolean hasNewVersion(UpdateData $this$hasNewVersion) {
        Intrinsics.checkParameterIsNotNull($this$hasNewVersion, "$this$hasNewVersion");
        if (!$this$hasNewVersion.isLatest() 
            && !StringsKt.isBlank($this$hasNewVersion.getApkUrl())
            && !StringsKt.isBlank($this$hasNewVersion.getVersion())
            && !StringsKt.isBlank($this$hasNewVersion.getMd5())
            && !StringsKt.isBlank($this$hasNewVersion.getContent())) {
            return true;
        }
        return false;
    }
}
