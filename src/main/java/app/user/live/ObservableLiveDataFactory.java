/*
 * Turns an RxJava Observable into an ObservableLiveData. An optional supplier seeds a starting
 * value when the subscription begins, each emitted value is pushed into the LiveData unless it
 * repeats the previous one, and an error re-posts the current value. Values are set directly on
 * the main thread and posted from any other thread, because LiveData.setValue may only be called
 * on the main thread.
 */
package app.user.live;

import android.os.Looper;

import com.galleza.soulmatch.repository.user.glue.ObservableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ObservableLiveDataFactory {
    /**
     * Shared instance; the factory has no other fields, so toLiveData carries no state between
     * calls.
     */
    public static final ObservableLiveDataFactory instance = new ObservableLiveDataFactory();


    public final <T> ObservableLiveData<T> toLiveData(Observable<T> observable, Function0<? extends T> supplier) {
        Intrinsics.checkParameterIsNotNull(observable, "observable");
        final ObservableLiveData<T> data = new ObservableLiveData();

        Subscription subscription = observable
                .doOnSubscribe((Action0) (new ObservableLiveDataFactory.SupplierPostAction(supplier, data)))
                .subscribeOn(Schedulers.io())
                .subscribe((Action1) (new ObservableLiveDataFactory.ValueSetAction(data)), (Action1) (new ObservableLiveDataFactory.ErrorResetAction(data)));

        // Kept in the LiveData's composite rather than returned, so the caller reaches it only
        // through data.
        data.getComposite().add(subscription);
        return data;
    }

    private static final class ValueSetAction<T> implements Action1<T> {
        private final ObservableLiveData data;
        private boolean hasLast;
        private T last;

        @Override
        public final void call(T t) {
            // Values equal to the last one set or posted are dropped, so observers see no repeat.
            if (!Intrinsics.areEqual(t, this.hasLast ? this.last : this.data.getValue())) {
                // last is tracked because postValue changes getValue only later on the main
                // thread, so a value that was just posted would not yet show up there.
                this.last = t;
                this.hasLast = true;

                if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    this.data.setValue(t);

                    return;
                }

                this.data.postValue(t);
            }
        }

        public ValueSetAction(ObservableLiveData data) {
            this.data = data;
        }
    }

    private static final class SupplierPostAction implements Action0 {
        private final Function0 supplier;
        private final ObservableLiveData data;

        @Override
        public final void call() {
            // A null supplier or a null supplied value leaves the LiveData untouched.
            if (this.supplier == null)
                return;

            Object value = this.supplier.invoke();
            if (value != null) {
                if (Intrinsics.areEqual(value, this.data.getValue()))
                    return;

                if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
                    this.data.setValue(value);
                else
                    this.data.postValue(value);
            }
        }

        public SupplierPostAction(Function0 supplier, ObservableLiveData data) {
            this.supplier = supplier;
            this.data = data;
        }
    }

    private static final class ErrorResetAction<T> implements Action1<Throwable> {
        private final ObservableLiveData data;

        @Override
        public final void call(Throwable error) {
            ObservableLiveData liveData = this.data;
            // Re-posting the current value notifies observers again even though it has not
            // changed.
            liveData.postValue(liveData.getValue());
        }

        public ErrorResetAction(ObservableLiveData data) {
            this.data = data;
        }
    }
}
