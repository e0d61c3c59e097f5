package app.global.span;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * Draws a gender icon (a drawable resource) in place of the text it spans, aligned as the
 * vertical alignment asks (DynamicDrawableSpan's ALIGN_BOTTOM 0, ALIGN_BASELINE 1, ALIGN_CENTER 2).
 */
public final class GenderIconSpan extends ImageSpan {

    public GenderIconSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }
}
