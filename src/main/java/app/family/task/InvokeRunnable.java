/*
 * Adapts a Kotlin no-argument function to Runnable so it can be handed to any API that expects a
 * Runnable. Each run call invokes the block once.
 */
package app.family.task;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InvokeRunnable implements Runnable {
    public final Function0 block;

    public InvokeRunnable(Function0 block) {
        this.block = block;
    }

    public final void run() {
        // The block's return value must not be null. A null result throws here, after the block
        // has already run.
        Intrinsics.checkExpressionValueIsNotNull(this.block.invoke(), "invoke(...)");
    }
}
