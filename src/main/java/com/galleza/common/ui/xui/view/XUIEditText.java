/*
 * Wraps an alpha-aware edit text so that one XUILayoutHelper, created by every constructor through
 * initLayoutHelper, holds its radius, shadow, outline, border and edge-divider settings. Every
 * method other than the constructors and initLayoutHelper reads layoutHelper and throws an
 * UninitializedPropertyAccessException naming mLayoutHelper if it is still null, so
 * initLayoutHelper must run first. Drawing and measuring go through the helper: dispatchDraw
 * paints dividers and border over the normal content, and onMeasure lets the helper rewrite the
 * measure specs before and after the base measurement. The border, divider, hidden-radius-side and
 * border-mode setters call invalidate, while the remaining setters only forward their values.
 */
package com.galleza.common.ui.xui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.galleza.common.ui.xui.alpha.XUIAlphaEditText;

import xui.core.common.ui.layout.IXUILayout;
import xui.core.common.ui.layout.helper.XUILayoutHelper;

import kotlin.jvm.internal.Intrinsics;

public final class XUIEditText extends XUIAlphaEditText implements IXUILayout {

    /**
     * Single holder of this view's layout styling state; it is public, is assigned only in
     * initLayoutHelper, and every access below checks it for null before use.
     */
    public XUILayoutHelper layoutHelper;

    /**
     * Code-only constructor: the helper gets null attributes and default style attribute 0.
     */
    public XUIEditText(Context context) {
        super(context);
        initLayoutHelper(context, null, 0);
    }

    /**
     * Inflation constructor; the same XML attributes reach both the base view and the helper, with
     * 0 as the default style attribute.
     */
    public XUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutHelper(context, attrs, 0);
    }

    /**
     * Passes the caller's default style attribute on to the helper as well, so base view and
     * helper are built from the same attrs and style.
     */
    public XUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutHelper(context, attrs, defStyleAttr);
    }

    /**
     * Creates the helper with this view as its owner, then turns off the inherited alpha changes
     * for the disabled and pressed states. Calling it again swaps in a new helper, so radius,
     * border or shadow values set through the old one no longer apply.
     */
    public final void initLayoutHelper(Context context, AttributeSet attrs, int defAttr) {
        layoutHelper = new XUILayoutHelper(context, attrs, defAttr, this);
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Fails before any drawing when canvas is null.
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // The base content is drawn first so that the dividers and then the border land on top of
        // it; drawing them earlier would let the text cover them.
        super.dispatchDraw(canvas);
        XUILayoutHelper helper = this.layoutHelper;
        if (helper == null) {
            // This call always throws, naming mLayoutHelper; the throw null after it is never
            // reached and only lets the method end without a return or value.
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
        // Divider positions come from the current width and height, so they follow the most recent
        // layout.
        helper.drawDividers(canvas, getWidth(), getHeight());
        XUILayoutHelper helper2 = this.layoutHelper;
        if (helper2 != null) {
            // Drawn last, the border lies over the dividers.
            helper2.drawBorder(canvas);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * This and the getters below read straight from the helper, so they report whatever the
     * matching setters last stored there.
     */
    public int getHideRadiusSide() {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            return helper.getHideRadiusSide();
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    public int getRadius() {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            return helper.getRadius();
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    public float getShadowAlpha() {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            return helper.getShadowAlpha();
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    public int getShadowElevation() {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            return helper.getShadowElevation();
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    /**
     * Returns the helper's shadow colour under this name, paired with set_shadowColor.
     */
    public int get_shadowColor() {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            return helper.getShadowColor();
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    /**
     * Two-pass measurement: the helper first turns the parent's specs into its own, the base view
     * measures with them, then the helper may adjust the specs from the measured size. For
     * example, if both adjusted specs equal the first ones the view is measured once; if either
     * differs, a second base measurement replaces the first result.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            int widthSpec = helper.getWidthMeasureSpec(widthMeasureSpec);
            XUILayoutHelper helper2 = this.layoutHelper;
            if (helper2 != null) {
                int heightSpec = helper2.getHeightMeasureSpec(heightMeasureSpec);
                // getMeasuredWidth and getMeasuredHeight hold the new size only after this call,
                // which is why the adjustment step comes after it.
                super.onMeasure(widthSpec, heightSpec);
                XUILayoutHelper helper3 = this.layoutHelper;
                if (helper3 != null) {
                    int adjustedWidthSpec = helper3.adjustWidthMeasureSpec(widthSpec, getMeasuredWidth());
                    XUILayoutHelper helper4 = this.layoutHelper;
                    if (helper4 != null) {
                        int adjustedHeightSpec = helper4.adjustHeightMeasureSpec(heightSpec, getMeasuredHeight());
                        // measure again only when the helper changed the specs
                        if (!(widthSpec == adjustedWidthSpec && heightSpec == adjustedHeightSpec)) {
                            super.onMeasure(adjustedWidthSpec, adjustedHeightSpec);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * Border colour and width are painted in dispatchDraw, so invalidate is called here to repaint
     * with the new value.
     */
    public void setBorderColor(int color) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setBorderColor(color);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    public void setBorderWidth(int size) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setBorderWidth(size);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    /**
     * Each divider alpha setter, for bottom, left, right and top, invalidates so that dispatchDraw
     * repaints the dividers.
     */
    public void setBottomDividerAlpha(int alpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setBottomDividerAlpha(alpha);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    /**
     * Unlike setRadius, this setter invalidates, so a change of hidden sides is redrawn at once.
     */
    public void setHideRadiusSide(int hideRadiusSide) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setHideRadiusSide(hideRadiusSide);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    public void setLeftDividerAlpha(int alpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setLeftDividerAlpha(alpha);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    /**
     * This method, like the radius, shadow and outline setters below, does not request a redraw
     * itself.
     */
    public void setOuterNormalColor(int color) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setOuterNormalColor(color);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * The view keeps no copy of this flag; only the helper is given it.
     */
    public void setOutlineExcludePadding(boolean excludePaddingView) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setOutlineExcludePadding(excludePaddingView);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * Insets are passed through in left, top, right, bottom order.
     */
    public void setOutlineInset(int left, int top, int right, int bottom) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setOutlineInset(left, top, right, bottom);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * Sets the radius together with the hidden sides in one call, without the invalidate that
     * setHideRadiusSide performs.
     */
    public void setRadius(int radius, int hideRadiusSide) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setRadius(radius, hideRadiusSide);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * The middle int is forwarded as a shadow colour, whereas the four-argument overload takes
     * hidden sides and an elevation.
     */
    public void setRadiusAndShadow(int radius, int shadowColor, float shadowAlpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setRadiusAndShadow(radius, shadowColor, shadowAlpha);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    public void setRightDividerAlpha(int alpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setRightDividerAlpha(alpha);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    public void setShadowAlpha(float shadowAlpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setShadowAlpha(shadowAlpha);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    public void setShadowElevation(int elevation) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setShadowElevation(elevation);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * Border mode switch; it invalidates so dispatchDraw runs again with the new setting.
     */
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    public void setTopDividerAlpha(int alpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setTopDividerAlpha(alpha);
            invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
        throw null;
    }

    /**
     * Takes no value; the elevation choice is left to the helper.
     */
    public void setUseThemeGeneralShadowElevation() {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setUseThemeGeneralShadowElevation();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * Forwards to the helper's setShadowColor under this name, matching get_shadowColor.
     */
    public void set_shadowColor(int color) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setShadowColor(color);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * Radius-only overload; no hidden-side value is passed.
     */
    public void setRadius(int radius) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setRadius(radius);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    public void setRadiusAndShadow(int radius, int hideRadiusSide, int shadowElevation, float shadowAlpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * The four corner radii are forwarded in top-left, top-right, bottom-right, bottom-left order,
     * with one shadow alpha shared by all of them.
     */
    public void setRadiusAndShadow(int radiusTopLeft, int radiusTopRight, int radiusBottomRight, int radiusBottomLeft, float shadowAlpha) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            helper.setRadiusAndShadow(radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft, shadowAlpha);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }
}
