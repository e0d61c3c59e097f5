/*
 * Extends RecyclerView to claim horizontal drags from its children and keep its parent from taking
 * them while it can still scroll forward. The check lives in onInterceptTouchEvent: ACTION_DOWN
 * records the start point, and each later MOVE compares the distance from that point with the
 * system touch slop and with the vertical distance. DOWN, UP and CANCEL, as well as an empty
 * adapter, let the parent intercept again.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        super(context);
        // touchSlop is read from the device configuration in each constructor; it is scaled for
        // screen density and serves as the smallest distance counted as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean intercepting = false;
    public int touchSlop;
    public float lastX = 0;
    public float lastY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        ViewParent p = this.getParent();
        if (p == null) {
            return super.onInterceptTouchEvent(e);
        }
        // adapter 为空或者item为空
        if (this.getAdapter() == null || this.getAdapter().getItemCount() <= 0) {
            p.requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(e);
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepting = true;
                lastX = e.getX();
                lastY = e.getY();
                // The parent stays free to intercept at DOWN; blocking waits until a clear
                // horizontal drag is seen.
                p.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                p.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                p.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (intercepting) {
                    // 横向滑动、左滑
                    int absMoveX = (int) Math.abs(e.getX() - lastX);// 横向偏移量
                    int absMoveY = (int) Math.abs(e.getY() - lastY);// 竖向偏移量
                    // Both tests must pass: with touchSlop 8, a drag of dx 12, dy 5 counts as
                    // horizontal, while dx 6, or dx 12 with dy 15, does not.
                    boolean moveX = (absMoveX > touchSlop && absMoveX >= absMoveY);
                    // 横向还没滑到底，继续
                    boolean canScroll = moveX && canScrollHorizontally(1);

                    // canScrollHorizontally(1) tests for content further in the positive
                    // direction, so at the end the event goes to the default handling and the
                    // parent may take over.
                    if (canScroll) {
                        p.requestDisallowInterceptTouchEvent(true);//禁止父布局拦截事件
                        // Returning true makes this list intercept the gesture from its children,
                        // so the drag scrolls the list instead of the row under the finger.
                        return true;
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }
}
