/*
 * Extends TextView to draw a small filled red dot on top of the normal text when tipVisibility is
 * 1. The value comes from the yellowTipsVisibility attribute or from setTipVisibility. Any other
 * value draws only the text.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.common.R;

import display.DisplayUtils;

public class YellowTipTextView extends TextView {
    /**
     * Only 1 shows the dot. The default 0 and every other value hide it.
     */
    public int tipVisibility = 0;

    public YellowTipTextView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public YellowTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public YellowTipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attrs) {
        // If attrs is null, the value stays 0, so views created in code start without the dot.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.YellowTipTextView);
            this.tipVisibility = a.getInt(R.styleable.YellowTipTextView_yellowTipsVisibility, 0);
            a.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.tipVisibility == 1) {
            int width = getWidth();
            // The dot's radius is half of 9 dp after conversion to pixels, using integer division.
            // Example: at density 2, 9 dp is 18 px, giving a radius of 9.
            int radius = DisplayUtils.dpToPx(getContext(), 9.0f);
            int moveUp = DisplayUtils.dpToPx(getContext(), 32.0f);
            int height = getHeight();
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#ff0000"));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The centre is placed horizontally in the middle of the right padding and 32 dp above
            // the bottom edge.
            canvas.drawCircle((float) (width - (getPaddingRight() / 2)), (float) (height - moveUp), (float) (radius / 2), paint);
        }
    }

    public void setTipVisibility(int visibility) {
        this.tipVisibility = visibility;
        // invalidate() makes the dot appear or disappear at the next draw.
        invalidate();
    }
}
