/*
 * Holds the body of POST and PUT requests, built from bytes or a file and sent as
 * application/octet-stream. Each upBytes or upFile call replaces any body set before it.
 */
package app.network.request;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request that uploads bytes or a file as its body.
 */
public abstract class BodyRequest extends BaseRequest {
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private RequestBody body;

    protected BodyRequest(String method, String url) {
        super(method, url);
    }

    public BodyRequest upBytes(byte[] bytes) {
        body = RequestBody.create(bytes, STREAM);
        return this;
    }

    public BodyRequest upFile(File file) {
        body = RequestBody.create(file, STREAM);
        return this;
    }

    @Override
    public RequestBody body() {
        // Never null here, so toRequest has a body to wrap for progress even when nothing was
        // uploaded.
        return body != null ? body : RequestBody.create(new byte[0], STREAM);
    }
}
