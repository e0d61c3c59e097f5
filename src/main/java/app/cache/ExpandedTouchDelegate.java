/*
 * Forwards touches from an enlarged area around a delegate view to that view. DOWN decides whether
 * the gesture is claimed, and pressedInside carries that decision to later moves, ups and cancel.
 * Each forwarded event is moved onto the view's centre, or well outside it once the pointer leaves
 * the slop margin, so the view sees a press or the loss of one.
 */
package app.cache;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class ExpandedTouchDelegate extends TouchDelegate {
    public boolean pressedInside;
    public Rect bounds;
    public int slop;
    public Rect expandedBounds;
    public View delegateView;

    /**
     * onTouchEvent reads the rect as extra margins for each side of the delegate view, not as
     * absolute bounds. slop is the platform touch slop in pixels.
     */
    public ExpandedTouchDelegate(Rect rect, View view) {
        super(rect,view);
        bounds = rect;
        slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        expandedBounds = new Rect(rect);
        expandedBounds.inset(-slop, -slop);
        delegateView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean eventInside = false;
        // whether the pointer is still within the slop area of the delegate
        boolean withinSlop = true;
        // Example: a view at left 100, top 50, right 200, bottom 150 with rect (10,10,10,10) gives
        // a hit area of (90,40,210,160) in the parent's coordinates.
        Rect relativeBounds = new Rect(delegateView.getLeft() - bounds.left, delegateView.getTop() - bounds.top,
            delegateView.getRight() + bounds.right, delegateView.getBottom() + bounds.bottom);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                eventInside = relativeBounds.contains(x, y);
                pressedInside = eventInside;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                eventInside = pressedInside;
                if (eventInside) {
                    Rect slopBounds = new Rect(relativeBounds);
                    slopBounds.inset(-slop, -slop);
                    withinSlop = slopBounds.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                eventInside = pressedInside;
                if (eventInside) {
                    Rect slopBounds = new Rect(relativeBounds);
                    slopBounds.inset(-slop, -slop);
                    withinSlop = slopBounds.contains(x, y);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                eventInside = pressedInside;
                pressedInside = false;
                break;
        }
        boolean handed = false;
        if (eventInside) {
            View child = delegateView;
            if (withinSlop) {
                // setLocation rewrites the caller's event in place, so its coordinates differ
                // after this returns.
                event.setLocation(child.getWidth() / 2, child.getHeight() / 2);
            } else {
                // Placing the pointer twice the slop beyond the view's origin puts it outside the
                // view's own slop check, so the view drops its pressed state.
                float outside = -(slop * 2);
                event.setLocation(outside, outside);
            }
            handed = child.dispatchTouchEvent(event);

        }
        return handed;
    }


}
