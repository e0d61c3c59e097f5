package app.floatwindow.card.play;

/**
 * Told when a voice card's playback starts at a new card and when it stops.
 */
public interface CardPlayListener {
    void onPlayStart();

    void onPlayStop();
}
