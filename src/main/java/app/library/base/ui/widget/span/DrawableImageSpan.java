package app.library.base.ui.widget.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span over a ready drawable, aligned in its line as verticalAlignment says
 * (ImageSpan.ALIGN_BOTTOM, ALIGN_BASELINE or ALIGN_CENTER).
 */
public class DrawableImageSpan extends ImageSpan {

    public DrawableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
