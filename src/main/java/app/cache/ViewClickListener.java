/*
 * Click listener that forwards each click to a replaceable clickHandler. Clicks are ignored while
 * the handler is null.
 */
package app.cache;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewClickListener implements View.OnClickListener {
    public Function1<? super View, Unit> clickHandler;
    public ViewClickListener() {
    }

    public void onClick(View v) {
        Function1<? super View, Unit> handler = this.clickHandler;
        if (handler != null) {
            handler.invoke(v);
        }
    }
}
