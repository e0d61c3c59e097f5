package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll row that may be pulled a little past either end and springs back when let go.
 */
public class BouncyHScrollView extends HorizontalScrollView {

    /** How far past an end a drag may pull the row, in dp. */
    public static final int MAX_OVERSCROLL_DP = 30;

    public final int maxOverScrollX;

    public BouncyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxOverScrollX = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                this.maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
