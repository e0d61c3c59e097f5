/*
 * Bridges the refresh layout library's refresh event to a Kotlin one-argument function. The
 * function receives the layout that fired, and its result is dropped.
 */
package app.floatwindow;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import kotlin.jvm.functions.Function1;

public final class RefreshCallbackAdapter implements OnRefreshListener {

    public final  Function1 callback;

    public RefreshCallbackAdapter( Function1 callback) {
        this.callback = callback;
    }

    public final void onRefresh(RefreshLayout layout) {
        this.callback.invoke(layout);
    }
}
