/*
 * Draws a ring progress indicator driven by the stock ProgressBar progress and max: a full
 * background circle, then a foreground arc from the top sweeping clockwise in proportion to
 * getProgress over getMax. Stroke width and both colours come from XML attributes in
 * readAttributes, else from the field defaults. bar is the ring bounds inset by half the stroke,
 * rebuilt on size change or lazily on first draw, and one paint is shared by both arcs.
 */
package com.galleza.soulmatch.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.galleza.soulmatch.R;
import com.galleza.soulmatch.util.KotlinExtendKt;

import app.log.Logger2;

public final class CircleProgressBarWithProgress extends ProgressBar {

    /**
     * Stroke width in pixels, used both for the paint and for insetting bar.
     */
    public int _width = KotlinExtendKt.dpToPxInt(2);
    public int _background = Color.parseColor("#4DFFFFFF");
    public int _foreground = Color.WHITE;

    public RectF bar;
    public Paint paint;

    public CircleProgressBarWithProgress(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CircleProgressBarWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CircleProgressBarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBarWithProgress);
            _width = a.getDimensionPixelOffset(2, KotlinExtendKt.dpToPxInt(2));
            _background = a.getColor(0, Color.parseColor("#4DFFFFFF"));
            _foreground = a.getColor(1, Color.WHITE);
            a.recycle();
        }
        Logger2.log("_width=" + _width + ", _background=" + _background + ", _foreground=" + _foreground);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(_width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(_background);
        // Round caps give the foreground arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are rebuilt whenever either dimension changes; onDraw covers the case where bar is
        // still null.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            updateBounds(w, h);
        }
    }

    public final void updateBounds(int w, int h) {
        // Half the stroke lies outside the path, so insetting by it keeps the ring inside the
        // view; a 4px stroke on 60x60 gives (2,2,58,58).
        float offset = _width / 2f;
        bar = new RectF(offset, offset, w - offset, h - offset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bar == null) {
            updateBounds(getWidth(), getHeight());
        }
        paint.setColor(_background);
        if (canvas != null)
            canvas.drawArc(bar, 0, 360, false, paint);

        paint.setColor(_foreground);
        // Progress 25 of max 100 gives 90, a quarter ring; the float cast avoids integer division.
        float progress = (float) getProgress() / getMax() * 360f;
        paint.setStyle(Paint.Style.STROKE);
        if (canvas != null)
            canvas.drawArc(bar, -90, progress, false, paint);
    }

    public final RectF get_bar() {
        return bar;
    }

    public final void set_bar(RectF bar) {
        this.bar = bar;
    }

    public final Paint get_paint() {
        return paint;
    }

    public final void set_paint(Paint paint) {
        this.paint = paint;
    }

}
