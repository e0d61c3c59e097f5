package com.quavatro.cyvozo.common.widget.emoji;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of page dots under the emoji pager: one dot per page, the current page's dot stands out.
 */
public class EmojiIndicatorView extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF7A7A7A;
    private static final int COLOR_NORMAL = 0xFFD8D8D8;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows count dots, the first one selected. */
    public void setIndicatorCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot, lp);
            select(dot, i == 0);
        }
    }

    /** Moves the selection from the dot of page from to the dot of page to. */
    public void moveIndicator(int from, int to) {
        if (from >= 0 && from < getChildCount()) {
            select(getChildAt(from), false);
        }
        if (to >= 0 && to < getChildCount()) {
            select(getChildAt(to), true);
        }
    }

    private static void select(View dot, boolean selected) {
        dot.setSelected(selected);
        ((GradientDrawable) dot.getBackground()).setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
