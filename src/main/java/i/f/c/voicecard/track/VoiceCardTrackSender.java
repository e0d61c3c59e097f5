/*
 * Forwards a voice card tracker to the shared Trackers dispatcher after a Kotlin null check that
 * throws on null.
 */
package i.f.c.voicecard.track;

import com.galleza.soulmatch.voice.track.IVoiceCardTracker;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceCardTrackSender {
    public static final void send(IVoiceCardTracker tracker) {
        Intrinsics.checkParameterIsNotNull(tracker, "$this$send");
        Trackers.sendTrackData(tracker);
    }
}
