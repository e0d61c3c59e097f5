package app.update.util;

import com.galleza.soulmatch.update.entity.UpdateData;

import m.a0.c.Intrinsics;
import m.h0.StringsKt__StringsJVMKt;

public final class UpdateDataUtils {
    public static final boolean hasNewVersion(UpdateData $this$hasNewVersion) {
        Intrinsics.c($this$hasNewVersion, "$this$hasNewVersion");
        if (!$this$hasNewVersion.isLatest() 
            && !StringsKt__StringsJVMKt.v($this$hasNewVersion.getApkUrl())
            && !StringsKt__StringsJVMKt.v($this$hasNewVersion.getVersion())
            && !StringsKt__StringsJVMKt.v($this$hasNewVersion.getMd5())
            && !StringsKt__StringsJVMKt.v($this$hasNewVersion.getContent())) {
            return true;
        }
        return false;
    }
}
