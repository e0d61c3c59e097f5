/*
 * Gives an alpha-aware text view the same helper-driven styling as the edit text above: each
 * constructor builds one XUILayoutHelper through initLayoutHelper, and that helper keeps the
 * radius, shadow, outline, border and divider settings. All methods apart from the constructors
 * and initLayoutHelper read layoutHelper and throw an UninitializedPropertyAccessException naming
 * mLayoutHelper when it is null. dispatchDraw paints dividers and then the border over the text,
 * and onMeasure lets the helper rewrite the specs before measuring and adjust them afterwards.
 * Setters that change the border, dividers, hidden radius sides or border mode call invalidate;
 * the others only pass values on.
 */
package com.galleza.common.ui.xui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.galleza.common.ui.xui.alpha.XUIAlphaTextView;

import xui.core.common.ui.layout.IXUILayout;
import xui.core.common.ui.layout.helper.XUILayoutHelper;

import kotlin.jvm.internal.Intrinsics;

public final class XUITextView extends XUIAlphaTextView implements IXUILayout {
    /**
     * Holds all layout styling state for this view; public, assigned only by initLayoutHelper, and
     * null-checked on every read below.
     */
    public XUILayoutHelper layoutHelper;

    /**
     * Constructor for code use: the helper receives null attributes and style attribute 0.
     */
    public XUITextView(Context context) {
        super(context);
        initLayoutHelper(context, null, 0);
    }

    /**
     * Constructor used when inflating; the XML attributes go to both the base view and the helper,
     * with default style attribute 0.
     */
    public XUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutHelper(context, attrs, 0);
    }

    /**
     * The caller's default style attribute reaches the helper too, so both are built from the same
     * attrs and style.
     */
    public XUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutHelper(context, attrs, defStyleAttr);
    }

    /**
     * Builds the helper around this view and disables the inherited alpha changes for disabled and
     * pressed states. A repeat call replaces the helper, and values set through the earlier one
     * stop taking effect.
     */
    public final void initLayoutHelper(Context context, AttributeSet attrs, int defAttr) {
        layoutHelper = new XUILayoutHelper(context, attrs, defAttr, this);
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Throws before drawing anything when canvas is null.
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // Text is drawn first, so the dividers and border painted afterwards sit on top rather
        // than underneath it.
        super.dispatchDraw(canvas);
        XUILayoutHelper helper = this.layoutHelper;
        if (helper == null) {
            // The call always throws, naming mLayoutHelper; the following throw null is never
            // reached and only satisfies the rule that the method must end in a return or throw.
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
        // Dividers use the current width and height, matching the latest layout.
        helper.drawDividers(canvas, getWidth(), getHeight());
        XUILayoutHelper helper2 = this.layoutHelper;
        if (helper2 != null) {
            // Painted after the dividers, the border covers them where they meet.
            helper2.drawBorder(canvas);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutHelper");
            throw null;
        }
    }

    /**
     * The getters read directly from the helper and reflect the values the corresponding setters
     * last passed in.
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
     * Name kept as is; returns the helper's shadow colour and pairs with set_shadowColor.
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
     * The helper converts the parent's specs, the base view measures once, then the helper may
     * adjust the specs from the measured size. Example: if the adjusted width and height specs
     * match the first ones, measuring ends after one pass; if either one changed, the view is
     * measured again and the second result stands.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        XUILayoutHelper helper = this.layoutHelper;
        if (helper != null) {
            int widthSpec = helper.getWidthMeasureSpec(widthMeasureSpec);
            XUILayoutHelper helper2 = this.layoutHelper;
            if (helper2 != null) {
                int heightSpec = helper2.getHeightMeasureSpec(heightMeasureSpec);
                // Only after this call do getMeasuredWidth and getMeasuredHeight return the new
                // size, so the adjustment has to follow it.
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
     * The border is painted in dispatchDraw, so changing its colour or width calls invalidate to
     * repaint.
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
     * Divider alpha setters for each edge invalidate, so dispatchDraw draws the dividers with the
     * new alpha.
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
     * Invalidates, unlike setRadius, so a change to the hidden sides is redrawn right away.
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
     * Like the outline, radius and shadow setters that follow, this does not request a redraw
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
     * The flag is handed to the helper and not kept in this view.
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
     * Insets pass through unchanged in left, top, right, bottom order.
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
     * Radius and hidden sides are set together here, without the invalidate of setHideRadiusSide.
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
     * The middle int goes to the helper as a shadow colour; the four-argument overload instead
     * takes hidden sides and an elevation.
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
     * Switches border mode and invalidates so that dispatchDraw repaints with the new setting.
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
     * No argument; the helper chooses the elevation to use.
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
     * Passes the colour to the helper's setShadowColor, mirroring get_shadowColor.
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
     * Overload with the radius alone; no hidden-side value is forwarded.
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
     * Corner radii go to the helper in top-left, top-right, bottom-right, bottom-left order,
     * sharing a single shadow alpha.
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
