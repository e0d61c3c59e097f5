package app.floatwindow.core.audio;

import app.floatwindow.audio.AudioPlayer;

/**
 * Tests the audio output with one sound: plays a URL once; a new test stops the one before.
 */
public final class AudioTester {

    private static final AudioPlayer PLAYER = new AudioPlayer();

    private AudioTester() {
    }

    public static void play(String url) {
        PLAYER.stop();
        PLAYER.setUrl(url);
        PLAYER.start();
    }
}
