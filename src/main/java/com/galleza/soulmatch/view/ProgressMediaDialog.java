/*
 * An in-layout recording progress panel (a RelativeLayout, not a dialog window) showing a circular
 * progress bar and a "value : 15.0" label. init inflates the layout, finds the label and bar by
 * the android message and progress ids, and applies any stored max or progress. setProgress
 * updates both views while started is true. The static factories create the panel and make it
 * visible; they accept a title, a message, a cancelable flag and a listener, but the setters they
 * call do nothing.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.R.styleable;

import app.log.Logger2;

import java.text.DecimalFormat;
import com.galleza.soulmatch.voice.widget.CircleProgressBar;

public class ProgressMediaDialog extends RelativeLayout {
    public TextView messageView;
    public CircleProgressBar progressBar;
    /**
     * Holds the maximum only until progressBar exists; after that, getMax and setMax go through
     * the bar.
     */
    public float maxValue = 15f;
    public float progress;
    /**
     * Set true by init. While it is false, setProgress only records the value and leaves the views
     * unchanged.
     */
    public boolean started;
    public DecimalFormat decimalFormat = new DecimalFormat("##0.0");

    public ProgressMediaDialog(Context context) {
        super(context);
        init();
    }

    public final void init() {
        this.started = true;
        Context context = this.getContext();
        LayoutInflater.from(this.getContext());
        TypedArray styledAttributes = context.obtainStyledAttributes(null, styleable.QuViewAlertDialog);
        View view = inflate(context, R.layout.layout_recorder_progress_dialog, this);
        messageView = view.findViewById(android.R.id.message);
        progressBar = view.findViewById(android.R.id.progress);
        styledAttributes.recycle();
        // At construction maxValue is 15 and progress is 0, so only the max branch runs.
        if (maxValue > 0) {
            setMax(maxValue);
        }

        if (progress > 0) {
            setProgress(progress);
        }

    }

    public void setMessage(CharSequence message) {
    }

    /**
     * Once the bar exists, reads its _max instead of the field.
     */
    public float getMax() {
        return progressBar != null ? progressBar._max : maxValue;
    }

    public float getProgress() {
        return progressBar != null ? progressBar.getProgressInTime() : progress;
    }

    /**
     * Keeps the bar's current _anchor and changes only the maximum.
     */
    public void setMax(float max) {
        if (progressBar != null) {
            this.progressBar.setupProgressbarInTime(this.progressBar._anchor, max);
        } else {
            this.maxValue = max;
        }

    }

    public void setMhasStart(boolean isStart) {
        this.started = isStart;
    }

    /**
     * Formats with "##0.0". For example, 7.46 shows "7.5 : 15.0" and 0 shows "0.0 : 15.0"; the
     * "15.0" part is fixed text no matter what max is. The field is updated even when started is
     * false.
     */
    public void setProgress(float value) {
        if (this.started) {
            Logger2.log("progress", "value==" + value);
            this.progressBar.setProgressInTime(value);
            try {
                String progress = decimalFormat.format(value);
                messageView.setText(progress + " : " + "15.0");
            } catch (Exception e) {
            }
        }

        this.progress = value;
    }

    public void setOnCancelListener(CancelListener cancelListener) {
    }

    public interface CancelListener {
    }

    /**
     * After 300 ms, resets the label to "0.0 : 15.0" on a Handler tied to the calling thread's
     * looper. The bar itself is left unchanged.
     */
    public void setProgressText() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageView.setText("0.0" + " : " + "15.0");
            }
        }, 300);
    }

    /**
     * All three factories end in createDialogWithListener, which builds the panel and makes it
     * visible.
     */
    public static ProgressMediaDialog createDialog(Context context, CharSequence title, CharSequence message) {
        return createDialogCancelable(context, title, message, false);
    }

    public static ProgressMediaDialog createDialogCancelable(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        return createDialogWithListener(context, title, message, false, null);
    }

    public static ProgressMediaDialog createDialogWithListener(Context context, CharSequence title, CharSequence message, boolean cancelable, CancelListener cancelListener) {
        ProgressMediaDialog dialog = new ProgressMediaDialog(context);
        dialog.setMessage(message);
        dialog.setOnCancelListener(cancelListener);
        dialog.setVisibility(View.VISIBLE);
        return dialog;
    }
}
