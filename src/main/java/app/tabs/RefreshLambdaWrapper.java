/*
 * Turns a one-argument Kotlin function into a SmartRefresh refresh listener; every onRefresh call
 * hands the RefreshLayout to the function and ignores what it returns.
 */
package app.tabs;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import kotlin.jvm.functions.Function1;

public final class RefreshLambdaWrapper implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

	public final Function1 callback;

	public RefreshLambdaWrapper(final Function1 callback) {
		super();
		this.callback = callback;
	}

	@Override public final void onRefresh(final RefreshLayout refreshLayout) {
		callback.invoke(refreshLayout);
	}
}
