/*
 * ScrollView that lets its single child be dragged past the top or bottom edge and springs it back
 * on release. onLayout records the child and its resting rect. dispatchTouchEvent checks for an
 * edge on down, and again on each move while the content is mid-scroll; at an edge it shifts the
 * child by 30% of the finger distance. On up or cancel it animates the child back to the saved
 * rect and reports the offset to the listener. Flings run at half speed, and over-scrolls are also
 * reported, with type -1.
 */
package com.quavatro.cyvozo.base.ui.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.quavatro.cyvozo.base.ui.R;

public class ReboundScrollView extends ScrollView {

    /**
     * type is the MotionEvent action (up or cancel) after a rebound, with offset the capped drag
     * distance; it is -1 when called from onOverScrolled, with offset the scroll Y.
     */
    public interface OnReboundListener {
        public void onRebound(int type, float offset);
    }

    public boolean enableTop;
    public boolean enableBottom;
    public int reboundOffset;
    public boolean atBottom;
    public boolean atTop;
    public View contentView;
    public boolean moved;
    public float startY;
    public Rect contentRect = new Rect();
    public int offsetY;
    public OnReboundListener listener;

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public final void initAttributes(Context context, AttributeSet attrs,
            int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ReboundScrollView, defStyle, 0);
        // Bit mask: bit value 1 enables the top edge and 2 the bottom edge. The default 3 enables
        // both; a value of 2 allows rebound at the bottom only.
        int flag = a.getInt(R.styleable.ReboundScrollView_rsvEnableRebond, 3);
        this.enableTop = (flag & 1) != 0;
        this.enableBottom = (flag & 2) != 0;

        // With no attribute the limit is Integer.MAX_VALUE, so the drag distance is effectively
        // unlimited.
        this.reboundOffset = a.getDimensionPixelSize(R.styleable.ReboundScrollView_rsvRebondOffset, Integer.MAX_VALUE);
        a.recycle();
    }

    /**
     * set the flag of scroll view enable top
     */
    public void setFlagEnableTop(boolean enable) {
        this.enableTop = enable;
    }

    public void setListener(OnReboundListener listener) {
        this.listener = listener;
    }

    /**
     * Also true when the child is shorter than the visible area; even at the top it returns false
     * if top rebound is disabled. contentView must be non-null, which dispatchTouchEvent checks
     * first.
     */
    public final boolean isAtTop() {
        if (getScrollY() == 0
                || contentView.getHeight() < getHeight() + getScrollY()) {
            return enableTop;
        }
        return false;
    }

    public final boolean isAtBottom() {
        // Example: child 1000 px tall, view 400 px, scrollY 600 gives 1000 <= 1000, so the bottom
        // is reached.
        if (contentView.getHeight() <= getHeight() + getScrollY()) {
            return enableBottom;
        }
        return false;
    }

    public void resetContentPosition() {
        contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            atTop = isAtTop();
            atBottom = isAtBottom();
            startY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // While mid-scroll, the start point keeps following the finger, so the drag distance
            // is counted from where an edge was first reached.
            if (!atTop && !atBottom) {
                startY = ev.getY();
                atTop = isAtTop();
                atBottom = isAtBottom();
                break;
            }
            int nowY = (int) (ev.getY() - startY);
            offsetY = Math.min(nowY, reboundOffset);

            boolean doTransform = false;
            // Example with reboundOffset 100: a drag of 200 gives 60 < 100, so the child moves 60
            // px. A drag of 400 gives 120, which fails the check, so the child stays where it was
            // last placed.
            if (atTop && nowY > 0 && (0.3f * nowY < reboundOffset)) {
                doTransform = true;
            } else if (atBottom && nowY < 0
                    && (0.3f * Math.abs(nowY) < reboundOffset)) {
                doTransform = true;
            } else if (atBottom && atTop) {
                doTransform = true;
            }

            if (doTransform) {
                nowY = (int) (nowY * 0.3f);
                contentView.layout(contentRect.left,
                        contentRect.top + nowY, contentRect.right,
                        contentRect.bottom + nowY);
                moved = true;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Only a drag that actually moved the child triggers the spring-back. The 300 ms
            // animation runs between the current top and the saved top, while resetContentPosition
            // snaps the real layout back at once.
            if (moved) {
                TranslateAnimation tr = new TranslateAnimation(0, 0,
                        contentView.getTop(), contentRect.top);
                tr.setDuration(300);
                contentView.startAnimation(tr);
                atTop = false;
                atBottom = false;
                moved = false;
                resetContentPosition();
                if (listener != null) {
                    listener.onRebound(action, offsetY);
                }
            }
            break;
        }

        // Every event still reaches ScrollView, so normal scrolling keeps working alongside the
        // rebound.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // Halves the fling velocity; for example 4000 px/s becomes 2000.
        super.fling(velocityY / 2);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first child is tracked. Its rect is refreshed on every layout and serves as the
        // rest position that rebounds return to.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }

        if (contentView != null) {
            contentRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
            boolean clampedY) {
        int action = -1;
        if (listener != null) {
            listener.onRebound(action, scrollY);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * set the flag of scroll view enable bottom
     */
    public void setEnableBottom(boolean enable) {
        this.enableBottom = enable;
    }
}
