package app.floatwindow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * onChanged ignores every value, so observing this has no effect.
 */
public final class LiveDataObserver implements Observer {
    public LiveData liveData;
    public  Function1 callback;

    @Override
    public void onChanged(Object value) {
    }
}
