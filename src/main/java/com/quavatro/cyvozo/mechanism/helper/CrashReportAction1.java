package com.quavatro.cyvozo.mechanism.helper;

import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action1;

/**
 * Error callback of a subscription: reports the error to the crash reporter under the given
 * description instead of letting it crash the stream.
 */
public class CrashReportAction1 implements Action1<Throwable> {
    public final String description;

    public CrashReportAction1(String description) {
        this.description = description;
    }

    @Override
    public void call(Throwable throwable) {
        CrashReport.postCatchedException(new RuntimeException(description, throwable));
    }
}
