// Stand-in for the Meishe-based FastVideoEditor (native audio/video editing engine), which can't be
// had: an audio timeline of local files with volumes and one background track; playback plays
// nothing; compiling writes the timeline's first clip unmixed to the
// output and to the audio file, and fails when that clip is missing.
package com.quavatro.meelivevideo.meishe;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FastVideoEditor {

    public interface PlayBackListener {
        void onPlayBackFinished();

        void onPlayBackProcess(long timestamp);
    }

    public interface CompileListener {
        void onCompileFailed();

        void onCompileFinished();

        void onCompileProgress(int progress);
    }

    private static Context context;

    private String[] clips = new String[0];
    private String bgm;
    private float audioVolume = 1f;
    private float bgVolume;
    private boolean playing;
    private PlayBackListener playBackListener;
    private CompileListener compileListener;

    /** Sets up the engine for the editors created after it; closeContext ends it. */
    public static void initContext(Context ctx, Object license) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void closeContext() {
        context = null;
    }

    public FastVideoEditor(Context ctx) {
        if (context == null) {
            throw new IllegalStateException("initContext first");
        }
    }

    /** A timeline of the given audio clips, shown over the cover image in the view. */
    public void createAudioTimeline(View view, String coverPath, String[] audioClips) {
        clips = audioClips == null ? new String[0] : audioClips.clone();
        bgm = null;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    /** Adds the background track starting at the given time; a missing file throws. */
    public void addBGM(String path, long startUs) {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("no background track: " + path);
        }
        bgm = path;
    }

    public void removeBGM() {
        bgm = null;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBGVolume(float volume) {
        bgVolume = volume;
    }

    public float getBgVolume() {
        return bgVolume;
    }

    public void setPlayBackListener(PlayBackListener listener) {
        playBackListener = listener;
    }

    public void playAudio() {
        playAudio(0);
    }

    /** Nothing is heard; the playback reports its start position. */
    public void playAudio(long fromUs) {
        playing = true;
        PlayBackListener listener = playBackListener;
        if (listener != null) {
            listener.onPlayBackProcess(fromUs);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        stop();
        clips = new String[0];
        bgm = null;
    }

    public void setCompileProgressListener(CompileListener listener) {
        compileListener = listener;
    }

    /** Writes the timeline to output and its audio to audio; the listener hears progress and the end. */
    public void complieAudioTimeline(String output, String audio) {
        CompileListener listener = compileListener;
        if (listener == null) {
            return;
        }
        if (clips.length == 0 || clips[0] == null || !new File(clips[0]).isFile()) {
            listener.onCompileFailed();
            return;
        }
        listener.onCompileProgress(0);
        try {
            Files.copy(new File(clips[0]).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(new File(clips[0]).toPath(), new File(audio).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            listener.onCompileFailed();
            return;
        }
        listener.onCompileProgress(100);
        listener.onCompileFinished();
    }
}
