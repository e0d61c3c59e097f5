/*
 * State machine for one RecordAudioManager, in which each state overrides only the transitions it
 * allows and returns a new state sharing the same manager. The base versions of open, start and
 * stop log and throw IllegalStateException. Open moves initial to opened, start moves opened to
 * recording, stop moves recording to stopped, and start moves stopped back to recording. Close
 * moves opened, recording or stopped to closed, and open moves closed back to opened.
 */
package app.feature.common.record.recorder;

import com.quavatro.meelivevideo.RecordAudioManager;

import app.log.Logger2;

/**
 * 录音类 - 状态类
 */
public abstract class RecorderState {

  public static final Factory FACTORY = new Factory();
  public final RecordAudioManager manager;

  public RecorderState(RecordAudioManager manager) {
    this.manager = manager;
  }

  public final RecordAudioManager getManager() {
    return manager;
  }

  /**
   * Abstract, so every state must define close; none of them throws on it.
   */
  public abstract RecorderState close();

  public RecorderState open() {
    Logger2.log("RecorderState.open():" + this);
    throw new IllegalStateException("Illegal call open()." + this);
  }

  public RecorderState start(String path) {
    Logger2.log("RecorderState.start()::" + this + ", " + path);
    throw new IllegalStateException("Illegal call start().." + this);
  }

  public RecorderState stop() {
    Logger2.log("RecorderState.stop():" + this);
    throw new IllegalStateException("Illegal call stop().." + this);
  }

  public static final class Factory {
    public final InitialState create(RecordAudioManager manager) {
      return new InitialState(manager);
    }
  }

  public static final class InitialState extends RecorderState {
    public InitialState(RecordAudioManager manager) {
      super(manager);
    }

    @Override public RecorderState open() {
      getManager().openAudioRecorder();
      return new OpenedState(getManager());
    }

    /**
     * Nothing has been opened yet, so close and stop leave the state unchanged without touching
     * the manager.
     */
    @Override public RecorderState close() {
      return this;
    }

    @Override public RecorderState stop() {
      return this;
    }
  }

  public static final class OpenedState extends RecorderState {

    public OpenedState(RecordAudioManager manager) {
      super(manager);
    }

    @Override public RecorderState close() {
      getManager().closeAudioRecorder();
      return new ClosedState(getManager());
    }

    @Override public RecorderState start(String path) {
      // Opened does not override stop, so calling stop here throws.
      getManager().startM4aRecorder(path, 20);
      return new RecordingState(getManager());
    }
  }

  public static final class RecordingState extends RecorderState {

    public RecordingState(RecordAudioManager manager) {
      super(manager);
    }

    @Override public RecorderState close() {
      // The manager's recording is stopped before the recorder closes; the StoppedState that stop
      // returns is discarded.
      stop();
      getManager().closeAudioRecorder();
      return new ClosedState(getManager());
    }

    @Override public RecorderState stop() {
      getManager().stopM4aRecorder();
      return new StoppedState(getManager());
    }

    /**
     * A second start keeps the current recording and ignores the new path.
     */
    @Override public RecorderState start(String path) {
      return this;
    }
  }

  public static final class StoppedState extends RecorderState {
    public StoppedState(RecordAudioManager manager) {
      super(manager);
    }

    @Override public RecorderState close() {
      getManager().closeAudioRecorder();
      return new ClosedState(getManager());
    }

    @Override public RecorderState start(String path) {
      // Restarts recording into the given path on the manager, which is still open.
      getManager().startM4aRecorder(path, 20);
      return new RecordingState(getManager());
    }

    @Override public RecorderState stop() {
      return this;
    }
  }

  public static final class ClosedState extends RecorderState {

    public ClosedState(RecordAudioManager manager) {
      super(manager);
    }

    /**
     * Reopening is the only way back toward recording, because start called here throws through
     * the base class.
     */
    @Override public RecorderState open() {
      getManager().openAudioRecorder();
      return new OpenedState(getManager());
    }

    @Override public RecorderState close() {
      //do nothing
      return this;
    }

    @Override public RecorderState stop() {
      return this;
    }
  }
}
