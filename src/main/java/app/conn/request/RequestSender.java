/*
 * Sends JSON requests over the connection returned by UaManager and hands the reply, matched by
 * the ResponseMatcher among messages from the MessageDispatcher, to the request's callback, or
 * reports an error code: -1 no connection, -2 send failure, -3 timeout. sendOnce makes one attempt
 * with its own observer and timeout; sendWithRetry wraps the callback so that errors schedule
 * further sendOnce calls. Each request's cancel handle is kept by msg id so cancelAll can stop
 * every wait and scheduled retry, and one monitor guards that map and the retry handle lists.
 */
package app.conn.request;

import android.text.TextUtils;

import app.App;
import app.message.MessageDispatcher;
import app.conn.BaseConnection;
import app.conn.observer.JsonObserver;
import app.conn.util.Checks;
import app.conn.util.Log2;
import app.ua.UaManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class RequestSender {
    /**
     * Keyed by msg id; a second request with the same id replaces the earlier handle.
     */
    public final Map<String, Cancellable> pending = new HashMap<>();
    public final ResponseMatcher matcher;

    public RequestSender() {
        this(IdResponseMatcher.INSTANCE);
    }

    public RequestSender(final ResponseMatcher matcher) {
        this.matcher = matcher;
    }

    public void cancelAll() {
        synchronized (this) {
            for (Cancellable cancellable : pending.values()) {
                cancellable.cancel();
            }
            pending.clear();
        }
    }

    public void send(final Request2 outRequest) {
        Cancellable cancellable = null;
        if (!outRequest.retry) {
            cancellable = sendOnce(outRequest);
        } else {
            cancellable = sendWithRetry(outRequest);
        }
        synchronized (this) {
            pending.put(outRequest.msgId, cancellable);
        }
    }

    public final Cancellable sendWithRetry(final Request2 request) {
        // Each attempt needs a timeout, otherwise a lost reply would never reach onError and no
        // retry would be scheduled.
        Checks.checkState(request.timeoutSeconds > 0);
        Checks.checkArgument(request.retryIntervalSeconds > 0);
        Checks.checkArgument(request.maxRetries > 0);

        // 重试时复用原始的request，出错后按间隔重新发送
        final AtomicInteger attempts = new AtomicInteger(0);
        final List<Cancellable> cancellables = new ArrayList<>();

        final SendCallback originalCallback = request.callback;
        request.callback = new SendCallback() {
            @Override
            public void onResponse(JSONObject payload) {
                originalCallback.onResponse(payload);
            }

            @Override
            public void onError(int statusCode, Throwable error) {
                originalCallback.onError(statusCode, error);
                // The original onError runs on every failed attempt, not only the last. The
                // counter bounds the retries: with maxRetries 3, failures counted 0, 1 and 2
                // schedule a retry and any later failure does not.
                if (attempts.getAndIncrement() < request.maxRetries) {
                    final ScheduledFuture<?> future = App.getScheduler().schedule(new Runnable() {
                        @Override
                        public void run() {
                            Cancellable cancellable = sendOnce(request);
                            addCancellable(cancellables, cancellable);
                        }
                    }, request.retryIntervalSeconds, TimeUnit.SECONDS);

                    // Registers a handle that stops the scheduled retry if it has not run yet.
                    addCancellable(cancellables, Cancellable.fromRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (!future.isDone()) {
                                future.cancel(true);
                            }
                        }
                    }));

                }
            }
        };

        Cancellable firstCancellable = sendOnce(request);
        addCancellable(cancellables, firstCancellable);

        // Cancels every attempt and pending retry collected so far, under the same lock used when
        // adding them.
        return new Cancellable() {
            @Override
            public void cancel() {
                super.cancel();
                synchronized (RequestSender.this) {
                    for (Cancellable cancellable : cancellables) {
                        if (!cancellable.isCancelled()) {
                            cancellable.cancel();
                        }
                    }
                }
            }
        };
    }

    public final Cancellable sendOnce(final Request2 request) {
        BaseConnection connection = UaManager.getConnection();
        if (connection == null) {
            // Reported synchronously, so under sendWithRetry this can schedule the next retry
            // before sendOnce returns.
            request.callback.onError(-1, null);
            return Cancellable.NOOP;
        }

        if (!TextUtils.isEmpty(request.msgId)) {
            // Writes the msg id into the payload before sending, so the reply can be matched.
            matcher.assignId(request, request.msgId);
        }

        // The send may fail before the observer and timeout exist; sendFailed records that case
        // and stopWaiting lets a later failure tear them down, so the wait ends in either order.
        final AtomicBoolean sendFailed = new AtomicBoolean(false);
        final AtomicReference<Runnable> stopWaiting = new AtomicReference<>(null);
        connection.sendJson(request.opcode, request.payload, new BaseConnection.ConnectCallback() {
            @Override
            public void onSuccess() {
                Log2.debug("SendEx", "发送成功, msg: " + request.msgId);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                sendFailed.set(true);
                Runnable waitStopper = stopWaiting.get();
                if (waitStopper != null) {
                    waitStopper.run();
                }
                request.callback.onError(-2, error);
            }
        });

        // With no id no reply can be matched, so no observer or timeout is set up.
        if (TextUtils.isEmpty(request.msgId)) {
            Log2.debug("SendEx", "send msg without Id, but with callback. callback.onSuccess never will call");
            return Cancellable.NOOP;
        }

        final MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        final AtomicReference<ScheduledFuture<?>> timeoutFuture = new AtomicReference<>(null);
        final JsonObserver observer = new JsonObserver() {
            @Override
            public void onMessage(JSONObject inMsg) {
                // The observer removes itself after the first match and cancels the timeout, so
                // onError -3 does not follow a response unless the timeout has already fired.
                if (matcher.matches(request, inMsg)) {
                    ScheduledFuture<?> future = timeoutFuture.get();
                    if (future != null && !future.isDone()) {
                        future.cancel(true);
                    }
                    request.callback.onResponse(inMsg);
                    dispatcher.removeObserver(this);
                }
            }
        };

        // With a timeout of zero or less the observer waits until a match or a cancel.
        if (request.timeoutSeconds > 0) {
            final ScheduledFuture<?> scheduledFuture = App.getScheduler().schedule(new Runnable() {
                @Override
                public void run() {
                    dispatcher.removeObserver(observer);
                    request.callback.onError(-3, null);
                }
            }, request.timeoutSeconds, TimeUnit.SECONDS);
            timeoutFuture.set(scheduledFuture);
        }

        dispatcher.addObserver(observer);
        final Runnable waitStopper = new Runnable() {
            @Override
            public void run() {
                dispatcher.removeObserver(observer);
                ScheduledFuture<?> future = timeoutFuture.get();
                if (future != null && !future.isDone()) {
                    future.cancel(true);
                }
            }
        };
        stopWaiting.set(waitStopper);
        // Covers a failure reported before stopWaiting was set.
        if (sendFailed.get()) {
            waitStopper.run();
        }
        return Cancellable.fromRunnable(waitStopper);
    }

    public final void addCancellable(final List<Cancellable> cancellables, final Cancellable cancellable) {
        synchronized (this) {
            cancellables.add(cancellable);
        }
    }
}
