// Stand-in for the in-house XUI core library (not published). Gives its view rounded corners (an outline that
// clips), an elevation shadow with colour and alpha, a border and four edge dividers, and passes measure specs
// through with optional minimum sizes.
package xui.core.common.ui.layout.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.lang.ref.WeakReference;

public class XUILayoutHelper {
    public static final int HIDE_RADIUS_SIDE_NONE = 0;
    public static final int HIDE_RADIUS_SIDE_TOP = 1;
    public static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    public static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    public static final int HIDE_RADIUS_SIDE_LEFT = 4;
    /** Elevation used by setUseThemeGeneralShadowElevation, in dp. */
    static final int GENERAL_SHADOW_ELEVATION_DP = 14;

    private final WeakReference<View> owner;
    private final float density;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private int radius;
    private int hideRadiusSide = HIDE_RADIUS_SIDE_NONE;
    private int shadowElevation;
    private float shadowAlpha = 1f;
    private int shadowColor = Color.BLACK;
    private int borderColor;
    private int borderWidth = 1;
    private int outerNormalColor;
    private boolean outlineExcludePadding;
    private boolean showBorderOnlyBeforeL = true;
    private int insetLeft;
    private int insetTop;
    private int insetRight;
    private int insetBottom;
    private int topDividerAlpha = 255;
    private int bottomDividerAlpha = 255;
    private int leftDividerAlpha = 255;
    private int rightDividerAlpha = 255;
    private int topDividerHeight;
    private int bottomDividerHeight;
    private int leftDividerWidth;
    private int rightDividerWidth;
    private int dividerColor = Color.LTGRAY;
    private int minWidth;
    private int minHeight;

    public XUILayoutHelper(Context context, AttributeSet attrs, int defAttr, View owner) {
        this.owner = new WeakReference<>(owner);
        this.density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public int getWidthMeasureSpec(int widthMeasureSpec) {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec(int heightMeasureSpec) {
        return heightMeasureSpec;
    }

    public int getMeasuredWidthSpec(int widthMeasureSpec) {
        return getWidthMeasureSpec(widthMeasureSpec);
    }

    public int getMeasuredHeightSpec(int heightMeasureSpec) {
        return getHeightMeasureSpec(heightMeasureSpec);
    }

    /** A measured width below the minimum gives an exact spec of the minimum; otherwise the spec is kept. */
    public int handleMiniWidth(int widthMeasureSpec, int measuredWidth) {
        if (minWidth > 0 && measuredWidth < minWidth) {
            return View.MeasureSpec.makeMeasureSpec(minWidth, View.MeasureSpec.EXACTLY);
        }
        return widthMeasureSpec;
    }

    public int handleMiniHeight(int heightMeasureSpec, int measuredHeight) {
        if (minHeight > 0 && measuredHeight < minHeight) {
            return View.MeasureSpec.makeMeasureSpec(minHeight, View.MeasureSpec.EXACTLY);
        }
        return heightMeasureSpec;
    }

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
        this.hideRadiusSide = hideRadiusSide;
        this.shadowElevation = shadowElevation;
        this.shadowAlpha = shadowAlpha;
        applyOutline();
    }

    public void setRadiusAndShadow(int radius, int hideRadiusSide, int shadowElevation, int shadowColor, float shadowAlpha) {
        this.shadowColor = shadowColor;
        setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setShadowElevation(int shadowElevation) {
        setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setShadowAlpha(float shadowAlpha) {
        setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        applyOutline();
    }

    public void setUseThemeGeneralShadowElevation() {
        setShadowElevation((int) (GENERAL_SHADOW_ELEVATION_DP * density));
    }

    public void setOutlineInset(int left, int top, int right, int bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
        applyOutline();
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        this.outlineExcludePadding = outlineExcludePadding;
        applyOutline();
    }

    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        this.showBorderOnlyBeforeL = showBorderOnlyBeforeL;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setOuterNormalColor(int outerNormalColor) {
        this.outerNormalColor = outerNormalColor;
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

    /** Sets the thickness and colour of the four edge dividers (0 hides one). */
    public void setDividers(int top, int bottom, int left, int right, int color) {
        topDividerHeight = top;
        bottomDividerHeight = bottom;
        leftDividerWidth = left;
        rightDividerWidth = right;
        dividerColor = color;
    }

    public void setMinSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public void drawDividers(Canvas canvas, int width, int height) {
        dividerPaint.setColor(dividerColor);
        if (topDividerHeight > 0) {
            dividerPaint.setAlpha(topDividerAlpha);
            canvas.drawRect(0, 0, width, topDividerHeight, dividerPaint);
        }
        if (bottomDividerHeight > 0) {
            dividerPaint.setAlpha(bottomDividerAlpha);
            canvas.drawRect(0, height - bottomDividerHeight, width, height, dividerPaint);
        }
        if (leftDividerWidth > 0) {
            dividerPaint.setAlpha(leftDividerAlpha);
            canvas.drawRect(0, 0, leftDividerWidth, height, dividerPaint);
        }
        if (rightDividerWidth > 0) {
            dividerPaint.setAlpha(rightDividerAlpha);
            canvas.drawRect(width - rightDividerWidth, 0, width, height, dividerPaint);
        }
    }

    /** Draws the border along the rounded outline; nothing when no border colour is set. */
    public void drawRoundBorder(Canvas canvas) {
        View view = owner.get();
        if (view == null || borderColor == 0 || borderWidth <= 0 || !showBorderOnlyBeforeL && radius > 0 && shadowElevation > 0) {
            return;
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        float half = borderWidth / 2f;
        RectF rect = new RectF(half, half, view.getWidth() - half, view.getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }

    private void applyOutline() {
        View view = owner.get();
        if (view == null) {
            return;
        }
        view.setElevation(radius > 0 || shadowElevation > 0 ? shadowElevation : 0);
        view.setOutlineAmbientShadowColor(shadowColor);
        view.setOutlineSpotShadowColor(shadowColor);
        if (radius <= 0 && shadowElevation <= 0) {
            view.setClipToOutline(false);
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int left = insetLeft;
                int top = insetTop;
                int right = v.getWidth() - insetRight;
                int bottom = v.getHeight() - insetBottom;
                if (outlineExcludePadding) {
                    left += v.getPaddingLeft();
                    top += v.getPaddingTop();
                    right -= v.getPaddingRight();
                    bottom -= v.getPaddingBottom();
                }
                // A hidden side is pushed out by the radius, so its corners fall outside the view.
                switch (hideRadiusSide) {
                    case HIDE_RADIUS_SIDE_TOP: top -= radius; break;
                    case HIDE_RADIUS_SIDE_RIGHT: right += radius; break;
                    case HIDE_RADIUS_SIDE_BOTTOM: bottom += radius; break;
                    case HIDE_RADIUS_SIDE_LEFT: left -= radius; break;
                    default: break;
                }
                outline.setRoundRect(left, top, right, bottom, radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        view.setClipToOutline(radius > 0);
        view.invalidateOutline();
    }
}
