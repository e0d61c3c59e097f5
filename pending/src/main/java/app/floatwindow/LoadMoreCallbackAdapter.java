package app.floatwindow;

import i.r.a.b.a.j_2;
import i.r.a.b.d.c;
import kotlin.jvm.functions.Function1;

/**
 * Forwards each c call's layout argument to callback and ignores its return value.
 */
public final class LoadMoreCallbackAdapter implements c {

    public final  Function1 callback;

    public LoadMoreCallbackAdapter( Function1 callback) {
        this.callback = callback;
    }

    public final void c(j_2 layout) {
        this.callback.invoke(layout);
    }
}
