/*
 * Swipe-back activity that hosts one content page. onCreate sets the container layout, enables
 * edge tracking, sets the edge size, calls the subclass's initContent and then plays a slide-in
 * from the right. finish plays the matching slide-out to the right. The SwipeListener callbacks
 * are left empty.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.os.Bundle;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;

import display.DisplayUtils;

public abstract class OnePageSwipebackActivity extends SwipeBackActivity implements SwipeBackLayout.SwipeListener {

    public SwipeBackLayout swipeBackLayout;

    public void applyEnterAnimation() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }

    public void applyExitAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initContent so subclasses can fill or look up views inside the container.
        this.setContentView(R.layout.container);
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.addSwipeListener(this);
        // The edge size is whatever getScreenCenterX returns for this activity.
        int screenWidth = DisplayUtils.getScreenCenterX(this);
        swipeBackLayout.setEdgeSize(screenWidth);
        initContent();
        applyEnterAnimation();
    }

    public abstract void initContent();

    @Override
    public void onResume() {
        super.onResume();
        // Edge tracking is set again on every resume with the same value 1 used in onCreate.
        swipeBackLayout.setEdgeTrackingEnabled(1);
    }


    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect for the exit only when called right after finish.
        applyExitAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(int state, float scrollPercent) {
    }

    @Override
    public void onEdgeTouched(int edgeFlag) {
    }

    @Override
    public void onScrollOverThreshold() {
    }

    @Override
    public void onSwipeProgress(float percent) {
    }

}
