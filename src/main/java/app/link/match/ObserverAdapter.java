/*
 * Adapts a Kotlin one-argument function into a LiveData observer that passes each changed value to
 * it.
 */
package app.link.match;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverAdapter implements Observer {
    public final Function1 callback;

    public ObserverAdapter(Function1 callback) {
        this.callback = callback;
    }

    public final void onChanged(Object value) {
        // Throws if the function returns null; the result is otherwise discarded.
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(value), "invoke(...)");
    }
}
