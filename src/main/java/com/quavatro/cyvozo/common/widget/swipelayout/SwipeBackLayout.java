/*
 * Takes over an activity's content view and translates it along x, or along y in vertical
 * orientation, while the user drags from the edge band. onInterceptTouchEvent notes a down inside
 * the band and steals the gesture once the move passes the slop. onTouchEvent then moves the
 * content through moveTo, and on release settleTo animates it frame by frame in settleStep using
 * SwipeScroller. setState moves through IDLE, DRAGGING, SETTLING and back to IDLE, telling every
 * listener at each step. Once a close has started, closing stays set, and both touch methods fall
 * back to the FrameLayout defaults.
 */
package com.quavatro.cyvozo.common.widget.swipelayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.common.widget.base.SwipeScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content (taken from the window's decor by attachToActivity) and lets the
 * user drag it away from the tracked edge. Released past the threshold, the content slides out and
 * the listeners hear onSwipeClose; released earlier, it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * EDGE_LEFT is the only edge bit inEdge tests. In vertical orientation the same bit tracks the
     * top edge.
     */
    public static final int EDGE_LEFT = 1;
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /** Share of the width (or height) the content must be dragged to close on release. */
    public static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * The callbacks come in pairs that fire together with the same values, onScrollStateChange
     * with onScrollStateChanged and onScrollPercentChange with onSwipeProgress. Every callback has
     * an empty default, so a listener overrides only what it needs.
     */
    public interface SwipeListener {
        default void onScrollStateChange(int state, float scrollPercent) {
        }

        default void onScrollStateChanged(int state, float scrollPercent) {
        }

        default void onEdgeTouched(int edgeFlag) {
        }

        default void onScrollOverThreshold() {
        }

        default void onScrollPercentChange(float percent) {
        }

        default void onSwipeProgress(float percent) {
        }

        default void onSwipeClose(int edgeFlag) {
        }
    }

    /**
     * Each notification loop runs over a copy of this list, so a listener can add or remove
     * listeners, itself included, during a callback.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final SwipeScroller scroller;
    private final int baseTouchSlop;
    private int touchSlop;
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize;
    private boolean gestureEnabled = true;
    private int orientation = ORIENTATION_HORIZONTAL;
    private View contentView;
    private int state = STATE_IDLE;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean overThreshold;
    private float offset;
    private boolean closing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new SwipeScroller(context);
        baseTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlop = baseTouchSlop;
        // 20dp rounded to pixels, for example 60 px at density 3.
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void addSwipeListener(SwipeListener listener) {
        // A listener already present, by equals, is not added twice, so it hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Edges a drag may start from; 0 tracks none. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** Width (or height) of the band along the edge where a drag may start, in pixels. */
    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    /** Higher sensitivity starts a drag after a shorter move (the touch slop divided by it). */
    public void setSwipeSensitivity(float sensitivity) {
        // For example, a base slop of 24 gives 12 at sensitivity 2 and 48 at 0.5. Zero or negative
        // sensitivity is raised to 0.01, which gives 100 times the slop instead of a division by
        // zero.
        touchSlop = (int) (baseTouchSlop * (1 / Math.max(sensitivity, 0.01f)));
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /** {@link #ORIENTATION_HORIZONTAL} drags from the left edge, {@link #ORIENTATION_VERTICAL} from the top. */
    public void setSwipeOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Moves the window's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // Skips an empty decor and a second attach. contentView is set only below, and until it
        // is, touches go to the FrameLayout defaults.
        if (decorChild == null || decorChild == this) {
            return;
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Gestures pass straight through when disabled, before attachToActivity, and during or
        // after a close.
        if (!gestureEnabled || contentView == null || closing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only a down inside the edge band can start a drag. Every such down sends
                // onEdgeTouched.
                tracking = inEdge(downX, downY);
                if (tracking) {
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onEdgeTouched(edgeFlags);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the children, and the rest of it reaches
                // onTouchEvent.
                if (tracking && state != STATE_DRAGGING && passedSlop(ev)) {
                    setState(STATE_DRAGGING);
                    return true;
                }
                break;
            // Up, cancel and any other action, a second pointer included, end tracking.
            default:
                tracking = false;
                break;
        }
        return state == STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!gestureEnabled || contentView == null || closing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches this method when no child consumed it. The gesture is kept only
                // if it began in the edge band.
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_DRAGGING) {
                    if (!tracking || !passedSlop(ev)) {
                        return tracking;
                    }
                    setState(STATE_DRAGGING);
                }
                // The delta is measured from the down point, so the content follows the finger. It
                // is clamped to 0..size: with a width of 1080, -50 becomes 0 and 1200 becomes
                // 1080.
                float delta = orientation == ORIENTATION_VERTICAL ? ev.getY() - downY : ev.getX() - downX;
                moveTo(Math.max(0, Math.min(delta, size())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (state == STATE_DRAGGING) {
                    // Only an up at 30% or more closes. For example, an offset of 300 on a width
                    // of 1000 closes. A cancel always slides back.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && percent() >= SCROLL_THRESHOLD;
                    settleTo(close ? size() : 0, close);
                    return true;
                }
                return false;
            default:
                return state == STATE_DRAGGING;
        }
    }

    /**
     * The move must go right, or down in vertical orientation, by more than the slop and by more
     * than the sideways move. With a slop of 24, dx 30 and dy 10 passes, while dx 30 and dy 40
     * does not.
     */
    private boolean passedSlop(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        float along = orientation == ORIENTATION_VERTICAL ? dy : dx;
        float across = orientation == ORIENTATION_VERTICAL ? dx : dy;
        return along > touchSlop && along > Math.abs(across);
    }

    private boolean inEdge(float x, float y) {
        if ((edgeFlags & EDGE_LEFT) == 0) {
            return false;
        }
        return (orientation == ORIENTATION_VERTICAL ? y : x) <= edgeSize;
    }

    /**
     * At least 1, so percent() never divides by zero before layout.
     */
    private int size() {
        return Math.max(1, orientation == ORIENTATION_VERTICAL ? getHeight() : getWidth());
    }

    private float percent() {
        return Math.min(1f, offset / size());
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        if (orientation == ORIENTATION_VERTICAL) {
            contentView.setTranslationY(offset);
        } else {
            contentView.setTranslationX(offset);
        }
        float percent = percent();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onScrollPercentChange(percent);
            l.onSwipeProgress(percent);
        }
        // Fires once per drag, since overThreshold is cleared only when settling ends. The
        // STATE_DRAGGING check keeps the settle animation from firing it.
        if (!overThreshold && percent >= SCROLL_THRESHOLD && state == STATE_DRAGGING) {
            overThreshold = true;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onScrollOverThreshold();
            }
        }
    }

    private void settleTo(int target, boolean close) {
        // Setting closing before the animation makes the touch methods ignore input while the
        // content slides out, and afterwards as well.
        closing = close;
        setState(STATE_SETTLING);
        // The scroller's x axis carries the offset for both orientations, because only the
        // distance matters: from 300 to a width of 1000 it scrolls 700. The cast drops fractions.
        scroller.startScroll((int) offset, 0, target - (int) offset, 0);
        postOnAnimation(settleStep);
    }

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (contentView == null) {
                return;
            }
            // While the scroller runs, each frame moves to its current position and posts again
            // for the next frame. At the end the content snaps to the final position, so it lands
            // exactly on the target.
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrX());
                postOnAnimation(this);
                return;
            }
            moveTo(scroller.getFinalX());
            // Cleared so the next drag can report the threshold again. onSwipeClose comes after
            // the state is back to IDLE.
            overThreshold = false;
            setState(STATE_IDLE);
            if (closing) {
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onSwipeClose(edgeFlags);
                }
            }
        }
    };

    private void setState(int newState) {
        state = newState;
        // The percent sent with a state change reflects the offset at that moment.
        float percent = percent();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onScrollStateChange(newState, percent);
            l.onScrollStateChanged(newState, percent);
        }
    }
}
