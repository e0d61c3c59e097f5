package com.quavatro.cyvozo.mechanism.helper;

import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action1;

/**
 * Error callback of a subscription: reports the error to the crash reporter under the given
 * description instead of letting it crash the stream.
 */
public class CrashReportErrorAction implements Action1<Throwable> {
    public final String description;

    public CrashReportErrorAction(String description) {
        this.description = description;
    }

    @Override
    public void call(Throwable throwable) {
        CrashReport.postCatchedException(new RuntimeException(description, throwable));
    }
}
