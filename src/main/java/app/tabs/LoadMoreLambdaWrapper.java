/*
 * Turns a one-argument Kotlin function into a SmartRefresh load-more listener; every onLoadMore
 * call hands the RefreshLayout to the function and ignores what it returns.
 */
package app.tabs;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import kotlin.jvm.functions.Function1;

public final class LoadMoreLambdaWrapper implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

	public final Function1 callback;

	public LoadMoreLambdaWrapper(final Function1 callback) {
		super();
		this.callback = callback;
	}

	@Override public final void onLoadMore(final RefreshLayout refreshLayout) {
		callback.invoke(refreshLayout);
	}
}
