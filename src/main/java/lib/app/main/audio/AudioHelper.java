package lib.app.main.audio;

import android.content.Context;
import android.media.AudioManager;

import app.context.AppContext;
import app.log.Logger2;

/**
 * Puts the device audio back to normal after a call or a ring: normal mode, speakerphone and
 * microphone mute off.
 */
public final class AudioHelper {
    private AudioHelper() {
    }

    public static void reset(String reason) {
        Logger2.info("AudioHelper.reset(): " + reason);
        AudioManager manager = (AudioManager) AppContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) {
            return;
        }
        manager.setMode(AudioManager.MODE_NORMAL);
        manager.setSpeakerphoneOn(false);
        manager.setMicrophoneMute(false);
    }
}
