// Stand-in for the in-house XUI core library (not published): the view helper that its layouts forward their draw
// and measure calls to (rounded corners, shadow, border, edge dividers, minimum sizes).
package xui.core.common.ui.layout.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded corners, shadow, border and edge dividers for one view. The view forwards its draw and
 * measure calls here. Corners and shadow work through the view's outline; the border and the
 * dividers are drawn over the view's content.
 */
public class XUILayoutHelper {
    private static final int HIDE_RADIUS_SIDE_NONE = 0;
    private static final int HIDE_RADIUS_SIDE_TOP = 1;
    private static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    private static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    private static final int HIDE_RADIUS_SIDE_LEFT = 4;

    private static final int[] SIZE_ATTRS = {
            android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.minWidth, android.R.attr.minHeight
    };
    private static final float GENERAL_SHADOW_ELEVATION_DP = 14f;

    private final View owner;
    private final int maxWidth;
    private final int maxHeight;
    private final int minWidth;
    private final int minHeight;

    private int radius;
    private float[] cornerRadii;
    private int hideRadiusSide = HIDE_RADIUS_SIDE_NONE;
    private int shadowElevation;
    private float shadowAlpha = 1f;
    private int shadowColor = Color.BLACK;
    private int outerNormalColor;
    private int insetLeft;
    private int insetTop;
    private int insetRight;
    private int insetBottom;
    private boolean outlineExcludePadding;

    private int borderWidth;
    private int borderColor;
    private boolean showBorderOnlyBeforeL;

    private final int dividerColor = 0x1F000000;
    private final int dividerHeight;
    private int topDividerAlpha;
    private int bottomDividerAlpha;
    private int leftDividerAlpha;
    private int rightDividerAlpha;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();

    public XUILayoutHelper(Context context, AttributeSet attrs, int defStyleAttr, View owner) {
        this.owner = owner;
        TypedArray array = context.obtainStyledAttributes(attrs, SIZE_ATTRS, defStyleAttr, 0);
        maxWidth = array.getDimensionPixelSize(0, 0);
        maxHeight = array.getDimensionPixelSize(1, 0);
        minWidth = array.getDimensionPixelSize(2, 0);
        minHeight = array.getDimensionPixelSize(3, 0);
        array.recycle();
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    // region measure

    /**
     * The parent's width spec, capped at the view's maxWidth when one is set.
     */
    public int getWidthMeasureSpec(int widthMeasureSpec) {
        return capped(widthMeasureSpec, maxWidth);
    }

    public int getHeightMeasureSpec(int heightMeasureSpec) {
        return capped(heightMeasureSpec, maxHeight);
    }

    /**
     * An exact spec of minWidth when the measured width came out smaller, else the spec as given.
     */
    public int adjustWidthMeasureSpec(int widthMeasureSpec, int measuredWidth) {
        return atLeast(widthMeasureSpec, measuredWidth, minWidth);
    }

    public int adjustHeightMeasureSpec(int heightMeasureSpec, int measuredHeight) {
        return atLeast(heightMeasureSpec, measuredHeight, minHeight);
    }

    private static int capped(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = View.MeasureSpec.getMode(spec);
        int size = View.MeasureSpec.getSize(spec);
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        }
        return size > max ? View.MeasureSpec.makeMeasureSpec(max, mode) : spec;
    }

    private static int atLeast(int spec, int measured, int min) {
        if (min > 0 && measured < min && View.MeasureSpec.getMode(spec) != View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY);
        }
        return spec;
    }

    // endregion

    // region radius and shadow

    public int getRadius() {
        return radius;
    }

    public int getHideRadiusSide() {
        return hideRadiusSide;
    }

    public int getShadowElevation() {
        return shadowElevation;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setRadius(int radius) {
        setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setRadius(int radius, int hideRadiusSide) {
        setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setHideRadiusSide(int hideRadiusSide) {
        setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setRadiusAndShadow(int radius, int hideRadiusSide, int shadowElevation, float shadowAlpha) {
        this.radius = radius;
        this.cornerRadii = null;
        this.hideRadiusSide = hideRadiusSide;
        this.shadowElevation = shadowElevation;
        this.shadowAlpha = shadowAlpha;
        applyOutline();
    }

    /**
     * Radii clockwise from the top-left corner.
     */
    public void setRadiusAndShadow(int topLeft, int topRight, int bottomRight, int bottomLeft, float shadowAlpha) {
        this.radius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
        this.cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        this.hideRadiusSide = HIDE_RADIUS_SIDE_NONE;
        this.shadowAlpha = shadowAlpha;
        applyOutline();
    }

    public void setShadowElevation(int elevation) {
        shadowElevation = elevation;
        applyOutline();
    }

    public void setShadowAlpha(float alpha) {
        shadowAlpha = alpha;
        applyOutline();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        applyOutline();
    }

    /**
     * The elevation every shadowed view of the app uses.
     */
    public void setUseThemeGeneralShadowElevation() {
        setShadowElevation(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                GENERAL_SHADOW_ELEVATION_DP, owner.getResources().getDisplayMetrics())));
    }

    /**
     * Colour behind the corners. The outline clips the corners, so it is only kept.
     */
    public void setOuterNormalColor(int color) {
        outerNormalColor = color;
    }

    public void setOutlineInset(int left, int top, int right, int bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
        applyOutline();
    }

    public void setOutlineExcludePadding(boolean excludePadding) {
        outlineExcludePadding = excludePadding;
        applyOutline();
    }

    private void applyOutline() {
        owner.setElevation(shadowElevation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            owner.setOutlineAmbientShadowColor(shadowColor);
            owner.setOutlineSpotShadowColor(shadowColor);
        }
        owner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = insetLeft;
                int top = insetTop;
                int right = view.getWidth() - insetRight;
                int bottom = view.getHeight() - insetBottom;
                if (outlineExcludePadding) {
                    left += view.getPaddingLeft();
                    top += view.getPaddingTop();
                    right -= view.getPaddingRight();
                    bottom -= view.getPaddingBottom();
                }
                if (right <= left || bottom <= top) {
                    return;
                }
                if (cornerRadii != null) {
                    path.reset();
                    rect.set(left, top, right, bottom);
                    path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
                    outline.setConvexPath(path);
                } else {
                    switch (hideRadiusSide) {
                        case HIDE_RADIUS_SIDE_TOP:
                            top -= radius;
                            break;
                        case HIDE_RADIUS_SIDE_RIGHT:
                            right += radius;
                            break;
                        case HIDE_RADIUS_SIDE_BOTTOM:
                            bottom += radius;
                            break;
                        case HIDE_RADIUS_SIDE_LEFT:
                            left -= radius;
                            break;
                        default:
                            break;
                    }
                    outline.setRoundRect(left, top, right, bottom, radius);
                }
                outline.setAlpha(shadowAlpha);
            }
        });
        owner.setClipToOutline(radius > 0);
        owner.invalidateOutline();
        owner.invalidate();
    }

    // endregion

    // region border and dividers

    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /**
     * When true the border is left to the outline on Android 5 and later and not drawn.
     */
    public void setShowBorderOnlyBeforeL(boolean onlyBeforeL) {
        showBorderOnlyBeforeL = onlyBeforeL;
    }

    public void setTopDividerAlpha(int alpha) {
        topDividerAlpha = alpha;
    }

    public void setBottomDividerAlpha(int alpha) {
        bottomDividerAlpha = alpha;
    }

    public void setLeftDividerAlpha(int alpha) {
        leftDividerAlpha = alpha;
    }

    public void setRightDividerAlpha(int alpha) {
        rightDividerAlpha = alpha;
    }

    /**
     * A one-dp line along each edge whose divider alpha is above 0.
     */
    public void drawDividers(Canvas canvas, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        drawDivider(canvas, topDividerAlpha, 0, 0, width, dividerHeight);
        drawDivider(canvas, bottomDividerAlpha, 0, height - dividerHeight, width, height);
        drawDivider(canvas, leftDividerAlpha, 0, 0, dividerHeight, height);
        drawDivider(canvas, rightDividerAlpha, width - dividerHeight, 0, width, height);
    }

    private void drawDivider(Canvas canvas, int alpha, float left, float top, float right, float bottom) {
        if (alpha <= 0) {
            return;
        }
        paint.setColor(dividerColor);
        paint.setAlpha(Math.min(255, alpha * Color.alpha(dividerColor) / 255));
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public void drawBorder(Canvas canvas) {
        if (borderWidth <= 0 || (showBorderOnlyBeforeL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            return;
        }
        float half = borderWidth / 2f;
        rect.set(half, half, owner.getWidth() - half, owner.getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        if (cornerRadii != null) {
            path.reset();
            path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    // endregion
}
