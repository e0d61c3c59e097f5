/*
 * Callbacks for recording start, for stop with a duration in seconds, and for progress with
 * elapsed seconds. NoOpRecorderListener only logs each call and is the listener AudioRecorder uses
 * by default.
 */
package app.feature.common.record.recorder;

import app.log.Logger2;

public interface RecorderListener {

  void onRecordStart(String path);

  void onRecordStop(String path, float duration);

  void onRecordProgress(String path, float duration);

  final class NoOpRecorderListener implements RecorderListener {

    /**
     * Holds no state, so this one instance serves every recorder built without a listener.
     */
    public static final NoOpRecorderListener INSTANCE = new NoOpRecorderListener();

    @Override
    public void onRecordStart(String path) {
      Logger2.log("IRecorderListener.onRecordStart():" + path);
    }

    @Override
    public void onRecordStop(String path, float duration) {
      Logger2.log("IRecorderListener.onRecordStart():" + path + ", " + duration);
    }

    @Override
    public void onRecordProgress(String path, float duration) {
      Logger2.log("IRecorderListener.onRecordStart():" + path + ", " + duration);
    }
  }
}
