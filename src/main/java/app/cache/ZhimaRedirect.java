/*
 * Singleton that reads redirect URIs. isZhimaRedirect tells whether a URI's pname query parameter
 * equals zmxy. parseQueryParams passes the URI's query parameters, as a map, to the callback set
 * by setCallback. That callback is one static field shared by every caller, so a later setCallback
 * replaces an earlier one.
 */
package app.cache;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 芝麻信用跳转信息
 */
public final class ZhimaRedirect {
    public static Function1<? super Map<String, String>, Unit> callback;
    public static final ZhimaRedirect INSTANCE = new ZhimaRedirect();

    /**
     * 解析
     */
    public final void parseQueryParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        // Keys keep the URI's order. A key repeated in the query appears once, with its first
        // value. Uri throws UnsupportedOperationException for a URI that is not hierarchical.
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (value == null) {
                // A null value is stored as an empty string, so every entry in the map is
                // non-null.
                value = "";
            }
            params.put(key, value);
        }
        Function1<? super Map<String, String>, Unit> callback = ZhimaRedirect.callback;
        if (callback != null) {
            callback.invoke(params);
        }
    }

    public final boolean isZhimaRedirect(Uri uri) {
        // A null URI, or one without pname, gives false.
        return Intrinsics.areEqual(uri != null ? uri.getQueryParameter("pname") : null, "zmxy");
    }

    public final void setCallback(Function1<? super Map<String, String>, Unit> callback) {
        ZhimaRedirect.callback = callback;
    }
}
