/*
 * Wraps a request body so that upload progress is reported while it is written. writeTo routes the
 * delegate's output through a counting sink from wrapSink. That sink throttles updates and posts
 * bytes written, total, fraction and bytes-per-second speed to progressListener on the main
 * thread.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class ProgressRequestBody extends RequestBody {
    public final RequestBody requestBody;
    public final Function4<Long, Long, Float, Long, Unit> progressListener;

    public ProgressRequestBody(RequestBody requestBody, Function4<? super Long, ? super Long, ? super Float, ? super Long, Unit> progressListener) {
        super();
        this.requestBody = requestBody;
        this.progressListener = (Function4<Long, Long, Float, Long, Unit>) progressListener;
    }

    /**
     * Each call creates a new counting sink with its own totals.
     */
    public final Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            // 总字节长度，避免多次调用contentLength()方法
            public long contentLength;
            public long totalBytes;
            public long lastTime;
            public long lastBytes;

            public final long getContentLength() {
                return contentLength;
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // Fetches the length from the outer contentLength on the first write and caches
                // it. The query repeats while the stored value is still 0.
                if (0L == contentLength) {
                    contentLength = contentLength();
                }

                // 增加当前写入的字节数
                totalBytes += byteCount;
                long currentTimeMillis = System.currentTimeMillis();

                // Reports at most once per 200 ms, and also on the write that brings the total
                // exactly to contentLength. lastTime starts at 0, so the first write always passes
                // this check.
                if (currentTimeMillis - lastTime >= 200 || totalBytes == contentLength) {

                    // Milliseconds, raised to at least 1, so speed is bytes per second.
                    long intervalTime = currentTimeMillis - lastTime;
                    intervalTime = intervalTime == 0 ? intervalTime + 1 : intervalTime;
                    // For example, 51200 new bytes over 250 ms give 51200 * 1000 / 250 = 204800
                    // bytes per second.
                    long speed = (totalBytes - lastBytes) * 1000 / intervalTime;

                    // Copies the total into a final local so the posted runnable reports this
                    // write's count rather than a later one.
                    final long writeBytes = totalBytes;

                    // Posts to the main looper so the listener runs on the UI thread, whatever
                    // thread writes the body.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    Function4<Long, Long, Float, Long, Unit> listener = progressListener;
                                    if (listener != null) {
                                        listener
                                                .invoke(
                                                        writeBytes,
                                                        getContentLength(),
                                                        (float) writeBytes * 1.0F / (float) getContentLength(),
                                                        speed
                                                );
                                    }
                                }

                            });

                    lastTime = System.currentTimeMillis();
                    lastBytes = totalBytes;
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return this.requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Flushing pushes the last buffered bytes through the counting sink into the real sink.
        // Without it they could stay unsent and uncounted when writeTo returns.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        this.requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }


}
