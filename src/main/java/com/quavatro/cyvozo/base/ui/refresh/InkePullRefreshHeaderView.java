/*
 * Header view for the pull-to-refresh frame: it inflates a layout holding one image, and the frame
 * drives it through the PtrUIHandler callbacks. When a refresh begins it swaps the image to a
 * frame animation and starts it. On reset it stops any running animation and puts a still drawable
 * back. The animation is kept in a field so that reset stops the same instance that begin started.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class InkePullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {
    public AnimationDrawable loadingAnimation;
    public ImageView headerImage;

    @Override
    public int getLayoutId() {
        return R.layout.inke_refresh_header_view;
    }

    @Override
    public void initViews() {
        // Runs from the base class constructor right after inflation, so headerImage is set before
        // the frame can deliver any callback.
        this.headerImage = (ImageView) this.findViewById(R.id.header_image);
    }

    public InkePullRefreshHeaderView(Context context) {
        super(context);
    }

    public InkePullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Stays null until onUIRefreshBegin() has run at least once.
        if(this.loadingAnimation != null && this.loadingAnimation.isRunning()) {
            this.loadingAnimation.stop();
        }

        // Restores the idle image, so the next pull shows a still picture until a refresh starts.
        this.headerImage.setImageResource(R.drawable.beta_inke_loading_1);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        this.headerImage.setImageResource(R.drawable.pull_refresh);
        // The cast requires the pull_refresh resource to be an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        this.loadingAnimation = (AnimationDrawable)this.headerImage.getDrawable();
        if(this.loadingAnimation != null && this.loadingAnimation.isRunning()) {
            this.loadingAnimation.stop();
        }

        this.headerImage.setImageDrawable(this.loadingAnimation);
        this.loadingAnimation.start();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        String s = "isUnderTouch：" + isUnderTouch;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }
}
