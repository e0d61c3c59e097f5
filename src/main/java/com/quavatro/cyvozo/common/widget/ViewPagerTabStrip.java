/*
 * Draws a single rounded underline beneath the selected child of this horizontal row and slides it
 * toward the neighbouring child while the owner reports a scroll fraction. The owning tab bar
 * pushes the current index and fraction through setScrollPosition, and onDraw reads them on each
 * redraw. While drawing it can also narrow the underline to a fixed width, fill it with a
 * gradient, scale the selected and neighbouring titles, and paint over the underline band of the
 * child at specialIndex. The other setters only store values, which take effect at the next draw.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.common.R;

import androidx.core.view.ViewCompat;

public class ViewPagerTabStrip extends LinearLayout {
    /**
     * Neighbour index last used during a scroll. It is set only while the fraction is above zero
     * and keeps its value after scrolling stops, so the special-index cover check at the end of
     * onDraw can still match it.
     */
    public int adjacentIndex;
    public int backgroundColor;
    public final Paint backgroundPaint;
    /**
     * Width the underline narrows to when it sits under the special child. Zero turns that
     * narrowing off.
     */
    public int drawableWidth;
    public boolean gradientEnabled;
    public int gradientEndColor;
    public int gradientStartColor;
    public int marginBottom;
    public boolean needScale;
    public int position;
    public float positionOffset;
    public float scale;
    public int selectedUnderlineThickness;
    /**
     * -1 matches no child, so no special handling happens until the owner sets it.
     */
    public int specialIndex;
    /**
     * Only the value 1 has an effect: onDraw then insets the underline by the selected title's
     * left padding on both sides.
     */
    public int type;
    public int underlineColor;
    public final Paint underlinePaint;
    /**
     * Zero means the underline spans the whole title. Any other value centres a bar of this many
     * pixels under each title.
     */
    public int underlineWidth;

    public ViewPagerTabStrip(Context context) {
        this(context, null);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.type = 0;
        this.drawableWidth = 0;
        this.gradientEnabled = false;
        Resources res = context.getResources();
        // These are resource defaults. The owning tab bar normally replaces the thickness, colours
        // and margin through the setters.
        this.selectedUnderlineThickness = res.getDimensionPixelSize(R.dimen.dimens_dip_2);
        this.underlineColor = res.getColor(R.color.inke_color_1);
        this.backgroundColor = res.getColor(R.color.inke_color_29);
        this.underlinePaint = new Paint();
        this.underlinePaint.setAntiAlias(true);
        this.underlinePaint.setColor(this.underlineColor);
        // The background paint has to exist before setBackgroundColor runs, because the override
        // below writes its colour into that paint.
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(this.backgroundColor);
        setBackgroundColor(this.backgroundColor);
        // LinearLayout skips onDraw by default, so without this the underline would never be
        // drawn.
        setWillNotDraw(false);
        this.marginBottom = 0;
        this.specialIndex = -1;
    }

    public final boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Only the index and fraction are kept, and the pixel offset is ignored. invalidate()
     * schedules onDraw, which recomputes the underline from these two values.
     */
    public void setScrollPosition(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int startPx;
        int endPx;
        int height = getHeight();
        int childCount = getChildCount();
        if (childCount > 0) {
            // position must be a valid child index. The owner checks the range before calling
            // setScrollPosition.
            View selectedTitle = getChildAt(this.position);
            int padding = this.type == 1 ? selectedTitle.getPaddingLeft() : 0;
            int specialL = 0;
            int specialR = 0;
            if (this.position == this.specialIndex) {
                specialL = selectedTitle.getLeft();
                specialR = selectedTitle.getRight();
            }
            int selectedLeft = selectedTitle.getLeft();
            int selectedRight = selectedTitle.getRight();
            int closedLength = 0;
            if (this.underlineWidth != 0) {
                // Inset on each side that centres a bar of underlineWidth. Example: a title 200
                // wide with no padding and underlineWidth 40 gives (200-40)/2 = 80, so the bar
                // spans left+80 to right-80 and is 40 wide.
                closedLength = ((selectedTitle.getWidth() - (padding * 2)) - this.underlineWidth) / 2;
            }
            selectedLeft += closedLength;
            selectedRight -= closedLength;
            if (this.position == this.specialIndex && this.drawableWidth != 0) {
                // Narrows the bar further to drawableWidth on the special child. Continuing the
                // example with drawableWidth 30: (200-0-30-160)/2 = 5, which leaves a bar 30 wide.
                closedLength = (((selectedTitle.getWidth() - (padding * 2)) - this.drawableWidth) - (closedLength * 2)) / 2;
                selectedLeft += closedLength;
                selectedRight -= closedLength;
            }
            int adjacentLeft = 0;
            int adjacentRight = 0;
            boolean isRtl = isRtl();
            // In right-to-left layouts the next page sits at the previous child index, so the
            // neighbour exists when position > 0 rather than when it is below the last index.
            boolean hasAdjacentTabTitle = isRtl ? this.position > 0 : this.position < getChildCount() - 1;
            // While scrolling, move the underline toward the neighbouring tab
            if (this.positionOffset > 0.0f && hasAdjacentTabTitle) {
                View adjacentTitle = getChildAt(this.position + (isRtl ? -1 : 1));
                this.adjacentIndex = this.position + (isRtl ? -1 : 1);
                if (this.adjacentIndex == this.specialIndex) {
                    adjacentLeft = adjacentTitle.getLeft();
                    adjacentRight = adjacentTitle.getRight();
                }
                int adjacentPadding = 0;
                int adjacentUnderlineLeft = adjacentTitle.getLeft();
                int adjacentUnderlineRight = adjacentTitle.getRight();
                if (this.underlineWidth != 0) {
                    // Uses the selected title's padding, not the neighbour's own padding, so both
                    // ends of the slide are computed the same way.
                    adjacentPadding = ((adjacentTitle.getWidth() - (padding * 2)) - this.underlineWidth) / 2;
                }
                adjacentUnderlineLeft += adjacentPadding;
                adjacentUnderlineRight -= adjacentPadding;
                if (this.adjacentIndex == this.specialIndex && this.drawableWidth != 0) {
                    int drawableOffset = (((adjacentTitle.getWidth() - (padding * 2)) - this.drawableWidth) - (adjacentPadding * 2)) / 2;
                    adjacentUnderlineLeft += drawableOffset;
                    adjacentUnderlineRight -= drawableOffset;
                }
                // Linear blend toward the neighbour's edges. Example: selectedLeft 100,
                // adjacentUnderlineLeft 300, offset 0.25 gives 100*0.75 + 300*0.25 = 150.
                selectedLeft = (int) ((((float) selectedLeft) * (1.0f - this.positionOffset)) + (((float) adjacentUnderlineLeft) * this.positionOffset));
                selectedRight = (int) ((((float) selectedRight) * (1.0f - this.positionOffset)) + (((float) adjacentUnderlineRight) * this.positionOffset));
            }
            startPx = selectedLeft + padding;
            endPx = selectedRight - padding;
            // The underline band runs from marginBottom above the bottom edge up by
            // selectedUnderlineThickness. Despite their names, startPy is the bottom and endPy is
            // the top.
            int startPy = height - this.marginBottom;
            int endPy = (height - this.marginBottom) - this.selectedUnderlineThickness;
            RectF rectangle = new RectF((float) startPx, (float) endPy, (float) endPx, (float) startPy);
            // The gradient spans the current underline rectangle, so it is rebuilt on every draw.
            // Clearing the shader makes the paint fall back to its solid underline colour.
            if (this.gradientEnabled) {
                this.underlinePaint.setShader(new LinearGradient((float) startPx, (float) endPy, (float) endPx, (float) startPy, this.gradientStartColor, this.gradientEndColor, Shader.TileMode.MIRROR));
            } else {
                this.underlinePaint.setShader(null);
            }
            // A corner radius of half the thickness gives the bar fully rounded ends.
            canvas.drawRoundRect(rectangle, ((float) this.selectedUnderlineThickness) / 2.0f, ((float) this.selectedUnderlineThickness) / 2.0f, this.underlinePaint);
            if (this.needScale) {
                // The selected title grows or shrinks from 1 toward scale as the fraction rises,
                // and the neighbour moves from scale toward 1. Example: with scale 0.8 at fraction
                // 0.5, both titles are drawn at 0.9.
                selectedTitle.setScaleX((1.0f + ((this.scale - 1.0f) * this.positionOffset)));
                selectedTitle.setScaleY((1.0f + ((this.scale - 1.0f) * this.positionOffset)));
                if (this.positionOffset > 0.0f && hasAdjacentTabTitle) {
                    View adjacentTitle = getChildAt(this.position + (isRtl ? -1 : 1));
                    adjacentTitle.setScaleX(this.scale + ((1.0f - this.scale) * this.positionOffset));
                    adjacentTitle.setScaleY(this.scale + ((1.0f - this.scale) * this.positionOffset));
                }
            }
            if (this.position == this.specialIndex) {
                // Covers the underline band across the special child's full width with the
                // background colour, after the underline has been drawn.
                canvas.drawRect((float) specialL, (float) endPy, (float) specialR, (float) startPy, this.backgroundPaint);
            }
            if (this.adjacentIndex == this.specialIndex) {
                canvas.drawRect((float) adjacentLeft, (float) endPy, (float) adjacentRight, (float) startPy, this.backgroundPaint);
            }
        }
    }

    public void setSelectedUnderlineThickness(int thickness) {
        // No redraw is requested here. The new thickness appears at the next onDraw.
        this.selectedUnderlineThickness = thickness;
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        this.underlinePaint.setColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backgroundColor = color;
        this.backgroundPaint.setColor(color);
    }

    public void setSpecialIndex(int specialIndex) {
        this.specialIndex = specialIndex;
    }

    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnderlineWidth(int width) {
        this.underlineWidth = width;
    }

    public void setUnderlineGradientColor(boolean gradientEnabled, int gradientStartColor, int gradientEndColor) {
        this.gradientEnabled = gradientEnabled;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
    }

    public void setmMarginBottom(int mMarginBottom) {
        this.marginBottom = mMarginBottom;
    }

    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
