/*
 * Text view that works as a verification-code button with a countdown. setTime builds a
 * CountDownTimer, and a click starts it: the view is disabled and shows the remaining seconds on
 * each tick. When the timer finishes, the view is re-enabled and shows retry text. resetCountDown
 * cancels and rebuilds the timer from the stored seconds, and detaching from the window cancels
 * it. Clicks start nothing until setTime has been called, because startCountDown skips a null
 * timer.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class InkeCountDownTextView extends AppCompatTextView {

    public int seconds;
    public CountDownTimer timer;

    public InkeCountDownTextView(Context context) {
        super(context);
        initText();
    }

    public InkeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public InkeCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    public void setTime(final int time) {
        this.seconds = time;
        // Runs for time * 1000 ms with a tick every second; for example, 60 gives 60000 ms.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                setTextColor(Color.parseColor("#999999"));
                // Integer division: 59950 ms remaining displays as "59s".
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setClickable(true);
                setTextColor(Color.parseColor("#333333"));
                setText("重新获取");
            }
        };
    }

    public void resetCountDown() {
        if (timer != null) {
            timer.cancel();
            setTextColor(Color.parseColor("#333333"));
            setText("获取验证码");
            setEnabled(true);
            setClickable(true);
            // Rebuilds the timer from the saved seconds, so the next click counts down from the
            // full time again.
            setTime(seconds);
        }
    }

    public final void initText() {
        setText("获取验证码");
        setTextColor(Color.parseColor("#333333"));
        setEnabled(true);
    }

    public final void startCountDown() {
        // Disabling the view stops further clicks from restarting the timer until onFinish or
        // resetCountDown re-enables it.
        if (timer != null) {
            setEnabled(false);
            setClickable(false);
            timer.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (timer != null) {
            // Stops ticks from updating a view that is no longer shown.
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        // The countdown starts before the click listeners run.
        startCountDown();
        return super.performClick();
    }
}
