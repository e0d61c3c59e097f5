/*
 * Long-click listener that forwards to longClickHandler and returns its answer. With no handler it
 * returns false, so the long click is not consumed.
 */
package app.cache;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ViewLongClickListener implements View.OnLongClickListener {
    public Function1<? super View, Boolean> longClickHandler;

    public ViewLongClickListener() {
    }

    @Override
    public boolean onLongClick(View v) {
        Function1<? super View, Boolean> handler = this.longClickHandler;
        if (handler != null) {
            return handler.invoke(v).booleanValue();
        }
        return false;
    }
}
