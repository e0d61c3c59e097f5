/*
 * A GridLayoutManager that turns off predictive item animations and wraps layout and vertical
 * scrolling in try blocks, so a failure inside the default code leaves that pass undone instead of
 * propagating. Vertical scroll results are also reported as the requested distance when they equal
 * it scaled by scaleFactor.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeGridLayoutManager extends GridLayoutManager {
    public SafeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Exceptions are dropped without logging, and the children stay as the last successful
            // layout left them.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }

    // a consumed distance equal to scaleFactor * dy is reported as dy
    public double scaleFactor = 1.0;

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            int distance = super.scrollVerticallyBy(dy, recycler, state);
            // With scaleFactor 0.5 and dy 40, a consumed 20 is returned as 40; any other consumed
            // value passes through as is, and a factor of 1 changes nothing.
            if (distance == (int) (scaleFactor * dy))
                return dy;
            else
                return distance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the default scroll threw, so no movement is reported.
        return 0;
    }
}
