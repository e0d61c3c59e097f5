package app.recorder;

import android.content.Context;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.bean.RecorderSayHelloBean;
import com.galleza.soulmatch.networkretrofit.UploadType;

import app.cache.FileUtils;
import app.network.UploadResult;

import app.log.Logger2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RecorderStrategy {

    /**
     * 上传语音
     * @param context   context
     * @param voicePath 语音地址
     * @return 语音打招呼内容实体
     */
    public final RecorderSayHelloBean uploadVoice(Context context, String voicePath, float duration) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(voicePath, "path");
        RecorderSayHelloBean sayHello = new RecorderSayHelloBean();
        // Null is returned when the path is blank, when the file has no content, or when the
        // upload is null or reports failure.
        if (!StringsKt.isBlank(voicePath) && FileUtils.INSTANCE.hasContent(voicePath)) {
            // The bean is only returned with the uploaded URL and duration set.
            UploadResult uploadResult = UploadType.VOICE.uploadSync(voicePath, null);
            // A null upload result counts as a failure.
            boolean success = uploadResult != null && uploadResult.isSuccess();
            Logger2.info(GlobalUtilKt.buildLogMessage("RecorderStrategy" + "----uploadVoice path: " + voicePath + ", success: " + success));
            if (success && uploadResult != null) {
                sayHello.setMediaUrl(uploadResult.getUrlOrEmpty());
                sayHello.setDuration(duration);
                return sayHello;
            }
        }
        return null;
    }
}
