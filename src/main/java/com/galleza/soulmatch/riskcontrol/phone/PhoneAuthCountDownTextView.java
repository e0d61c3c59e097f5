/*
 * A text view that works as a verification-code button with a built-in countdown. setTime builds
 * the timer, a click starts it, each tick shows the whole seconds left in grey, and when it
 * finishes the view turns white with the retry label and can be clicked again. setTime must run
 * before the first click, because startCountDown and cancelCountDown do nothing while
 * countDownTimer is null. cancelCountDown stops a running countdown, restores the initial label
 * and builds a new timer of the same length.
 */
package com.galleza.soulmatch.riskcontrol.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PhoneAuthCountDownTextView extends AppCompatTextView {

    /**
     * Null until setTime runs, and replaced on every setTime call.
     */
    public CountDownTimer countDownTimer;
    public int totalSeconds;

    public PhoneAuthCountDownTextView(Context context) {
        super(context);
        initView();
    }

    public PhoneAuthCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PhoneAuthCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            setTextColor(Color.parseColor("#FFFFFF"));
            setText("获取验证码");
            setEnabled(true);
            setClickable(true);
            // Builds a new timer from totalSeconds, so the next click counts the full length
            // again.
            setTime(totalSeconds);
        }
    }


    public final void initView() {
        setText("获取验证码");
        setTextColor(Color.parseColor("#FFFFFF"));
        setEnabled(true);
    }

    public final void startCountDown() {
        if (countDownTimer != null) {
            // Disables the view before the timer starts, so repeated clicks cannot start
            // overlapping countdowns.
            setEnabled(false);
            setClickable(false);
            countDownTimer.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the ticks, whose callbacks would otherwise keep setting text on a view that has
        // left the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        // The countdown starts before super.performClick, so attached click listeners already see
        // the view disabled.
        startCountDown();
        return super.performClick();
    }

    /**
     * The disabled branch greys out the view but keeps its current text, while the enabled branch
     * also restores the initial label.
     */
    public void setEnable(boolean isEnable) {
        if (isEnable) {
            setText("获取验证码");
            setTextColor(Color.parseColor("#FFFFFF"));
            setEnabled(true);
            setClickable(true);
        } else {
            setTextColor(Color.parseColor("#BBBBBB"));
            setEnabled(false);
            setClickable(false);
        }
    }

    public void setTime(int second) {
        totalSeconds = second;
        // The length in milliseconds is computed in int, so setTime(60) gives 60000 ms in steps of
        // 1000 ms.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                setTextColor(Color.parseColor("#BBBBBB"));
                // Whole seconds are truncated, so 59999 ms left shows "59s".
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setClickable(true);
                setTextColor(Color.parseColor("#FFFFFF"));
                setText("重新获取");
            }
        };

    }
}
