/*
 * Plays a synthetic swipe into a View or Activity. A DOWN is dispatched at once on the calling
 * thread. A main-looper Handler then gets one message per step, sends a MOVE and reposts itself
 * after stepInterval ms, finishing with an UP at the end point and the callback. One SwipeState
 * travels through every message and holds the step counter, so each swipe needs its own. The
 * handlers hold weak references and stop quietly, with no UP and no callback, once the target goes
 * away.
 */
package app.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class SwipeSimulator {
    public static int DEFAULT_STEPS = 10;
    public static int DEFAULT_INTERVAL = 100;

    // 模仿滑动的方法
    public static void simulateSwipe(Object object, float fromX, float fromY, float toX, float toY, long duration, int stepInterval, OnFinishCallback callback) {
        long downTime = SystemClock.uptimeMillis();
        // Targets other than a View or Activity are ignored, with no events and no callback.
        if (object instanceof View) {
            View view = (View) object;
            ViewSwipeHandler handler = new ViewSwipeHandler(view, callback);
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
            // The first step message is queued without delay, so the first MOVE follows the DOWN
            // immediately at the start point.
            Message message = Message.obtain(handler, 1, new SwipeState(fromX, fromY, toX, toY, duration, stepInterval));
            message.sendToTarget();
        } else if (object instanceof Activity) {
            Activity activity = (Activity) object;
            ActivitySwipeHandler handler = new ActivitySwipeHandler(activity, callback);
            activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
            Message message = Message.obtain(handler, 1, new SwipeState(fromX, fromY, toX, toY, duration, stepInterval));
            message.sendToTarget();
        }
    }

    public static void simulateViewSwipe(View view, int fromX, int fromY, int toX, int toY, long duration, int stepInterval, OnFinishCallback callback) {
        simulateSwipe(view, fromX, fromY, toX, toY, duration, stepInterval, callback);
    }

    public static class ActivitySwipeHandler extends Handler {
        public WeakReference<Activity> activityRef;
        public OnFinishCallback callback;

        public ActivitySwipeHandler(Activity activity, OnFinishCallback callback) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // A finishing or collected activity ends the sequence here, before the state advances.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            long eventTime = SystemClock.uptimeMillis();
            SwipeState state = (SwipeState) msg.obj;
            MotionEvent event;
            // MOVEs use stepIndex 0 to stepCount-1, so the last one sits one delta short of the
            // end. For example, duration 1000 and interval 100 give ten moves, and the UP arrives
            // about 1000 ms after the first.
            if (state.stepIndex < state.stepCount) {
                event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_MOVE,
                        state.startX + state.stepDeltaX * state.stepIndex,
                        state.startY + state.stepDeltaY * state.stepIndex,
                        0);
                activity.dispatchTouchEvent(event);
                state.stepIndex++;
                // A fresh Message reuses the same state, so stepIndex keeps counting across posts.
                // Its what field is 0, but handleMessage never reads it.
                Message message = new Message();
                message.obj = state;
                sendMessageDelayed(message, state.stepInterval);
            } else {
                event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, state.endX, state.endY, 0);
                activity.dispatchTouchEvent(event);
                // The callback runs on the main thread, after the UP, only when every step was
                // sent.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    @FunctionalInterface
    public interface OnFinishCallback {
        void onFinish();
    }

    public static class ViewSwipeHandler extends Handler {
        public WeakReference<View> viewRef;
        public OnFinishCallback callback;

        public ViewSwipeHandler(View view, OnFinishCallback callback) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            View view = viewRef.get();
            // Here the stop condition is detachment from the window; a detached view ends the
            // swipe with no UP.
            if (view == null || !view.isAttachedToWindow()) {
                return;
            }
            long eventTime = SystemClock.uptimeMillis();
            SwipeState state = (SwipeState) msg.obj;
            MotionEvent event;
            if (state.stepIndex < state.stepCount) {

                event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_MOVE,
                        state.startX + state.stepDeltaX * state.stepIndex,
                        state.startY + state.stepDeltaY * state.stepIndex,
                        0);
                // Moves and the UP go through dispatchTouchEvent, like the initial DOWN.
                view.dispatchTouchEvent(event);
                state.stepIndex++;
                Message message = new Message();
                message.obj = state;
                sendMessageDelayed(message, state.stepInterval);
            } else {
                event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, state.endX, state.endY, 0);
                view.dispatchTouchEvent(event);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }
}
