package com.galleza.soulmatch.voice.track;

/** A track record of voice-card creation (script shown, record, upload, publish, errors), sent with Trackers. */
public interface IVoiceCardTracker {
}
