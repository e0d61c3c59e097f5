package com.quavatro.cyvozo.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that tells a listener when the user starts dragging it (the pager then keeps the
 * gesture from its parents) and when the drag is over.
 */
public class InkeViewPager extends ViewPager {

    public interface DisallowInterceptListener {
        void onDisallowChanged(boolean disallow);
    }

    public DisallowInterceptListener disallowInterceptListener;

    public InkeViewPager(Context context) {
        this(context, null);
    }

    public InkeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (disallowInterceptListener == null) return;
                if (state == SCROLL_STATE_DRAGGING) {
                    disallowInterceptListener.onDisallowChanged(true);
                } else if (state == SCROLL_STATE_IDLE) {
                    disallowInterceptListener.onDisallowChanged(false);
                }
            }
        });
    }

    public void setOnRequestDisallowInterceptTouchEventListener(DisallowInterceptListener listener) {
        this.disallowInterceptListener = listener;
    }
}
