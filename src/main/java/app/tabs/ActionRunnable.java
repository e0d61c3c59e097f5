/*
 * Adapts a no-argument Kotlin function to Runnable, so run calls it and drops its result.
 */
package app.tabs;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {

	public final Function0 action;

	public ActionRunnable(final Function0 action) {
		super();
		this.action = action;
	}

	@Override public final void run() {
		action.invoke();
	}
}
