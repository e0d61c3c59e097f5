package com.galleza.soulmatch.voice.http;

import app.network.response.GsonResponse;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import rx.functions.Func1;

public final class DramaListExtractor<T, R> implements Func1<GsonResponse<ScriptModel.ScriptsByTabResponse>, List<? extends ScriptModel.SimpleScript>> {
    public static final DramaListExtractor INSTANCE = new DramaListExtractor();

    /**
     * An unsuccessful response, or one without data, yields the emptyList() fallback rather than an
     * error, so the caller still receives a list.
     */
    public final List<ScriptModel.SimpleScript> call(GsonResponse<ScriptModel.ScriptsByTabResponse> gsonResponse) {
        if (gsonResponse.success) {
            Intrinsics.checkExpressionValueIsNotNull(gsonResponse, "it");
            if (gsonResponse.getData() != null) {
                return gsonResponse.getData().getData().getDramas();
            }
        }
        return CollectionsKt.emptyList();
    }
}
