/*
 * A final Button that can be given a corner radius, border, shadow, dividers and outline settings,
 * all held by one XUILayoutHelper that each constructor creates after the superclass constructor.
 * The helper rewrites the measure specs in onMeasure, which can cause a second measuring pass, and
 * paints dividers and a border in dispatchDraw after the superclass has drawn. Setters for the
 * border, the divider alphas, the border flag and the hidden radius side call invalidate so the
 * change is drawn. The other setters only forward their values.
 */
package com.galleza.common.ui.xui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.galleza.common.ui.xui.alpha.XUIAlphaButton;

import xui.core.common.ui.layout.IXUILayout;
import xui.core.common.ui.layout.helper.XUILayoutHelper;

/**
 * 可以设置圆角、边框、阴影。
 */

public final class XUIButton extends XUIAlphaButton implements IXUILayout {

    /**
     * Every getter and setter below forwards to this helper. It is null until initLayoutHelper
     * runs from a constructor, and measuring or drawing before then would dereference null.
     */
    public XUILayoutHelper layoutHelper;

    public XUIButton(Context context) {
        super(context);
        initLayoutHelper(context, null, 0);
    }

    /**
     * Receives null and 0 for the code-only constructor. It then switches off the alpha changes on
     * disable and on press that XUIAlphaButton's setters control.
     */
    public final void initLayoutHelper(Context context, AttributeSet attrs, int defaultStyle) {
        this.layoutHelper = new XUILayoutHelper(context, attrs, defaultStyle, this);
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The order matters: the superclass content comes first, then the dividers, sized from the
        // current width and height, and the border last so it is topmost.
        super.dispatchDraw(canvas);
        this.layoutHelper.drawDividers(canvas, getWidth(), getHeight());
        this.layoutHelper.drawBorder(canvas);
    }

    public int getHideRadiusSide() {
        return this.layoutHelper.getHideRadiusSide();
    }

    public int getRadius() {
        return this.layoutHelper.getRadius();
    }

    public float getShadowAlpha() {
        return this.layoutHelper.getShadowAlpha();
    }

    public int getShadowElevation() {
        return this.layoutHelper.getShadowElevation();
    }

    public int get_shadowColor() {
        return this.layoutHelper.getShadowColor();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may replace the specs handed down by the parent before anything is measured.
        int origWidthMeasureSpec = this.layoutHelper.getWidthMeasureSpec(widthMeasureSpec);
        int origHeightMeasureSpec = this.layoutHelper.getHeightMeasureSpec(heightMeasureSpec);
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
        // These locals hold measure specs returned by the helper, not pixel sizes. The helper
        // derives them from the original specs and the size measured in the first pass.
        int measuredWidth = this.layoutHelper.adjustWidthMeasureSpec(origWidthMeasureSpec, getMeasuredWidth());
        int measuredHeight = this.layoutHelper.adjustHeightMeasureSpec(origHeightMeasureSpec, getMeasuredHeight());
        // Measure again when the helper adjusted the specs to the measured size.
        if (origWidthMeasureSpec != measuredWidth || origHeightMeasureSpec != measuredHeight) {
            // Runs at most once per onMeasure. If only the height spec changed, for example, the
            // superclass measures again with the original width spec and the new height spec.
            super.onMeasure(measuredWidth, measuredHeight);
        }
    }

    /**
     * Without invalidate, the border keeps its old color until some other redraw, because it is
     * painted only in dispatchDraw.
     */
    public void setBorderColor(int color) {
        this.layoutHelper.setBorderColor(color);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.layoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    /**
     * Dividers are painted only in dispatchDraw, so every divider alpha setter requests a redraw.
     */
    public void setBottomDividerAlpha(int bottomDividerAlpha) {
        this.layoutHelper.setBottomDividerAlpha(bottomDividerAlpha);
        invalidate();
    }

    /**
     * This setter invalidates after updating the helper. It is the only radius-related setter here
     * that does so.
     */
    public void setHideRadiusSide(int side) {
        this.layoutHelper.setHideRadiusSide(side);
        invalidate();
    }

    public void setLeftDividerAlpha(int leftDividerAlpha) {
        this.layoutHelper.setLeftDividerAlpha(leftDividerAlpha);
        invalidate();
    }

    public void setOuterNormalColor(int outerNormalColor) {
        this.layoutHelper.setOuterNormalColor(outerNormalColor);
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        this.layoutHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

    public void setOutlineInset(int left, int top, int right, int bottom) {
        this.layoutHelper.setOutlineInset(left, top, right, bottom);
    }

    /**
     * The second argument reaches the helper's two-int setRadius unchanged.
     */
    public void setRadius(int radius, int hideRadiusSide) {
        this.layoutHelper.setRadius(radius, hideRadiusSide);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        this.layoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    public void setRightDividerAlpha(int rightDividerAlpha) {
        this.layoutHelper.setRightDividerAlpha(rightDividerAlpha);
        invalidate();
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.layoutHelper.setShadowAlpha(shadowAlpha);
    }

    public void setShadowElevation(int shadowElevation) {
        this.layoutHelper.setShadowElevation(shadowElevation);
    }

    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        this.layoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    public void setTopDividerAlpha(int topDividerAlpha) {
        this.layoutHelper.setTopDividerAlpha(topDividerAlpha);
        invalidate();
    }

    public void setUseThemeGeneralShadowElevation() {
        this.layoutHelper.setUseThemeGeneralShadowElevation();
    }

    public void set_shadowColor(int shadowColor) {
        this.layoutHelper.setShadowColor(shadowColor);
    }

    public void setRadius(int radius) {
        this.layoutHelper.setRadius(radius);
    }

    /**
     * This four-argument overload passes hideRadiusSide as its third value. The five-argument
     * overload further down also takes visibleEdges.
     */
    public void setRadiusAndShadow(int radius, int shadowElevation, int hideRadiusSide, float shadowAlpha) {
        this.layoutHelper.setRadiusAndShadow(radius, shadowElevation, hideRadiusSide, shadowAlpha);
    }

    /**
     * Used during XML inflation; the attributes are passed to the helper with a default style of
     * 0.
     */
    public XUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutHelper(context, attrs, 0);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, int hideRadiusSide, int visibleEdges, float shadowAlpha) {
        this.layoutHelper.setRadiusAndShadow(radius, shadowElevation, hideRadiusSide, visibleEdges, shadowAlpha);
    }

    /**
     * The same defStyleAttr goes to both the superclass and the helper, so they read from one
     * style.
     */
    public XUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutHelper(context, attrs, defStyleAttr);
    }
}
