package lib.app.base.async.subscriber;

import app.log.Logger2;
import rx.Subscriber;

/**
 * Subscriber that calls onFinished once the stream ends, whether it completed or failed.
 */
public abstract class ActionSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        Logger2.error("ActionSubscriber onError: %s", String.valueOf(e));
        onFinished();
    }

    public abstract void onFinished();
}
