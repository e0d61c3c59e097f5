/*
 * Forwards each load-more event from the refresh layout to a Kotlin one-argument function, passing
 * the firing layout and ignoring the function's return value.
 */
package app.floatwindow;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import kotlin.jvm.functions.Function1;

public final class LoadMoreListenerAdapter implements OnLoadMoreListener {

    public final  Function1 callback;

    public LoadMoreListenerAdapter( Function1 callback) {
        this.callback = callback;
    }

    public final void onLoadMore(RefreshLayout layout) {
        this.callback.invoke(layout);
    }
}
