// Stand-in for the low-latency audio engine (native capture/mix/send library of the chorus
// streamer), which can't be had: it keeps the settings it is given, captures and sends nothing,
// plays no music (its time stays 0) and raises no events.
package com.quavatro.meelivevideo;

public class LowLatencyAudioEngine {

    public interface AudioEngineEventListener {
        boolean onEvent(int what);
    }

    private AudioEngineEventListener listener;
    private Object sender;
    private boolean sending;
    private boolean mute;
    private String musicPath;
    private String effectParams;
    private int voiceGain;
    private int musicGain;
    private int musicTone;
    private int echoType;
    private float tempo = 1f;

    public void setAudioParams(int bitsPerSample, int channels, int sampleRate, int framesPerBuffer, int mtsOffset) {
    }

    public void setAudioMute(boolean mute) {
        this.mute = mute;
    }

    public void setLLsender(Object sender) {
        this.sender = sender;
    }

    public void setEventListener(AudioEngineEventListener listener) {
        this.listener = listener;
    }

    public void setVoiceGain(int gain) {
        voiceGain = gain;
    }

    public void setMusicGain(int gain) {
        musicGain = gain;
    }

    public void setMusicTone(int tone) {
        musicTone = tone;
    }

    public void enableVoiceEchoType(int type) {
        echoType = type;
    }

    public void setMusicScaleTempo(float scale) {
        tempo = scale;
    }

    public int getMusicTime() {
        return 0;
    }

    public void playMusicRightNow(boolean now) {
    }

    public void playMusic(String path, int startMs) {
        musicPath = path;
    }

    public void stopMusic() {
        musicPath = null;
    }

    public void setAudioEffectParams(String json) {
        effectParams = json;
    }

    public void startSend(int mode, int captureType, int bufferSize) {
        sending = true;
    }

    public void stopSend() {
        sending = false;
    }
}
