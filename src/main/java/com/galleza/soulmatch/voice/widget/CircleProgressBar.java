/*
 * Draws a round progress ring in layers on each onDraw: a full background circle, an optional
 * short marker arc at _anchor, a filled rounded square in the centre, and a foreground arc from
 * the top sweeping clockwise by progressInTime over _max. Values come from XML attributes in
 * readAttributes, or later from setupProgressbarInTime and setProgressInTime, which call
 * postInvalidate. bar holds the ring bounds, rebuilt in onSizeChanged or lazily in onDraw. One
 * paint serves all layers, so its colour and style are set before each.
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

public final class CircleProgressBar extends ProgressBar {

    /**
     * Stroke width in pixels; also the inset applied to bar so the stroke stays inside the view.
     */
    public int _width = KotlinExtendKt.dpToPxInt(5);
    public int _background = Color.parseColor("#4DFFFFFF");
    public int _foreground = Color.WHITE;
    /**
     * Length in degrees of the marker arc drawn at _anchor; _progress holds that arc's colour.
     */
    public float _sweep = 5f;
    public int _progress = Color.parseColor("#80FFFFFF");
    /**
     * Value at which the foreground arc is a full circle; also scales _anchor.
     */
    public float _max = 15f;
    /**
     * Marker position in the same units as progressInTime; 0 or less draws no marker.
     */
    public float _anchor;

    public float progressInTime;

    public RectF bar;
    public Paint paint;

    /**
     * 30dp square drawn filled in the centre; created at the origin and moved by updateBounds.
     */
    public RectF rect = new RectF(0f, 0f, KotlinExtendKt.dpToPx(30f), KotlinExtendKt.dpToPx(30f));

    public CircleProgressBar(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            _width = a.getDimensionPixelOffset(7, KotlinExtendKt.dpToPxInt(5));
            _background = a.getColor(3, Color.parseColor("#4DFFFFFF"));
            _foreground = a.getColor(4, Color.WHITE);
            _max = a.getInt(5, 15);
            // Marker colour and width are only read when the anchor attribute is positive;
            // otherwise the field defaults stay.
            if ((_anchor = a.getInt(0, 0)) > 0) {
                _progress = a.getInt(2, Color.parseColor("#80FFFFFF"));
                _sweep = a.getInt(1, 5);
            }
            progressInTime = a.getInt(6, 0);
            a.recycle();
        }
        Logger2.log("_width=" + _width + ", _max=" + _max + ", _anchor=" + _anchor + ", _progress=" + progressInTime);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(_width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(_background);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are rebuilt when either width or height differs from the previous size; zero
        // sizes are ignored, and onDraw falls back to the current size if bar was never set.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            updateBounds(w, h);
        }
    }

    public final void updateBounds(int w, int h) {
        // With a 10px stroke on a 100x100 view, bar becomes (5,5,95,95), so the stroke's outer
        // edge meets the view edge.
        float offset = _width / 2f;
        bar = new RectF(offset, offset, w - offset, h - offset);
        // keep the centre square in the middle of the view
        rect.offsetTo((getWidth() - rect.width()) / 2f, (getHeight() - rect.height()) / 2f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bar == null) {
            updateBounds(getWidth(), getHeight());
        }
        paint.setColor(_background);
        if (canvas != null)
            canvas.drawArc(bar, 0f, 360f, false, paint);
        // short marker arc at the anchor position
        if (_anchor > 0) {
            paint.setColor(_progress);
            // Canvas angles start at three o'clock; with _anchor 5, _max 15 and _sweep 5 this is
            // 120, and the arc starts at 27.5 so its 5 degrees centre on 120 clockwise from the
            // top.
            float progress = _anchor / _max * 360f;
            if (canvas != null)
                canvas.drawArc(bar, progress - 90f - _sweep / 2, _sweep, false, paint);
        }
        paint.setColor(_foreground);
        // The centre square is filled; the next arc needs STROKE again, which also leaves the
        // paint ready for the next onDraw.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (canvas != null)
            canvas.drawRoundRect(rect, KotlinExtendKt.dpToPx(3f), KotlinExtendKt.dpToPx(3f), paint);

        // progressInTime 7.5 of _max 15 gives 180, a half ring starting at the top.
        float progress = progressInTime / _max * 360f;
        paint.setStyle(Paint.Style.STROKE);
        if (canvas != null)
            canvas.drawArc(bar, -90, progress, false, paint);
    }

    public final void setProgressInTime(float progressInTime) {
        // Values outside 0 to _max inclusive are logged and dropped, keeping the previous
        // progress.
        if (progressInTime < 0 || progressInTime > _max) {
            Logger2.log("setProgressInTime with an error value:" + progressInTime);
            return;
        }
        this.progressInTime = progressInTime;
        postInvalidate();
    }

    /**
     * Rescales both arcs; progressInTime keeps its value, so its drawn fraction follows the new
     * max.
     */
    public final void setupProgressbarInTime(float anchor, float max) {
        this._anchor = anchor;
        this._max = max;
        postInvalidate();
    }

    public final float getProgressInTime() {
        return this.progressInTime;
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

    public final RectF get_rect() {
        return rect;
    }

    public final void set_rect(RectF rect) {
        this.rect = rect;
    }

}
