/*
 * A RelativeLayout that passes its radius, shadow, border, divider and outline settings to one
 * XUILayoutHelper, which each constructor builds right after the superclass constructor returns.
 * The helper takes part in two framework callbacks. In onMeasure it may rewrite the measure specs
 * and force a second pass. In dispatchDraw it paints dividers and then a border over the children.
 * Setters that change the dividers or the border call invalidate, so the next frame shows the new
 * values.
 */
package com.galleza.common.ui.xui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.galleza.common.ui.xui.alpha.XUIAlphaRelativeLayout;

import xui.core.common.ui.layout.IXUILayout;
import xui.core.common.ui.layout.helper.XUILayoutHelper;

public class XUIRelativeLayout extends XUIAlphaRelativeLayout implements IXUILayout {

    /**
     * Every delegating method reads this field. It stays null until initLayoutHelper runs, so each
     * constructor must call that method before the view is measured or drawn.
     */
    public XUILayoutHelper layoutHelper;

    public XUIRelativeLayout(Context context) {
        super(context);
        initLayoutHelper(context, null, 0);
    }

    /**
     * Gets the XML attributes and default style, which are null and 0 when the view is built in
     * code. It then turns off the inherited alpha change for the disabled and pressed states
     * through the parent's setters.
     */
    public final void initLayoutHelper(Context context, AttributeSet attrs, int defaultStyle) {
        layoutHelper = new XUILayoutHelper(context, attrs, defaultStyle, this);
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dividers and then the border are painted on top of
        // them. The helper gets the current width and height for the dividers.
        super.dispatchDraw(canvas);
        layoutHelper.drawDividers(canvas, getWidth(), getHeight());
        layoutHelper.drawBorder(canvas);
    }

    public int getHideRadiusSide() {
        return layoutHelper.getHideRadiusSide();
    }

    public int getRadius() {
        return layoutHelper.getRadius();
    }

    public float getShadowAlpha() {
        return layoutHelper.getShadowAlpha();
    }

    public int getShadowElevation() {
        return layoutHelper.getShadowElevation();
    }

    public int get_shadowColor() {
        return layoutHelper.getShadowColor();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may replace the incoming specs before the first pass. The values it returns
        // are the baseline that the adjusted specs are compared with below.
        int origWidthMeasureSpec = layoutHelper.getWidthMeasureSpec(widthMeasureSpec);
        int origHeightMeasureSpec = layoutHelper.getHeightMeasureSpec(heightMeasureSpec);
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
        // Given the size that the first pass measured, the helper may return different specs.
        widthMeasureSpec = layoutHelper.adjustWidthMeasureSpec(origWidthMeasureSpec, getMeasuredWidth());
        heightMeasureSpec = layoutHelper.adjustHeightMeasureSpec(origHeightMeasureSpec, getMeasuredHeight());
        // Measure again when the helper adjusted the specs to the measured size.
        if (origWidthMeasureSpec != widthMeasureSpec || origHeightMeasureSpec != heightMeasureSpec) {
            // The second pass runs at most once. If only the width spec changed, super.onMeasure
            // runs again with the new width spec and the unchanged height spec, and that result
            // stands with no further check.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The border is painted only in dispatchDraw, so without invalidate the old color would stay
     * until something else redraws the view.
     */
    public void setBorderColor(int color) {
        layoutHelper.setBorderColor(color);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        layoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    /**
     * Dividers are also drawn only in dispatchDraw, which is why each divider alpha setter
     * invalidates.
     */
    public void setBottomDividerAlpha(int bottomDividerAlpha) {
        layoutHelper.setBottomDividerAlpha(bottomDividerAlpha);
        invalidate();
    }

    /**
     * Unlike the divider and border setters, this only forwards the side to the helper and
     * requests no redraw itself.
     */
    public void setHideRadiusSide(int side) {
        layoutHelper.setHideRadiusSide(side);
    }

    public void setLeftDividerAlpha(int leftDividerAlpha) {
        layoutHelper.setLeftDividerAlpha(leftDividerAlpha);
        invalidate();
    }

    public void setOuterNormalColor(int outerNormalColor) {
        layoutHelper.setOuterNormalColor(outerNormalColor);
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        layoutHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

    public void setOutlineInset(int left, int top, int right, int bottom) {
        layoutHelper.setOutlineInset(left, top, right, bottom);
    }

    public void setRadius(int radius, int visibleEdges) {
        layoutHelper.setRadius(radius, visibleEdges);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    public void setRightDividerAlpha(int rightDividerAlpha) {
        layoutHelper.setRightDividerAlpha(rightDividerAlpha);
        invalidate();
    }

    public void setShadowAlpha(float shadowAlpha) {
        layoutHelper.setShadowAlpha(shadowAlpha);
    }

    public void setShadowElevation(int elevation) {
        layoutHelper.setShadowElevation(elevation);
    }

    /**
     * Invalidates in the same way as the border setters.
     */
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        layoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    public void setTopDividerAlpha(int topDividerAlpha) {
        layoutHelper.setTopDividerAlpha(topDividerAlpha);
        invalidate();
    }

    public void setUseThemeGeneralShadowElevation() {
        layoutHelper.setUseThemeGeneralShadowElevation();
    }

    public void set_shadowColor(int shadowColor) {
        layoutHelper.setShadowColor(shadowColor);
    }

    public void setRadius(int radius) {
        layoutHelper.setRadius(radius);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, int visibleEdges, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(radius, shadowElevation, visibleEdges, shadowAlpha);
    }

    /**
     * Used during XML inflation; the attributes reach the helper with a default style of 0.
     */
    public XUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutHelper(context, attrs, 0);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, int hideRadiusSide, int visibleEdges, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(radius, shadowElevation, hideRadiusSide, visibleEdges, shadowAlpha);
    }

    /**
     * Passes defStyleAttr to both the superclass and the helper, so both resolve attributes
     * against the same style.
     */
    public XUIRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutHelper(context, attrs, defStyleAttr);
    }
}
