/*
 * Adapts a two-argument Kotlin function to View.OnTouchListener: each touch calls it with the view
 * and the event. Its result must be a non-null Boolean and becomes onTouch's return value.
 */
package i.f.c.entrance;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TouchListenerAdapter implements View.OnTouchListener {
    public final Function2 callback;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Object result = this.callback.invoke(view, event);
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
        return (Boolean) result;
    }

    public TouchListenerAdapter(Function2 callback) {
        this.callback = callback;
    }
}
