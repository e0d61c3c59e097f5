/*
 * Adapts a Kotlin Function0 to Runnable so the function can run wherever a Runnable is expected.
 */
package app.callback2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionRunnable implements Runnable {

    public final Function0 action;

    public FunctionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // The function's result is discarded, but a null result makes run throw.
        Intrinsics.checkExpressionValueIsNotNull(action.invoke(), "invoke(...)");
    }
}
