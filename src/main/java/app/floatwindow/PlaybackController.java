/*
 * Contract for play, pause and mute control. Defaults.setMuted is a static stand-alone default
 * whose body does nothing.
 */
package app.floatwindow;

public interface PlaybackController {
    void play();
    void pause();
    void setMuted(boolean muted);

    final class Defaults {
        public static void setMuted(PlaybackController playbackController, boolean muted) {
        }
    }
}
