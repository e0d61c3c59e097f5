/*
 * FrameLayout base for custom page views that inflate their own layout and hold a ViewParam and an
 * optional parent view. Both constructors call init. It makes sure a ViewParam exists, makes the
 * view clickable, and hides the navigation bar when WebViewUtils asks for fullscreen and
 * SystemUiConfig is immersive. onShow, onHide and setPageName are empty hooks for subclasses.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.common.widget.ViewParam;

import core.shared.app.base.util.config.SystemUiConfig;
import core.shared.app.framework.webview.WebViewUtils;

public class CyvoZoBaseView extends FrameLayout {

    /**
     * Stays null until setContentView runs and is reassigned on every call.
     */
    public LayoutInflater inflater;

    public ViewParam viewParam;

    public CyvoZoBaseView parentView;

    /**
     * Being clickable makes this view consume touches instead of letting them reach views behind
     * it; any exception from the fullscreen check is printed and ignored.
     */
    public final void init() {
        if (viewParam == null) {
            viewParam = new ViewParam();
        }
        setClickable(true);
        try {
            if (WebViewUtils.needsFullscreen() && SystemUiConfig.immersive) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CyvoZoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public CyvoZoBaseView(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is attached to this view; an OutOfMemoryError is printed and leaves the view
     * without that content.
     */
    public void setContentView(int layoutId) {
        inflater = LayoutInflater.from(getContext());
        try {
            inflater.inflate(layoutId, this, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public ViewParam getViewParam() {
        return viewParam;
    }

    public void setViewParam(ViewParam viewParam) {
        // Null is accepted and replaces the default ViewParam that init created.
        if (this.viewParam != viewParam) this.viewParam = viewParam;
    }

    public void setPageName(String name) {
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public CyvoZoBaseView getParentView() {
        return parentView;
    }

    public void setParentView(CyvoZoBaseView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
