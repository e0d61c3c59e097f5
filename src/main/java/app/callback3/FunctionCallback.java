/*
 * Adapts a Kotlin one-argument function to SmartRefresh's refresh listener: each refresh passes
 * the layout to the function, and a null result makes the Kotlin null check throw.
 */
package app.callback3;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionCallback implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    public final Function1 action;

    public FunctionCallback(Function1 action) {
        this.action = action;
    }

    @Override
    public final void onRefresh(RefreshLayout target) {
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(target), "invoke(...)");
    }
}
