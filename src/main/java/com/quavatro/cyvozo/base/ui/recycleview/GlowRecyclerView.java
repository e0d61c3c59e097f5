/*
 * Extends RecyclerView so a horizontal list can keep touch gestures from a parent that also
 * scrolls. On each dispatched touch event it asks the parent to stop or resume intercepting.
 * Interception is blocked from ACTION_DOWN and released on UP or CANCEL. During MOVE it stays
 * blocked only while the drag is mostly horizontal and the list can still scroll toward its end.
 * Every such request also goes to an optional DisallowInterceptListener, and nested-scroll
 * dispatch still runs but is reported as not consumed.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class GlowRecyclerView extends RecyclerView {
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // The parent's result is dropped and false returned, so callers see the nested scroll as
        // not handled by a nested-scrolling parent.
        super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        return false;
    }

    public GlowRecyclerView(Context context) {
        super(context);
    }

    public GlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set on ACTION_DOWN, so MOVE events are evaluated only after a DOWN has been seen; lastX and
     * lastY hold that DOWN position, and drags are measured from it rather than from the previous
     * move.
     */
    public boolean intercepting = false;
    public float lastX = 0;
    public float lastY = 0;

    public DisallowInterceptListener listener;

    public interface DisallowInterceptListener {
        void onDisallowIntercept(GlowRecyclerView rv, boolean disallowIntercept);
    }

    /**
     * Set the listener to be called when intercept is enabled/disabled in
     * {@link #requestDisallowIntercept(boolean)} method.
     *
     * @param listener The listener or <code>null</code> to remove it.
     */
    public void setOnRequestDisallowInterceptTouchEventListener(DisallowInterceptListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the request to the parent when attached and then notifies the listener, which is
     * told even when there is no parent.
     */
    public final void requestDisallowIntercept(boolean disallow) {
        ViewParent p = this.getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(disallow);
        }
        if (listener != null) {
            listener.onDisallowIntercept(this, disallow);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // 没有父布局
            if ((this.getParent() == null)) {
                return super.dispatchTouchEvent(ev);
            }
            // adapter 为空或者item为空
            if (this.getAdapter() == null || this.getAdapter().getItemCount() <= 0) {
                // With nothing to scroll, the parent is allowed to intercept, so an empty list
                // does not hold gestures back.
                requestDisallowIntercept(false);
                return super.dispatchTouchEvent(ev);
            }

            final float x = ev.getX();
            final float y = ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestDisallowIntercept(true);
                    intercepting = true;
                    lastX = x;
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    requestDisallowIntercept(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    requestDisallowIntercept(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (intercepting) {
                        // 横向滑动
                        boolean moveX = ((int) Math.abs(x - lastX) >= (int) Math.abs(y - lastY));
                        // 横向还没滑到底，继续
                        boolean canScroll = moveX && canScrollHorizontally(1);
                        // Truncated absolute distances are compared, so equal movement counts as
                        // horizontal. A drag of dx 30, dy 10 with more content to the right keeps
                        // the parent blocked, while the same drag at the right end, or dx 5, dy
                        // 20, releases it.
                        requestDisallowIntercept(canScroll);
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // An exception from the checks or the default dispatch is printed, and the event is
            // reported as unhandled by returning false.
            e.printStackTrace();
        }
        return false;
    }
}
