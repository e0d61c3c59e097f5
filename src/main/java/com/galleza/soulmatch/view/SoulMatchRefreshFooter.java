/*
 * A load-more footer for SmartRefreshLayout. It inflates its own layout into this ConstraintLayout
 * and implements RefreshFooter mostly with empty callbacks. The layout uses the view itself, moves
 * it in Translate style and allows no horizontal drag. Pull, release, state and color changes
 * leave the view untouched, so what shows is the static inflated layout.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.localmeet.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import kotlin.jvm.internal.Intrinsics;

public final class SoulMatchRefreshFooter extends ConstraintLayout implements RefreshFooter {

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the content as it is pulled, instead of
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
        Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    /**
     * The returned value is the delay in milliseconds the layout waits before closing the footer;
     * 0 closes it at once, whether or not loading succeeded.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
        return 0;
    }

    /**
     * Returns true for either argument without changing the view, so the no-more-data state looks
     * the same as normal loading.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return true;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {
        Intrinsics.checkParameterIsNotNull(colors, "colors");
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        Intrinsics.checkParameterIsNotNull(kernel, "kernel");
    }

    public SoulMatchRefreshFooter(Context context) {
        this(context,null);
    }

    public SoulMatchRefreshFooter(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SoulMatchRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflates into this, so the footer's content comes entirely from this layout.
        View.inflate(context, R.layout.footer_soulmatch_refresh, this);
    }


}
