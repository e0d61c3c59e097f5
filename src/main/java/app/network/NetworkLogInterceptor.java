/*
 * Records each HTTP exchange in a text file. intercept builds one entry with time, method, path,
 * request headers and readable request body. It then proceeds down the chain and adds the status,
 * elapsed time, response headers and a readable copy of the response body. Bodies that are encoded
 * other than gzip, duplex, or judged binary by isPlainTextBody are summarized by size instead.
 * writeLog closes each entry with an end marker and appends it to the file.
 */
package app.network;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * 网络请求日志记录
 */
public final class NetworkLogInterceptor implements Interceptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public final File logFile;

    /**
     * Deletes any earlier log when the interceptor is created, so each instance starts from an
     * empty file.
     */
    public NetworkLogInterceptor(File fileDir) {
        logFile = new File(fileDir, "netWorkRecord.txt");
        if(logFile.exists()) {
            logFile.delete();
        }
    }

    /**
     * A missing header, identity or gzip (case-insensitive) all count as readable, because gzip is
     * inflated further down. Any other encoding, such as br, returns true and the body is skipped.
     */
    public final boolean isEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !StringsKt.equals(contentEncoding, "identity", true) && !StringsKt.equals(contentEncoding, "gzip", true);
    }

    /**
     * Copies at most 64 bytes into a separate buffer, so the original is not consumed, and decodes
     * up to 16 code points from it. An empty buffer is plain text. A NUL byte makes it binary,
     * while tabs and newlines pass. A multi-byte character cut off at the copy limit throws
     * EOFException and counts as binary.
     */
    public final boolean isPlainTextBody(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = RangesKt.coerceAtMost(buffer.size(), 64L);
            buffer.copyTo(prefix, 0L, byteCount);

            for(int i = 0; i < 16; ++i) {
                if (prefix.exhausted()) {
                    return true;
                }

                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }

            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Ends the entry with its marker and appends it to the log file, which is created when missing.
     */
    private void writeLog(StringBuilder builder) {
        StringsKt.appendln(builder.append("<-end-"));
        try (OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(logFile, logFile.exists()))) {
            streamWriter.append(builder.toString());
        } catch (Exception e) {
            // 日志写入失败时忽略，不影响请求
        }
    }

    /**
     * 记录请求
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();

        StringBuilder builder = new StringBuilder();
        // Entry header looks like "14:03:07 POST /api/event/report", with the host left out.
        builder.append(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()))).append(" ").append(request.method()).append(" ").append(request.url().encodedPath());
        StringsKt.appendln(builder);
        StringsKt.appendln(builder.append("-start->"));

        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                StringsKt.appendln(builder.append("Content-Type: " + mediaType));
            }
            // A length of -1 means the size is unknown, so the line is omitted.
            if (requestBody.contentLength() != -1L) {
                StringsKt.appendln(builder.append("Content-Length: " + requestBody.contentLength()));
            }
        }

        Headers requestHeaders = request.headers();

        for(int i = 0; i < requestHeaders.size(); ++i) {
            String name = requestHeaders.name(i);
            // These two headers are skipped here because they were already logged from the body.
            if (!StringsKt.equals("Content-Type", name, true) && !StringsKt.equals("Content-Length", name, true)) {
                StringsKt.appendln(builder.append(name + " : " + requestHeaders.value(i)));
            }
        }

        // Only the last branch writes the body into a buffer. Duplex bodies are not written out
        // here.
        if (requestBody == null) {
            StringsKt.appendln(builder.append("--> request END " + request.method()));
        } else if (this.isEncodedBody(request.headers())) {
            StringsKt.appendln(builder.append("--> request END " + request.method() + " (encoded body omitted)"));
        } else if (requestBody.isDuplex()) {
            StringsKt.appendln(builder.append("--> request END " + request.method() + " (duplex request body omitted)"));
        } else {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = UTF_8;
            MediaType contentType = requestBody.contentType();
            // Uses the charset parameter of the Content-Type and falls back to UTF-8 when it is
            // absent.
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
                if (charset == null) {
                    charset = UTF_8;
                }
            }

            if (this.isPlainTextBody(buffer)) {
                StringsKt.appendln(builder.append(buffer.readString(charset)));
                StringsKt.appendln(builder.append("--> request END " + request.method() + " (" + requestBody.contentLength() + "-byte body)"));
            } else {
                StringsKt.appendln(builder.append("--> request END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)"));
            }
        }

        // Elapsed time covers only chain.proceed, meaning the rest of the chain and the network.
        long startNs = System.nanoTime();

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            StringsKt.appendln(builder.append("<-- HTTP FAILED: " + e));
            writeLog(builder);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        StringBuilder statusLine = new StringBuilder();
        statusLine.append("<-- ").append(response.code());
        String message;
        if (response.message().length() == 0) {
            message = "";
        } else {
            message = String.valueOf(' ') + response.message();
        }

        StringsKt.appendln(builder.append(statusLine.append(message).append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)").toString()));
        Headers headers = response.headers();
        ResponseBody responseBody = response.body();

        long contentLength = responseBody.contentLength();

        for(int i = 0; i < headers.size(); ++i) {
            StringsKt.appendln(builder.append(headers.name(i) + " : " + headers.value(i)));
        }

        // HttpHeaders.promisesBody is false when no body is expected, for example for a HEAD
        // request or a 204 reply.
        if (!HttpHeaders.promisesBody(response)) {
            StringsKt.appendln(builder.append("<-- response END"));
        } else if (this.isEncodedBody(response.headers())) {
            StringsKt.appendln(builder.append("<-- response END HTTP (encoded body omitted)"));
        } else {
            BufferedSource source = responseBody.source();
            // Buffers the whole body inside the source without consuming it, so the caller can
            // still read the response. The code below therefore works on copies or clones.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            Long gzippedLength = null;
            // Keeps the compressed size and inflates a clone into a new buffer. For example, 1200
            // gzipped bytes inflating to 4800 are logged as "(4800-byte, 1200-gzipped-byte body)".
            if (StringsKt.equals("gzip", headers.get("Content-Encoding"), true)) {
                gzippedLength = buffer.size();

                GzipSource gzipSource = new GzipSource(buffer.clone());
                try {
                    buffer = new Buffer();
                    buffer.writeAll(gzipSource);
                } catch (Throwable e) {
                    try {
                        // Closes the gzip source while keeping the original error, then rethrows
                        // it.
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(gzipSource, e);
                    }

                }

                CloseableKt.closeFinally(gzipSource, null);
            }

            Charset charset = UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
                if (charset == null) {
                    charset = UTF_8;
                }
            }

            if (!this.isPlainTextBody(buffer)) {
                StringsKt.appendln(builder.append("<-- response END HTTP (binary " + buffer.size() + "-byte body omitted)"));
                // Writes the entry and returns here.
                writeLog(builder);
                return response;
            }

            // A length of 0 skips the body text. An unknown length of -1, as with chunked replies,
            // still prints it.
            if (contentLength != 0L) {
                builder.append(buffer.clone().readString(charset));
            }
            if (gzippedLength != null) {
                StringsKt.appendln(builder.append("<-- response END HTTP (" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)"));
            } else {
                StringsKt.appendln(builder.append("<-- response END HTTP (" + buffer.size() + "-byte body)"));
            }
        }

        writeLog(builder);

        return response;
    }
}
