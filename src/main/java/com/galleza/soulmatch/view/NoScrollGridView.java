/*
 * A GridView that consumes every move event in dispatchTouchEvent, so it cannot be scrolled by
 * dragging. Down and up events still pass through normal dispatch, so item taps keep working.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import kotlin.jvm.internal.Intrinsics;

public final class NoScrollGridView extends GridView {


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For ACTION_MOVE this returns true without calling super, so children and the scroll
        // logic never see the drag; a null event falls through to super.
        return ev != null && ev.getAction() == MotionEvent.ACTION_MOVE || super.dispatchTouchEvent(ev);
    }

    public NoScrollGridView(Context context) {
        this(context,null);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
