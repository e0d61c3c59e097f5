/*
 * Wraps an OkHttp request body so that its bytes pass through a counting sink while they are
 * written, reporting progress without changing what is sent. Length and media type come straight
 * from the wrapped body. Each write adds to a running count. An update with bytes, total, fraction
 * and speed is posted to the main thread for the callback at most about every 20 ms, and again
 * when the count reaches the total.
 */
package app.network.task;

import android.os.Handler;
import android.os.Looper;

import app.network.ProgressCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    public final ProgressCallback listener;
    public final RequestBody body;
    public BufferedSink mSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback listener) {
        body = requestBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapped sink is built again on every writeTo, so it is bound to the sink passed in.
        // 包装完成的BufferedSink
        mSink = Okio.buffer(wrapSink(sink));
        // 写入
        body.writeTo(mSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        mSink.flush();
    }


    /**
     * 写入，回调进度接口
     */
    public final Sink wrapSink(Sink sink) {
        return new ProgressSink(this, sink);
    }


    private class ProgressSink extends ForwardingSink {
        // 当前写入字节数
        private long bytesWritten = 0L;
        // 总字节长度，避免多次调用contentLength()方法
        private long contentLength = 0L;

        private final ProgressRequestBody outer;

        private long lastTime = 0L;
        private long lastBytes = 0L;

        private class ProgressRunnable implements Runnable {
            private final ProgressSink outer;
            private final long bytes;
            private final long speed;

            ProgressRunnable(ProgressSink outer, final long bytes, final long speed) {
                this.outer = outer;
                this.bytes = bytes;
                this.speed = speed;
            }

            /**
             * Runs on the main thread. The fraction is computed as a float, so 5000 of 20000 bytes
             * gives 0.25.
             */
            public void run() {
                getListener(outer.outer).onProgress(bytes,
                        outer.contentLength,
                        bytes * 1.0f / outer.contentLength,
                        speed);
            }
        }

        public ProgressSink(ProgressRequestBody outer, Sink delegate) {
            super(delegate);
            this.outer = outer;
        }

        @Override
        public void write(Buffer source, long byteCount)
                throws IOException {
            super.write(source, byteCount);
            // The total is fetched from the wrapped body on the first write and cached; while it
            // stays 0, it is fetched again on each write.
            if (contentLength == 0) {
                // 获得contentLength的值，后续不再调用
                contentLength = contentLength();
            }
            // 增加当前写入的字节数
            bytesWritten += byteCount;
            // 回调
            long currentTime = System.currentTimeMillis();
            // lastTime starts at 0, so the first write always reports. Later writes report once 20
            // ms have passed, or when the last byte is written.
            if ((currentTime - lastTime) >= 20 || bytesWritten == contentLength) {
                //计算写入速度
                long usedTime = currentTime - lastTime;
                // Two reports within the same millisecond would divide by zero, so the interval is
                // raised to 1 ms.
                if (usedTime == 0) {
                    usedTime += 1;
                }
                // Gives bytes per second since the last report: 8192 bytes in 40 ms gives 8192 *
                // 1000 / 40 = 204800.
                long downloadSpeed = (bytesWritten - lastBytes) * 1000 / usedTime;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ProgressRunnable(this, bytesWritten, downloadSpeed));
                lastTime = System.currentTimeMillis();
                lastBytes = bytesWritten;
            }
        }
    }

    public static ProgressCallback getListener(ProgressRequestBody that) {
        return that.listener;
    }
}
