package app.tabs;

import i.r.a.b.a.j_2;
import kotlin.jvm.functions.Function1;

public final class LoadMoreCallbackWrapper implements i.r.a.b.d.c {

	public final Function1 callback;

	public LoadMoreCallbackWrapper(final Function1 callback) {
		super();
		this.callback = callback;
	}

	@Override public final void c(final j_2 refreshLayout) {
		callback.invoke(refreshLayout);
	}
}
