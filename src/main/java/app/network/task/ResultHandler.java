/*
 * Delivers task results to listeners. A message carrying a ResultMessage first sets the task's
 * state. The result then goes to the handler-wide listener and afterwards to the task's own
 * listener. dispatch turns the state into calls on one listener.
 */
package app.network.task;

import android.os.Handler;
import android.os.Message;

public class ResultHandler extends Handler {
    public TaskListener listener;

    public static class ResultMessage<T> {
        public int state;
        public T data;
        public String message;
        public Exception error;
        public RequestTask task;
    }

    public final void dispatch(TaskListener mListener, RequestTask task, Object result, String message, Exception exception) {
        int state = task.getState();
        // States 0 to 2 only signal finish. State 3 signals finish and then success, but only with
        // a non-null result. State 4 signals finish and then error, and any other state calls
        // nothing.
        switch (state) {
            case 2:
            case 1:
            case 0:
                mListener.onFinish(task);
                break;
            case 3:
                mListener.onFinish(task);
                if (result != null) {
                    mListener.onSuccess(result);
                }
                break;
            case 4:
                mListener.onFinish(task);
                mListener.onError(task, message, exception);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        ResultMessage r = (ResultMessage) msg.obj;
        if (r != null) {
            RequestTask task = r.task;
            if (task != null) {
                task.setState(r.state);
            }
            String message = r.message;
            Exception error = r.error;
            Object result = r.data;
            // When both listeners are set, each receives the same calls, the shared listener
            // first.
            if (listener != null) {
                dispatch(listener, task, result, message, error);
            }
            if (task != null) {
                TaskListener mListener = task.getListener();
                if (mListener != null) {
                    dispatch(mListener, task, result, message, error);
                }
            }

        }
    }
}
