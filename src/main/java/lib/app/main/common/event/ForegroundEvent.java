package lib.app.main.common.event;

/**
 * EventBus event: the app came to the foreground (its first activity started) or went to the
 * background (its last started activity stopped).
 */
public final class ForegroundEvent {
    private final boolean foreground;

    public ForegroundEvent(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
