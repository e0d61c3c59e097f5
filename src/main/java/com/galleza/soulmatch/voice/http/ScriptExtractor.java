/*
 * Unwraps a script response to its Script in loadScript's pipeline. It reads getData() without a
 * null check, so it relies on ValidResponseFilter having already dropped failed or data-less
 * responses.
 */
package com.galleza.soulmatch.voice.http;

import com.galleza.soulmatch.voice.model.Script;

import app.network.response.GsonResponse;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Func1;

public final class ScriptExtractor<T, R> implements Func1<GsonResponse<ScriptModel.ScriptResponse>, Script> {
    public static final ScriptExtractor INSTANCE = new ScriptExtractor();

    public final Script call(GsonResponse<ScriptModel.ScriptResponse> gsonResponse) {
        Intrinsics.checkExpressionValueIsNotNull(gsonResponse, "it");
        return gsonResponse.getData().getData();
    }
}
