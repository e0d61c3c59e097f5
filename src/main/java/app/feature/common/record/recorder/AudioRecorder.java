/*
 * Drives a RecordAudioManager through RecorderState objects and reports start, stop and progress
 * to a RecorderListener on the Android main thread. Each of open, close, start and stop replaces
 * the current state with the one the transition returns. Calling one out of order throws
 * IllegalStateException from the base state. start records the path and start time that stop and
 * the spectrum callback later use for the file check and the elapsed seconds.
 */
package app.feature.common.record.recorder;

import com.quavatro.meelivevideo.RecordAudioManager;

import java.io.File;

import app.log.Logger2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 录音类
 */
public class AudioRecorder implements RecordAudioManager.SpectrumListenr {

  public final RecorderListener listener;
  public String path;
  public final RecordAudioManager manager;
  /**
   * Current lifecycle state, starting as InitialState and replaced on every transition.
   */
  public RecorderState state;
  public long startTime;

  public AudioRecorder(RecorderListener listener) {
    this.listener = listener;
    manager = new RecordAudioManager();
    manager.setSpectrumLister(this);
    state = RecorderState.FACTORY.create(manager);
    path = "";
  }

  public AudioRecorder() {
    this(RecorderListener.NoOpRecorderListener.INSTANCE);
  }

  public RecorderState open() {
    state = state.open();
    onOpened();
    return state;
  }

  public RecorderState close() {
    state = state.close();
    onClosed();
    return state;
  }

  /**
   * The listener is not notified and startTime is kept when the state was already recording and
   * kept its earlier path.
   */
  public RecorderState start(String path) {
    // Read before the transition replaces state, because after any successful start the state is a
    // RecordingState.
    boolean wasRecording = state instanceof RecorderState.RecordingState;
    state = state.start(path);
    if (!wasRecording) {
      notifyRecordStart(path);
    }
    return state;
  }

  public RecorderState stop() {
    state = state.stop();
    Logger2.logTag("IMMessageListActivity", new Object[]{"IMMessageListActivity==onPause==currentThreadName====" + Thread.currentThread().getName()});
    // Runs even when stop was a no-op in the initial, stopped or closed state, so the last path is
    // reported again.
    notifyRecordStop();
    return state;
  }

  public final synchronized boolean isOpened() {
    Logger2.log("Recorder.isOpened():" + state);
    // True in the opened, recording and stopped states.
    return !(state instanceof RecorderState.InitialState)
             && !(state instanceof RecorderState.ClosedState);
  }

  public final void notifyRecordStart(final String path) {
    this.path = path;
    startTime = System.currentTimeMillis();
    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
      @Override public void call() {
        listener.onRecordStart(path);
      }
    });
  }

  public final void notifyRecordStop() {
    File file = new File(path);
    float time = 0;
    // A missing or empty file reports zero seconds; otherwise, for example, a start at 10000 ms
    // and a stop at 13500 ms give a duration of 3.5.
    if (file.exists() && file.length() > 0) {
      time = (System.currentTimeMillis() - startTime) / 1000f;
    }
    final float duration = time;
    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
      @Override public void call() {
        listener.onRecordStop(path, duration);
      }
    });
    Logger2.logTag("cww", new Object[]{"thread==" + Thread.currentThread().getName()});
  }

  public final void onOpened() {
  }

  public final void onClosed() {
  }

  @Override public void AudioPower(int db, long duration) {
    final float elapsed = (System.currentTimeMillis() - startTime) / 1000f;
    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
      @Override public void call() {
        // Checked on the main thread when the task runs, so progress queued before a stop is
        // dropped.
        if (!(state instanceof RecorderState.RecordingState)) {
          return;
        }
        listener.onRecordProgress(path, elapsed);
      }
    });
  }
}
