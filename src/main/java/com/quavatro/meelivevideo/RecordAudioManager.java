package com.quavatro.meelivevideo;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.File;

/**
 * Records the microphone into an .m4a file (AAC in MPEG-4) and reports the voice level while it
 * records. open/close bracket a session; start/stop record one file at a time.
 */
public class RecordAudioManager {

    /** The voice level in dB (0..90) and the time recorded so far in ms. */
    public interface SpectrumListenr {
        void AudioPower(int db, long duration);
    }

    private SpectrumListenr mSpectrumListener;
    private HandlerThread mThread;
    private Handler mHandler;
    private MediaRecorder mRecorder;
    private long mStartTime;
    private int mIntervalMs;
    private String mPath;

    private final Runnable mPowerTask = new Runnable() {
        @Override
        public void run() {
            MediaRecorder recorder = mRecorder;
            if (recorder == null) {
                return;
            }
            int amplitude;
            try {
                amplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException e) {
                amplitude = 0;
            }
            // 20*log10(amplitude) puts the 16-bit peak (32767) at about 90 dB.
            int db = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
            SpectrumListenr listener = mSpectrumListener;
            if (listener != null) {
                listener.AudioPower(db, System.currentTimeMillis() - mStartTime);
            }
            Handler handler = mHandler;
            if (handler != null) {
                handler.postDelayed(this, mIntervalMs);
            }
        }
    };

    public void setSpectrumLister(SpectrumListenr listener) {
        mSpectrumListener = listener;
    }

    /** Starts the recorder's thread; a second open keeps the first. */
    public synchronized void openAudioRecorder() {
        if (mThread == null) {
            mThread = new HandlerThread("RecordAudioManager");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    /**
     * Records into path (its folder is made), reporting the level every intervalMs. False when the
     * recorder is not open or the microphone cannot be started.
     */
    public synchronized boolean startM4aRecorder(String path, int intervalMs) {
        if (mHandler == null || path == null) {
            return false;
        }
        stopM4aRecorder();
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            SDKToolkit.INKELOGE("record", "start failed: " + e);
            recorder.release();
            return false;
        }
        mRecorder = recorder;
        mPath = path;
        mStartTime = System.currentTimeMillis();
        mIntervalMs = Math.max(1, intervalMs);
        mHandler.postDelayed(mPowerTask, mIntervalMs);
        return true;
    }

    /** Ends the file being recorded; a recording with no sound yet leaves no file. */
    public synchronized void stopM4aRecorder() {
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        mRecorder = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(mPowerTask);
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio: the file is useless
            new File(mPath).delete();
        }
        recorder.release();
    }

    /** Stops a recording and the thread. */
    public synchronized void closeAudioRecorder() {
        stopM4aRecorder();
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }
}
