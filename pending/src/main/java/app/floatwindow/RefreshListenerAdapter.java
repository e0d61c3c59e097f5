package app.floatwindow;

import i.r.a.b.a.j_2;
import i.r.a.b.d.a_2;
import kotlin.jvm.functions.Function1;

/**
 * Forwards each b call's layout argument to callback and ignores its return value.
 */
public final class RefreshListenerAdapter implements a_2 {
    public final  Function1 callback;

    public RefreshListenerAdapter( Function1 callback) {
        this.callback = callback;
    }

    public final void b(j_2 layout) {
        this.callback.invoke(layout);
    }
}
