package arch.viewmodel;

import androidx.lifecycle.Observer;

// Ignores the first delivered value and forwards every later one.
public abstract class SkipFirstObserver<T> implements Observer<T> {
    public boolean firstReceived = false;

    @Override
    public void onChanged(T t) {
        // If the LiveData had no value at registration, the first genuine change is the one
        // dropped.
        if (!this.firstReceived) {
            this.firstReceived = true;
        } else {
            onSubsequentChange(t);
        }
    }

    public abstract void onSubsequentChange(T t);
}
