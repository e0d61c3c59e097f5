/*
 * Adds the parameters returned by the supplied function, fetched again for every request, to each
 * outgoing URL before passing the request on.
 */
package app.network;

import java.io.IOException;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class QueryParamInterceptor implements Interceptor {
    public final Function0<Map<String, Object>> atomMap;

    public QueryParamInterceptor(Function0<? extends Map<String, ? extends Object>>
                                         getAtomMap) {
        this.atomMap = (Function0<Map<String, Object>>)getAtomMap;
    }

    /** @throws IOException */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        // addQueryParameter appends rather than replaces, so a key already in the URL ends up
        // there twice.
        for (Map.Entry<String, Object> entry : this.atomMap.invoke().entrySet()) {
            Object value = entry.getValue();
            String text;
            // A null value is sent as an empty string, giving "key=" in the URL.
            if (value == null || (text = value.toString()) == null) {
                text = "";
            }
            urlBuilder.addQueryParameter(entry.getKey(), text);
        }

        HttpUrl url = urlBuilder.build();
        request = request.newBuilder().url(url).build();
        return chain.proceed(request);
    }
}
