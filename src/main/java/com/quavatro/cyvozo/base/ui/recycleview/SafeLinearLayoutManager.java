/*
 * A LinearLayoutManager with the same guarded layout and vertical-scroll handling as
 * SafeGridLayoutManager, plus two tuning knobs, and with layout-completion errors swallowed as
 * well. extraSize enlarges the width or height the manager reports along its orientation, so
 * layout treats the view port as several screens long. setScrollEnabled can stop vertical
 * scrolling without changing layout.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
    public SafeLinearLayoutManager(Context context) {
        super(context);
    }
    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        try {
            // Exceptions here are dropped without logging, like those from onLayoutChildren.
            super.onLayoutCompleted(state);
        } catch (Exception e) {
        }
    }

    // a consumed distance equal to scaleFactor * dy is reported as dy
    public double scaleFactor = 1.0;

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            int distance = super.scrollVerticallyBy(dy, recycler, state);
            // Example: scaleFactor 2.0 and dy 10 with 20 consumed reports 10; unlike the grid
            // manager, a thrown exception is not printed before returning 0.
            if (distance == (int) (scaleFactor * dy))
                return dy;
            else
                return distance;
        } catch (Exception e) {
        }
        return 0;
    }

    // extra view port multiples along the orientation: the size becomes (extraSize + 1) times the real one
    public int extraSize = 0;

    @Override
    public int getHeight() {
        if (extraSize <= 0)
            return super.getHeight();
        // support vertical scrolling only
        if (getOrientation() == LinearLayoutManager.VERTICAL) {
            // With extraSize 2 and a real height of 600, layout sees 1800 and fills space for that
            // much content.
            return (extraSize + 1) * super.getHeight();
        }
        return super.getHeight();
    }

    @Override
    public int getWidth() {
        if (extraSize <= 0)
            return super.getWidth();
        // support horizontal scrolling only
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            return (extraSize + 1) * super.getWidth();
        }
        return super.getWidth();
    }

    // false keeps the list from scrolling vertically (the at-list turns it on past 10 messages)
    private boolean scrollEnabled = true;

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must allow it: disabling blocks vertical scrolling even in a vertical layout, while
        // enabling never adds vertical scrolling to a horizontal one.
        return scrollEnabled && super.canScrollVertically();
    }
}
