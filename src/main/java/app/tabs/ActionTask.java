/*
 * Wraps a no-argument Kotlin function as a Runnable; run invokes it and ignores the returned
 * value.
 */
package app.tabs;

import kotlin.jvm.functions.Function0;

public final class ActionTask implements Runnable {

	public final Function0 action;

	public ActionTask(final Function0 action) {
		super();
		this.action = action;
	}

	@Override public final void run() {
		action.invoke();
	}
}
