/*
 * Scales the fling velocity a RecyclerView receives on each axis by a settable factor before
 * handing it to the normal fling handling, so a list can glide farther or stop sooner after a
 * swipe.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FlingSpeedRecycleView extends RecyclerView {
    public FlingSpeedRecycleView(Context context) {
        super(context);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // scale fling velocity by this factor
    public double flingSpeedX = 1, flingSpeedY = 1;

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Products are cast back to int, truncating toward zero: velocityX 3000 with flingSpeedX
        // 0.5 becomes 1500, and a factor of 1 leaves the value unchanged.
        return super.fling((int) (velocityX * flingSpeedX), (int) (velocityY * flingSpeedY));
    }

    // set fling velocity factor
    public void setFlingSpeedX(double speed) {
        flingSpeedX = speed;
    }

    // set fling velocity factor
    public void setFlingSpeedY(double speed) {
        flingSpeedY = speed;
    }
}
