/*
 * Describes one outgoing JSON request: command id, payload, callback, correlation id, and timeout
 * and retry settings, built through Builder, which fills in defaults.
 */
package app.conn.request;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 用于发送一条消息
 */
public class Request2 {
    public final JSONObject payload;
    public final UInt16 opcode;
    /**
     * Volatile and not final because sendWithRetry swaps in a wrapping callback after
     * construction, and other threads read it when replies or timeouts arrive.
     */
    public volatile SendCallback callback;
    public final String msgId;
    public final int timeoutSeconds;
    public final boolean retry;
    public final int maxRetries;
    public final int retryIntervalSeconds;

    public Request2(UInt16 opcode, JSONObject payload, SendCallback callback, String msgId, int timeoutSeconds, boolean retry, int maxRetries, int retryIntervalSeconds) {
        this.payload = payload;
        this.opcode = opcode;
        this.callback = callback;
        this.msgId = msgId;
        this.timeoutSeconds = timeoutSeconds;
        this.retry = retry;
        this.maxRetries = maxRetries;
        this.retryIntervalSeconds = retryIntervalSeconds;
    }

    public static Builder newBuilder(UInt16 opcode, JSONObject payload) {
        return new Builder(opcode, payload);
    }

    public static class Builder {
        public final UInt16 opcode;
        public final JSONObject payload;
        /**
         * Defaults: no retry, up to 3 retries 1 second apart, and a 3-second timeout per attempt.
         */
        public boolean retry = false;
        public int maxRetries = 3;
        public int retryInterval = 1; // 秒

        public int timeoutSeconds = 3;
        public String msgId;
        public SendCallback callback;

        /**
         * Shared by all builders in the process, so ids are unique per run: the first builder gets
         * conn-msg-0, the next conn-msg-1.
         */
        public static final AtomicInteger ID_COUNTER = new AtomicInteger(0);

        public Builder(UInt16 opcode, JSONObject payload) {
            this.opcode = opcode;
            this.payload = payload;
            this.msgId = generateId();
            // A no-op callback by default, so senders can call it without null checks.
            this.callback = SendCallback.EMPTY;
        }

        public Request2 build() {
            return new Request2(opcode, payload, callback, msgId, timeoutSeconds, retry, maxRetries, retryInterval);
        }

        public final String generateId() {
            return "conn-msg-" + ID_COUNTER.getAndIncrement();
        }

        public Builder setCallback(SendCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
