package app.network.request;

import com.quavatro.cyvozo.network.http.HttpHeaders;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.ProgressCallback;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request a transfer task runs: method, url, headers and (for body requests) a body. The tag
 * tells tasks apart.
 */
public abstract class BaseRequest {
    private static final AtomicInteger count = new AtomicInteger();

    public final String url;
    public final String method;
    public final String tag;
    public HttpHeaders headers = new HttpHeaders();
    /** Body parameters of a JSON or form request (RequestBodyConvert), or null. */
    public Map<String, Object> reqBody;

    protected BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
        this.tag = method + " " + url + " #" + count.incrementAndGet();
    }

    public String getTag() {
        return tag;
    }

    public BaseRequest headers(HttpHeaders headers) {
        this.headers = headers;
        return this;
    }

    /** The body to send, or null. */
    public abstract RequestBody body();

    /** The OkHttp request, its body reporting to progress. */
    public Request toRequest(ProgressCallback progress) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.headers.entrySet()) {
            builder.addHeader(h.getKey(), h.getValue());
        }
        RequestBody body = body();
        if (body != null && progress != null) {
            body = app.network.task.RequestBodyFactory.create(body, progress);
        }
        return builder.method(method, body).build();
    }
}
