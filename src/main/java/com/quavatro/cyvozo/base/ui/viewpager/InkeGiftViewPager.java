/*
 * ViewPager that keeps its parent from intercepting touches during mostly horizontal drags and
 * sizes its height to its tallest child. A down event blocks parent interception, each move
 * decides again by comparing horizontal and vertical travel, and up or cancel releases the parent.
 * Each decision also goes to the optional listener. Exceptions in touch dispatch and interception
 * are caught and logged.
 */
package com.quavatro.cyvozo.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class InkeGiftViewPager extends InkeViewPager {

    /**
     * Move events are only judged after a down has been seen, so distances are not measured from
     * the default origin.
     */
    public boolean downReceived;

    public float downX;
    public float downY;
    public RequestDisallowListener disallowListener;

    public interface RequestDisallowListener {
        void onDisallowChanged(InkeGiftViewPager inkeGiftViewPager, boolean disallow);
    }

    public InkeGiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.downReceived = false;
    }

    /**
     * The listener is called on every call, even when the value has not changed.
     */
    private void setDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
        if (this.disallowListener != null) {
            this.disallowListener.onDisallowChanged(this, disallow);
        }
    }

    public InkeGiftViewPager(Context context) {
        super(context);
        this.downReceived = false;
    }

    public void setOnRequestDisallowInterceptTouchEventListener(RequestDisallowListener listener) {
        this.disallowListener = listener;
    }

    // Keeps the parent from intercepting while the drag is mostly horizontal.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (getParent() == null) {
                return super.dispatchTouchEvent(ev);
            }
            // With no adapter or an empty one, the parent is always allowed to intercept.
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                float x = ev.getX();
                float y = ev.getY();
                switch (ev.getAction()) {
                    // The cases 0, 1, 2 and 3 are MotionEvent's ACTION_DOWN, ACTION_UP,
                    // ACTION_MOVE and ACTION_CANCEL.
                    case 0:
                        setDisallowIntercept(true);
                        this.downReceived = true;
                        this.downX = x;
                        this.downY = ev.getY();
                        break;
                    case 1:
                    case 3:
                        setDisallowIntercept(false);
                        break;
                    case 2:
                        if (this.downReceived) {
                            // Distances are truncated to int and a tie goes to the pager. For
                            // example, 30px right and 10px down gives 30 >= 10, so the parent is
                            // blocked. 5px right and 20px down gives 5 < 20, so the parent may
                            // take the drag for vertical scrolling. 0.6px against 0.4px becomes 0
                            // >= 0, so the pager keeps it.
                            setDisallowIntercept(((int) Math.abs(x - this.downX)) >= ((int) Math.abs(y - this.downY)));
                            break;
                        }
                        break;
                }
                return super.dispatchTouchEvent(ev);
            }
            setDisallowIntercept(false);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        try {
            intercept = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the pager claims the event, so it is not passed on to the children.
            intercept = true;
        }
        return intercept;
    }

    // Measures to the height of the tallest child.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The UNSPECIFIED height mode lets each child report its natural height. With no
            // children, the pager gets height 0.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        // The width spec is passed on unchanged; only the height is forced to the measured
        // maximum.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
