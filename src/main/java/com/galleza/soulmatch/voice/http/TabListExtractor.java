/*
 * Turns the tab-list response into the List<Tab> that loadScriptTabs passes to the view model.
 * Because it returns a list instead of throwing, the chain continues even when the request fails.
 */
package com.galleza.soulmatch.voice.http;

import com.galleza.soulmatch.voice.model.Tab;

import app.network.response.GsonResponse;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import rx.functions.Func1;

public final class TabListExtractor<T, R> implements Func1<GsonResponse<ScriptModel.ScriptsTabResponse>, List<? extends Tab>> {
    public static final TabListExtractor INSTANCE = new TabListExtractor();

    /**
     * An unsuccessful response, or one without data, yields the emptyList() fallback instead of the
     * tabs, not an error.
     */
    public final List<Tab> call(GsonResponse<ScriptModel.ScriptsTabResponse> gsonResponse) {
        // The success flag and a non-null getData() must both hold; if either fails, the code
        // falls through to the empty list.
        if (gsonResponse.success) {
            Intrinsics.checkExpressionValueIsNotNull(gsonResponse, "it");
            if (gsonResponse.getData() != null) {
                return gsonResponse.getData().getData().getTabs();
            }
        }
        return CollectionsKt.emptyList();
    }
}
