/*
 * Checked exception that requires a non-null message; the Kotlin intrinsic throws if the message
 * is null.
 */
package com.galleza.imagepipeline;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePipelineException extends Exception {
    public ImagePipelineException(String msg) {
        super(msg);
        Intrinsics.checkParameterIsNotNull(msg, "msg");
    }
}
