/*
 * Draws an image span so that its middle lines up with the middle of the text's ascent and descent
 * instead of resting on the baseline.
 */
package app.base.core.ui.widget.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * A drawable in a line of text, centred on the text's height.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so this lands above the baseline: with y 100, ascent -20 and descent
        // 6 the centre is 100 + (6 - 20) / 2 = 93.
        int textCenter = y + (metrics.descent + metrics.ascent) / 2;
        // A drawable 20 high is then drawn from 83, half above and half below that centre.
        int translateY = textCenter - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
