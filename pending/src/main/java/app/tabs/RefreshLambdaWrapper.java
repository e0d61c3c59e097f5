package app.tabs;

import i.r.a.b.a.j_2;
import kotlin.jvm.functions.Function1;

public final class RefreshLambdaWrapper implements i.r.a.b.d.a_2 {

	public final Function1 callback;

	public RefreshLambdaWrapper(final Function1 callback) {
		super();
		this.callback = callback;
	}

	@Override public final void b(final j_2 refreshLayout) {
		callback.invoke(refreshLayout);
	}
}
