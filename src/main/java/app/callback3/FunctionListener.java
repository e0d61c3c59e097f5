/*
 * Adapts a Kotlin one-argument function to SmartRefresh's load-more listener: each load-more event
 * passes the layout to the stored function, and a null return value makes the Kotlin null check
 * throw.
 */
package app.callback3;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionListener implements OnLoadMoreListener {
    public final Function1 function;

    public FunctionListener(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onLoadMore(RefreshLayout target) {
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(target), "invoke(...)");
    }
}
