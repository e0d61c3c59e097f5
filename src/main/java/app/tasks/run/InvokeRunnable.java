/*
 * Lets a Kotlin no-argument function run as a Runnable; run calls invoke and drops the returned
 * value.
 */
package app.tasks.run;

import kotlin.jvm.functions.Function0;

/**
 * Runnable that invokes the wrapped function.
 */
public final class InvokeRunnable implements Runnable {
    public final Function0 function;

    public InvokeRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
