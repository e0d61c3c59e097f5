/*
 * Wraps a Kotlin no-argument function as a Runnable; each run invokes the function again and
 * discards its result.
 */
package app.floatwindow;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable1 implements Runnable {

    public final Function0 block;

    public ActionRunnable1(Function0 block) {
        this.block = block;
    }

    public final void run() {
        this.block.invoke();
    }
}
