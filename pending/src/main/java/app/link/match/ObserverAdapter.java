package app.link.match;

import e.p.v_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverAdapter implements v_2 {
    public final Function1 callback;

    public ObserverAdapter(Function1 function1) {
        this.callback = function1;
    }

    /**
     * Each value goes to the callback, and a null callback result throws.
     */
    public final void k(Object obj) {
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(obj), "invoke(...)");
    }
}
