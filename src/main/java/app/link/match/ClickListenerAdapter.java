/*
 * Adapts a Kotlin one-argument function into an Android click listener that passes each clicked
 * view to the function.
 */
package app.link.match;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListenerAdapter implements View.OnClickListener {
    public final Function1 callback;

    public ClickListenerAdapter(Function1 callback) {
        this.callback = callback;
    }

    public final void onClick(View view) {
        // Throws if the function returns null; its return value is otherwise ignored.
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(view), "invoke(...)");
    }
}
