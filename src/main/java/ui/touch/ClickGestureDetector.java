/*
 * Turns the touch stream of one view into integer gesture codes for a GestureListener, using a
 * Handler to post delayed tasks that decide what a press meant. ACTION_DOWN starts a 500 ms
 * long-press timer and bumps a click counter. A release within 500 ms cancels that timer and posts
 * ClickCountTask, which reports a click, double or multi tap 300 ms later. A longer press reports
 * a cancel plus where it ended. Each release also posts an UpTask that counts taps separately, and
 * onTouch and the tasks share and reset the same fields.
 */
package ui.touch;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class ClickGestureDetector implements View.OnTouchListener {
    public static final String TAG = ClickGestureDetector.class.getSimpleName();

    public interface GestureListener {
        public void onGesture(int what);
    }

    /**
     * Private, so code outside this class sees these only as the bare ints passed to onGesture,
     * next to the public EVENT_ codes.
     */
    private static final int ACTION_ON_CLICK_PRESSED = 0;
    private static final int ACTION_ON_LONG_CLICK_PRESSED = 1;
    private static final int ACTION_ON_LONG_CLICK_MOVE = 2;
    private static final int ACTION_ON_DOUBLE_PRESSED = 10;
    private static final int ACTION_ON_MULTI_PRESSED = 11;
    private static final int ACTION_ON_LONG_PRESSED_REPEAT = 9;

    public static final int EVENT_ON_LONG_CLICK_UP_IN = 4;
    public static final int EVENT_ON_LONG_CLICK_UP_OUT = 3;
    public static final int EVENT_ON_CLICK_UP_OUT = 6;
    public static final int EVENT_ON_CLICK_UP_IN = 5;

    public static final int EVENT_ON_CANCEL = 7;
    public static final int EVENT_ON_BREAK_OUT = 8;

    public static final int EVENT_ON_MANY_PRESSED = 13;

    public static final int EVENT_ON_MANY_CLICK_PRESSED = 12;


    public boolean outside = false;
    public boolean inside = false;
    public boolean longPressed = false;
    public boolean moveNotified = false;
    public int downX, downY;
    public int currentX, currentY;
    public int clickCount = 0;
    public long lastClickTime;
    /**
     * Delay before the single RepeatTask after a long press. Zero or less schedules none, which
     * also leaves longPressed false for the whole gesture, since only RepeatTask sets it.
     */
    public long repeatDelay;

    /**
     * -1 means no long press has fired in the current gesture; LongPressTask sets it to the firing
     * time, and RepeatTask acts only when it is set.
     */
    public long pressTime = -1;
    /**
     * Bound to the Looper of the thread that builds this detector; when that is the UI thread,
     * every posted task runs one at a time alongside onTouch.
     */
    public Handler handler = new Handler();
    public LongPressTask longPressTask;
    public ClickCountTask clickCountTask;
    public RepeatTask repeatTask;
    public UpTask upTask;
    public GestureListener listener;
    /**
     * Set when an UpTask runs, not at release time; starting at 0 sends the first UpTask down the
     * else branch.
     */
    public long lastTapTime = 0;
    public AtomicInteger tapCount = new AtomicInteger(0);


    public class RepeatTask implements Runnable {
        @Override
        public void run() {
            // Not reposted, so one repeat event fires per long press.
            if (pressTime != -1) {
                longPressed = true;
                listener.onGesture(ACTION_ON_LONG_PRESSED_REPEAT);
            }
        }
    }

    public class LongPressTask implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                if (repeatDelay > 0) {
                    repeatTask = new RepeatTask();
                    handler.postDelayed(repeatTask, repeatDelay);
                }
                listener.onGesture(ACTION_ON_LONG_CLICK_PRESSED);
                pressTime = Calendar.getInstance().getTimeInMillis();
            }
            // Zeroing here keeps a held press from adding to the count of the taps that follow.
            clickCount = 0;
            String message = "run: longpress--mClickCount--" + clickCount;
        }
    }

    public class ClickCountTask implements Runnable {
        @Override
        public void run() {
            // Runs 300 ms after a quick release unless another ACTION_DOWN removes it first. For
            // example, three taps each released within 500 ms and pressed again within 300 ms
            // leave clickCount at 3 and fire only 11; seven or more taps also fire 13.
            if (clickCount == 1) {
                if (listener != null) {
                    listener.onGesture(ACTION_ON_CLICK_PRESSED);
                }
            }
            if (clickCount == 2) {
                if (listener != null) {
                    listener.onGesture(ACTION_ON_DOUBLE_PRESSED);
                    listener.onGesture(ACTION_ON_MULTI_PRESSED);
                }
            } else if (clickCount > 2) {
                if (listener != null) {
                    listener.onGesture(ACTION_ON_MULTI_PRESSED);
                }
            }
            if (clickCount >= 7) {
                if (listener != null) {
                    listener.onGesture(ClickGestureDetector.EVENT_ON_MANY_PRESSED);
                }
            }
            clickCount = 0;
            String message = "run: clickpress--mClickCount--" + clickCount;
        }
    }

    public class UpTask implements Runnable {
        public long timestamp;

        public UpTask(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            // A release at 1000 posts an UpTask that runs near 1400; with lastTapTime 0 it takes
            // the else branch and sets lastTapTime to about 1400. A release at 1600 runs near
            // 2000: 1600 minus 1400 is 200, within 400, and tapCount is 2, so 12 fires and the
            // count restarts.
            if (timestamp - lastTapTime <= getLongClickDelay()) {
                if (tapCount.get() >= 2 && listener != null) {
                    listener.onGesture(EVENT_ON_MANY_CLICK_PRESSED);
                    tapCount.set(0);
                    lastTapTime = System.currentTimeMillis();
                }
            } else {
                lastTapTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        currentX = (int) event.getRawX();
        currentY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveNotified = false;
                if (isTouchInside(v, event.getRawX(), event.getRawY())) {
                    inside = true;
                    outside = false;
                } else {
                    inside = false;
                    outside = true;
                }
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                longPressed = false;
                lastClickTime = Calendar.getInstance().getTimeInMillis();
                pressTime = -1;

                // Each DOWN adds to the running count and removes the pending ClickCountTask, so a
                // press within 300 ms of a quick release extends the same sequence.
                clickCount++;
                if (clickCountTask != null) {
                    handler.removeCallbacks(clickCountTask);
                }
                // Fires 500 ms after DOWN unless a release within that time or a cancel removes
                // it.
                longPressTask = new LongPressTask();
                handler.postDelayed(longPressTask, 500);
                break;

            case MotionEvent.ACTION_MOVE:
                if (isTouchInside(v, event.getRawX(), event.getRawY())) {
                    inside = true;
                    outside = false;
                } else {
                    inside = false;
                    outside = true;
                }
                // Sends 2 at most once per gesture, the first time the finger is outside the view
                // after a repeat event has set longPressed.
                if (longPressed && outside && !moveNotified) {
                    if (listener != null) {
                        listener.onGesture(ACTION_ON_LONG_CLICK_MOVE);
                        moveNotified = true;
                    }
                }

                // Drifting more than 10 px on either axis drops the tap sequence, but the pending
                // long press still runs.
                if (isMoved()) {
                    clickCount = 0;
                    String message = "SHF onTouch: move--mClickCount--" + clickCount;
                }
                break;

            case MotionEvent.ACTION_UP: {
                final long down = System.currentTimeMillis();
                tapCount.incrementAndGet();
                upTask = new UpTask(down);
                handler.postDelayed(upTask, getLongClickDelay());


                long current = Calendar.getInstance().getTimeInMillis();
                // For a press held over 500 ms, inside and outside are always set opposite, so
                // exactly one of the four branches below fires and returns. This path therefore
                // skips EVENT_ON_BREAK_OUT and reset.
                if (current - lastClickTime > 500) {
                    if (repeatTask != null) {
                        handler.removeCallbacks(repeatTask);
                    }
                    if (listener != null) {
                        listener.onGesture(ClickGestureDetector.EVENT_ON_CANCEL);
                    }
                    if (isTouchInside(v, event.getRawX(), event.getRawY())) {
                        inside = true;
                        outside = false;
                    } else {
                        inside = false;
                        outside = true;
                    }
                    String message = "onTouch: TOUCH_UP--touchInSide--" + inside + "---longClickThreeMuch-" + longPressed;

                    if (outside && longPressed) {
                        if (listener != null) {
                            listener.onGesture(ClickGestureDetector.EVENT_ON_LONG_CLICK_UP_OUT);
                        }
                        return true;
                    } else if (outside && !longPressed) {
                        if (listener != null) {
                            listener.onGesture(ClickGestureDetector.EVENT_ON_CLICK_UP_OUT);
                        }
                        return true;
                    } else if (inside && longPressed) {
                        if (listener != null) {

                            listener.onGesture(ClickGestureDetector.EVENT_ON_LONG_CLICK_UP_IN);
                        }
                        return true;
                    } else if (inside && !longPressed) {
                        if (listener != null) {
                            listener.onGesture(ClickGestureDetector.EVENT_ON_CLICK_UP_IN);
                        }
                        return true;
                    }
                } else {
                    // For a short press, the long press is removed and ClickCountTask decides
                    // between click, double and multi tap after 300 ms.
                    handler.removeCallbacks(longPressTask);
                    longPressTask = null;
                    clickCountTask = new ClickCountTask();
                    handler.postDelayed(clickCountTask, 300);
                }
                if (listener != null) {
                    listener.onGesture(ClickGestureDetector.EVENT_ON_BREAK_OUT);
                }
                // reset leaves clickCount and the down coordinates alone, because the
                // ClickCountTask just posted still needs the count.
                reset();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);
                longPressTask = null;
                if (repeatTask != null) {
                    handler.removeCallbacks(repeatTask);
                }
                clickCount = 0;
                reset();
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view's own click and long-click handling
        // never sees them.
        return true;
    }

    public final boolean isTouchInside(View v, float x, float y) {
        if (v == null) {
            return false;
        }
        boolean touchInside = false;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Rect.contains counts left and top as inside and right and bottom as outside, so a point
        // on the far edge counts as outside.
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();
        Rect myRect = new Rect(left, top, right, bottom);
        int rawX = (int) x;
        int rawY = (int) y;
        if (myRect.contains(rawX, rawY)) {
            touchInside = true;
        }
        return touchInside;
    }


    public final boolean isMoved() {
        String message = "isMoved: mDownInScreenX---" + downX + "---mCurrentInScreenX---" + currentX;
        if (Math.abs(downX - currentX) > 10 || Math.abs(downY - currentY) > 10) {
            return true;
        }
        return false;
    }

    public final void reset() {
        outside = false;
        inside = false;
        longPressed = false;
        pressTime = -1;
        moveNotified = false;
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * Serves as both the UpTask delay and its tap window, so an override changes both together.
     */
    public int getLongClickDelay() {
        return 400;
    }
}
