// Stand-in for CircleProgressBar (com.dinuscxj.progressbar, not served by the registry): a ProgressBar drawn
// as a ring, the share progress/max swept clockwise from the top, with the formatter's text in the middle
// (by default the percentage).
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Draws a ring and centred text at fixed sizes and colours: a 3 dp round-capped stroke, 11 dp
 * white text and a faint white track. Unlike the library, none of its own style attributes passed
 * in attrs are read.
 */
public class CircleProgressBar extends ProgressBar {
    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    static final ProgressFormatter PERCENT = (progress, max) -> (max <= 0 ? 0 : progress * 100 / max) + "%";

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ProgressFormatter formatter = PERCENT;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.WHITE);
        setIndeterminate(false);
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        ringPaint.setColor(0x33FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        float sweep = getMax() <= 0 ? 0 : 360f * getProgress() / getMax();
        canvas.drawArc(bounds, -90, sweep, false, ringPaint);
        CharSequence text = formatter == null ? null : formatter.format(getProgress(), getMax());
        if (text != null && text.length() > 0) {
            float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text.toString(), bounds.centerX(), y, textPaint);
        }
    }
}
