/*
 * Predicate for loadScript's filter step. It keeps a response only when success is set and
 * getData() is non-null, so ScriptExtractor can read data without checking. call boxes
 * isSuccessful's result for the Func1 interface.
 */
package com.galleza.soulmatch.voice.http;

import app.network.response.GsonResponse;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Func1;

public final class ValidResponseFilter<T, R> implements Func1<GsonResponse<ScriptModel.ScriptResponse>, Boolean> {
    public static final ValidResponseFilter INSTANCE = new ValidResponseFilter();

    public final boolean isSuccessful(GsonResponse<ScriptModel.ScriptResponse> gsonResponse) {
        boolean valid = false;
        if (gsonResponse.success) {
            Intrinsics.checkExpressionValueIsNotNull(gsonResponse, "it");
            if (gsonResponse.getData() != null) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public Boolean call(GsonResponse<ScriptModel.ScriptResponse> gsonResponse) {
        return isSuccessful(gsonResponse);
    }
}
