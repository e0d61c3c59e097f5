/*
 * A constraint layout that hands its corner radius, shadow, border and divider styling to a
 * LayoutHelper, which every constructor builds from the same context, attributes and style.
 * Measuring runs the incoming specs through the helper before and after the superclass measures.
 * Drawing adds dividers and a border once the children are drawn. It switches off the inherited
 * alpha change on press and on disable, and its setters forward to the helper. Only the border and
 * divider setters also call invalidate here.
 */
package com.galleza.common.ui.xui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.galleza.common.ui.xui.alpha.XUIAlphaConstraintLayout;

import com.xui.common.widget.helper.StyledLayout;
import app.base.common.ui.layout.insets.LayoutHelper;

public final class XUIConstraintLayout extends XUIAlphaConstraintLayout implements StyledLayout {
    /**
     * Assigned only in initLayoutHelper after super() returns, so it is null while the superclass
     * constructor runs.
     */
    public LayoutHelper layoutHelper;

    public XUIConstraintLayout(Context context) {
        super(context);
        initLayoutHelper(context, null, 0);
    }

    public XUIConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutHelper(context, attrs, 0);
    }

    public XUIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutHelper(context, attrs, defStyleAttr);
    }

    /**
     * Each constructor calls this after its super call, passing null attrs and style 0 when it has
     * none.
     */
    public final void initLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        layoutHelper = new LayoutHelper(context, attrs, defStyleAttr, this);
        // These two calls turn off the inherited alpha reaction for both press and disable, so
        // pressing or disabling this layout does not go through the alpha helper.
        setChangeAlphaWhenPress(false);
        setChangeAlphaWhenDisable(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dividers and border below are painted on top of them.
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
        // Both specs first pass through the helper, and the sizes the superclass measures from
        // them go into the helper's adjust calls. If adjustWidthMeasureSpec returns newW unchanged
        // and the height also comes back unchanged, super.onMeasure runs once. If either value
        // differs, a second pass runs with both adjusted specs.
        int newW = layoutHelper.getWidthMeasureSpec(widthMeasureSpec);
        int newH = layoutHelper.getHeightMeasureSpec(heightMeasureSpec);
        super.onMeasure(newW, newH);
        int finalW = layoutHelper.adjustWidthMeasureSpec(newW, getMeasuredWidth());
        int finalH = layoutHelper.adjustHeightMeasureSpec(newH, getMeasuredHeight());
        // Measure again only when the helper adjusted the specs.
        if (newW != finalW || newH != finalH) {
            super.onMeasure(finalW, finalH);
        }
    }

    /**
     * Border and divider setters call invalidate so the next dispatchDraw repaints them with the
     * new values.
     */
    public void setBorderColor(int borderColor) {
        layoutHelper.setBorderColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        layoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    public void setBottomDividerAlpha(int bottomDividerAlpha) {
        layoutHelper.setBottomDividerAlpha(bottomDividerAlpha);
        invalidate();
    }

    public void setHideRadiusSide(int hideRadiusSide) {
        // Unlike the border and divider setters, this and the radius, shadow and outline setters
        // below do not call invalidate.
        layoutHelper.setHideRadiusSide(hideRadiusSide);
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

    public void setRadius(int radius, int hideRadiusSide) {
        layoutHelper.setRadius(radius, hideRadiusSide);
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

    public void setShadowElevation(int shadowElevation) {
        layoutHelper.setShadowElevation(shadowElevation);
    }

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

    public void set_shadowColor(int _shadowColor) {
        layoutHelper.setShadowColor(_shadowColor);
    }

    /**
     * The single-argument form leaves the choice of hidden side to the helper.
     */
    public void setRadius(int radius) {
        layoutHelper.setRadius(radius);
    }

    public void setRadiusAndShadow(int radius, int hideRadiusSide, int shadowElevation, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    /**
     * Takes one radius per corner, in clockwise order from top-left, plus a shadow alpha, but no
     * elevation.
     */
    public void setRadiusAndShadow(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, float shadowAlpha) {
        layoutHelper.setRadiusAndShadow(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowAlpha);
    }
}
