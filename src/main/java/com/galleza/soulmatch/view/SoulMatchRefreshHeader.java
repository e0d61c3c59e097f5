/*
 * Pull-to-refresh header for SmartRefreshLayout that shows one inflated image and plays its frame
 * animation while a refresh gesture is active. The layout reports each state move to
 * onStateChanged. The header starts the image's AnimationDrawable when a pull begins from idle and
 * stops it when a finished refresh returns to idle. The other callbacks are empty, so pull
 * progress, release and finish draw nothing extra.
 */
package com.galleza.soulmatch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galleza.localmeet.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.util.HashMap;

@SuppressLint("RestrictedApi")
public final class SoulMatchRefreshHeader extends FrameLayout implements RefreshHeader {

    public SoulMatchRefreshHeader(Context context) {
        this(context, null);
    }

    public SoulMatchRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoulMatchRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.header_soulmatch_refresh, this);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the layout move this header together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The returned value is the extra delay in milliseconds the layout waits after finishing
        // before it collapses the header; 0 collapses it at once.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        ImageView refreshHeaderImg = (ImageView) _$_findCachedViewById(R.id.soulmatch_refresh_header_img);
        Drawable backgroundDrawable = refreshHeaderImg.getDrawable();
        // Only an AnimationDrawable can be started or stopped, so if the image holds any other
        // drawable, or none, both branches do nothing.
        AnimationDrawable animationDrawable = backgroundDrawable instanceof AnimationDrawable ? (AnimationDrawable) backgroundDrawable : null;
        // Only two transitions matter here: None to PullDownToRefresh starts the animation, and
        // RefreshFinish to None stops it. The animation keeps running through the refreshing
        // states in between.
        if (oldState == RefreshState.None && newState == RefreshState.PullDownToRefresh) {
            if (animationDrawable != null) {
                animationDrawable.start();
                return;
            }
        }
        else if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) {
            if (animationDrawable != null) {
                animationDrawable.stop();
                return;
            }
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public HashMap _$_findViewCache;

    /**
     * Caches child lookups by id in a lazily created map. A failed lookup stores null, and a null
     * hit counts as a miss, so the next call searches again instead of keeping the failure.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
