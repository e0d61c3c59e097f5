/*
 * Forwards each click to a Kotlin one-argument function with the clicked view, discarding the
 * function's return value.
 */
package app.floatwindow;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ViewClickListenerAdapter implements View.OnClickListener {

    public final Function1 handler;

    public ViewClickListenerAdapter( Function1 handler) {
        this.handler = handler;
    }

    public final void onClick(View v) {
        this.handler.invoke(v);
    }
}
