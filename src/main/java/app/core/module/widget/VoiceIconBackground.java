package app.core.module.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * The round background of the microphone icon while recording: the main colour, the alert colour
 * once the recording reached its longest length (highlighted) or while the take is about to be
 * cancelled.
 */
public class VoiceIconBackground extends GradientDrawable {
    private final int mainColor;
    private final int alertColor;
    private boolean highlighted;
    private boolean canceling;

    public VoiceIconBackground(int mainColor, int alertColor) {
        this.mainColor = mainColor;
        this.alertColor = alertColor;
        setShape(OVAL);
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
        setColor(highlighted || canceling ? alertColor : mainColor);
    }
}
