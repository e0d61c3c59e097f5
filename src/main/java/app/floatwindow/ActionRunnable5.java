/*
 * Lets a Kotlin no-argument function be used as a Runnable; each run calls it again, ignoring the
 * returned value.
 */
package app.floatwindow;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable5 implements Runnable {

    public final Function0 block;

    public ActionRunnable5(Function0 block) {
        this.block = block;
    }

    public final void run() {
        this.block.invoke();
    }
}
