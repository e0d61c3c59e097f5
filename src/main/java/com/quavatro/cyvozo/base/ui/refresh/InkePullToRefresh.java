/*
 * PtrFrameLayout subclass that installs InkePullRefreshHeaderView as both header and UI handler,
 * and applies one fixed set of pull settings from every constructor. A public flag can switch
 * pulling off, in which case dispatchTouchEvent routes most touches around the pull handling.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class InkePullToRefresh extends PtrFrameLayout {
    public boolean pullRefreshEnabled = true;

    public InkePullToRefresh(Context context) {
        super(context);
        this.configure();
    }

    public InkePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.configure();
    }

    public InkePullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.configure();
    }

    /**
     * Resistance 2 makes the header move half the finger distance; a ratio of 1 needs a pull of
     * the full header height to refresh. pullToRefresh false starts the refresh on release rather
     * than during the pull. The header stays visible while refreshing, and horizontal drags do not
     * start a pull.
     */
    public final void configure() {
        InkePullRefreshHeaderView header = new InkePullRefreshHeaderView(this.getContext());
        this.setHeaderView(header);
        this.addPtrUIHandler(header);
        this.setResistance(2.0F);
        this.setRatioOfHeaderHeightToRefresh(1.0F);
        this.setDurationToClose(100);
        this.setDurationToCloseHeader(600);
        this.setPullToRefresh(false);
        this.setKeepHeaderWhenRefresh(true);
        this.disableWhenHorizontalMove(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // While pulling is disabled, every action except ACTION_UP (1) and ACTION_CANCEL (3) goes
        // to dispatchTouchEventSupper() instead of PtrFrameLayout's own dispatch. Up and cancel always reach super.
        return !this.pullRefreshEnabled && action != 1 && action != 3?this.dispatchTouchEventSupper(event):super.dispatchTouchEvent(event);
    }

    /**
     * Read on every touch event, so the change applies from the next event on.
     */
    public void setPullRefreshEnable(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }
}
