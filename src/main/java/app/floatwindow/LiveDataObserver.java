/*
 * Generic observer that carries a LiveData and a callback; onChanged takes no action, so neither
 * field is read here.
 */
package app.floatwindow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LiveDataObserver<T> implements Observer<T> {
    public LiveData<T> liveData;
    public  Function1<Object, Unit> callback;

    @Override
    public void onChanged(T value) {
    }
}
