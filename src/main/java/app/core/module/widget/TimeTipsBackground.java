package app.core.module.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * The rounded outline around the recording time: the main colour, the alert colour once the
 * recording reached its longest length (highlighted) or while the take is about to be cancelled.
 */
public class TimeTipsBackground extends GradientDrawable {
    private final int mainColor;
    private final int alertColor;
    private boolean highlighted;
    private boolean canceling;

    public TimeTipsBackground(int mainColor, int alertColor) {
        this.mainColor = mainColor;
        this.alertColor = alertColor;
        setShape(RECTANGLE);
        setCornerRadius(100f);
        refresh();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        refresh();
    }

    public void setCanceling(boolean canceling) {
        this.canceling = canceling;
        refresh();
    }

    public void reset() {
        highlighted = false;
        canceling = false;
        refresh();
    }

    private void refresh() {
        setStroke(2, highlighted || canceling ? alertColor : mainColor);
    }
}
