/*
 * Turns a parameter entity into an OkHttp call and fills a caller-supplied response object with
 * the outcome. request wraps execute in an Observable that runs on the IO scheduler and delivers
 * on the main thread. execute resolves the ApiRequest builder through builderOf, builds the
 * Request through build, and runs it on the shared client, retrying on I/O failure. Each return
 * hands back the same response instance it was given, mutated. Exceptions thrown out of execute,
 * such as an interrupted retry wait or a failed reflective builder creation, go to the
 * Observable's error channel, and the callback is then skipped.
 */
package app.network.request;

import com.cynorex.network.RetrofitManager;
import com.google.gson.Gson;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.IParamEntity;
import com.quavatro.cyvozo.network.http.param.ParamEntityInternal;

import net.rentarex.ApiRequest;
import net.rentarex.UrlBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.callback.Callback2;
import app.network.response.ResponseBase;
import app.network.retry.RetryStrategy;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a ParamEntity request: its @RequestConfig (or RequestInfo) and builder give url, headers
 * and params; the answer is parsed into the given response, which is emitted on the main thread
 * and handed to the callback. A failed request emits the response unsuccessful (code -1 when no
 * answer came), retried first when the builder asks for it.
 */
public class ApiRequestSender {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();

    /** GET with the params in the url; builders of a body type (JSON) POST instead. */
    public static <T extends ResponseBase> Observable<T> send(IParamEntity param, T response, Callback2<T> callback, byte cacheType) {
        // A null method lets build choose: request type 0 goes as GET, and any other type goes as
        // POST with a JSON body.
        return request(null, param, response, callback);
    }

    public static <T extends ResponseBase> Observable<T> requestGet(IParamEntity param, T response, Callback2<T> callback, byte cacheType) {
        return request("GET", param, response, callback);
    }

    public static <T extends ResponseBase> Observable<T> requestPost(IParamEntity param, T response, Callback2<T> callback, byte cacheType) {
        return request("POST", param, response, callback);
    }

    /**
     * Nothing is sent until the Observable is subscribed, and each subscription sends the request
     * again.
     */
    private static <T extends ResponseBase> Observable<T> request(String method, IParamEntity param, T response, Callback2<T> callback) {
        return Observable.fromCallable(() -> execute(method, param, response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(r -> {
                    // A null callback is allowed; subscribers still receive the response.
                    if (callback == null) return;
                    // The outcome is read from the response itself: after a 2xx answer,
                    // parseResponse decides it, and the other paths set success to false.
                    if (r.isSuccess()) {
                        callback.onSuccess(r);
                    } else {
                        callback.onFailure(r.getCode(), r.getMessage());
                    }
                });
    }

    static <T extends ResponseBase> T execute(String method, IParamEntity param, T response) throws Exception {
        response.setParamEntity(param);
        ApiRequest builder = builderOf(param);
        // Only the message is set here; code and success keep whatever the response already held.
        if (builder == null || !builder.isParseSuccess()) {
            response.setMessage("no url for " + param.getClass().getName());
            return response;
        }
        Request request;
        try {
            request = build(method, builder);
        } catch (IllegalArgumentException e) {
            // no host yet (the config is not fetched): the request fails like one that found no server
            response.setCode(-1);
            response.setMessage(e.getMessage());
            response.setSuccess(false);
            return response;
        }
        RetryStrategy retry = builder.getRetryStrategy();
        // attempt starts at 1 and is compared with getMaxRetries after each I/O failure. With 2
        // retries, attempts 1 and 2 retry and attempt 3 fails, so at most three calls are made.
        for (int attempt = 1; ; attempt++) {
            try (Response answer = RetrofitManager.INSTANCE.okHttpClient().newCall(request).execute()) {
                response.onHeaders(answer.headers());
                // Reading the body inside the try makes a read failure an IOException, which is
                // retried like a failed call.
                String body = answer.body() != null ? answer.body().string() : "";
                // A non-2xx status is not retried; it gives the HTTP code and reason, and the body
                // already read is not parsed.
                if (!answer.isSuccessful()) {
                    response.setCode(answer.code());
                    response.setMessage(answer.message());
                    response.setSuccess(false);
                    return response;
                }
                response.parseResponse(body);
                return response;
            } catch (IOException e) {
                if (builder.isReTry() && retry != null && attempt <= retry.getMaxRetries()) {
                    // An interrupt during this wait throws out of execute and reaches the
                    // subscriber's error path.
                    Thread.sleep(retry.getDelay(attempt));
                    continue;
                }
                response.setCode(-1);
                response.setMessage(e.getMessage());
                response.setSuccess(false);
                return response;
            }
        }
    }

    private static ApiRequest builderOf(IParamEntity param) throws Exception {
        ApiRequest builder = param.getBuilder();
        // An internal entity with a path takes precedence over annotations. Its builder is the
        // entity's own, then the path's, then a new DefaultURLBuilder, and a null params map
        // parses as empty.
        if (param instanceof ParamEntityInternal && ((ParamEntityInternal) param).path != null) {
            ParamEntityInternal internal = (ParamEntityInternal) param;
            if (builder == null) builder = internal.path.builder != null ? internal.path.builder : new DefaultURLBuilder();
            builder.parse(internal.path, internal.paramsMap != null ? internal.paramsMap : new LinkedHashMap<>());
            return builder;
        }
        ApiRequest.RequestConfig config = param.getClass().getAnnotation(ApiRequest.RequestConfig.class);
        // With neither a path nor @RequestConfig, execute reports that there is no url.
        if (config == null) return null;
        // The annotation's builder class is created by reflection, which needs an accessible
        // no-argument constructor.
        if (builder == null) builder = config.builder().newInstance();
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Field f : param.getClass().getFields()) {
            // Public instance fields, inherited ones included, are what the builder reads as
            // parameters; static fields are skipped.
            if (!Modifier.isStatic(f.getModifiers())) fields.put(f.getName(), f);
        }
        builder.parse(config, fields, param);
        return builder;
    }

    private static Request build(String method, ApiRequest builder) {
        byte type = builder.getReqType();
        // An explicit method overrides the request type, so POST with a type-0 builder sends a
        // form, and GET with any type puts the params in the url.
        boolean get = method != null ? "GET".equals(method) : type == 0;
        // a list in the query or form goes as its JSON, as it does in a JSON body
        Map<String, Object> params = new LinkedHashMap<>();
        // A Collection becomes its JSON text; for example, a list of 1 and 2 becomes the param
        // value [1,2].
        builder.getParams().forEach((key, value) -> params.put(key, value instanceof Collection ? gson.toJson(value) : value));
        // A GET puts both common and request params in the query; a POST keeps only the common
        // ones there.
        String url = get
                ? UrlBuilder.create().buildUrl(builder.getUrl(), builder.getCommonParams(), params)
                : UrlBuilder.create().buildUrl(builder.getUrl(), builder.getCommonParams());
        // urlEncryption runs on the finished url, query included.
        Request.Builder request = new Request.Builder().url(builder.urlEncryption(url));
        for (Map.Entry<String, String> h : builder.getHeaderMap().entrySet()) {
            request.addHeader(h.getKey(), h.getValue());
        }
        if (!get) {
            RequestBody body;
            if (type == 0) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> p : params.entrySet()) {
                    // Null values are left out of the form.
                    if (p.getValue() != null) form.add(p.getKey(), p.getValue().toString());
                }
                body = form.build();
            } else {
                // The JSON body takes the raw params, so collections stay JSON arrays rather than
                // strings.
                body = RequestBody.create(gson.toJson(builder.getParams()), JSON);
            }
            request.post(body);
        }
        return request.build();
    }
}
