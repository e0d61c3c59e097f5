/*
 * Shows upload progress in a dialog with a state label, a percentage and a ring bar, on a
 * transparent, undimmed window where the back key is consumed. Views are found in onCreate, so
 * updateProgress and updateState skip drawing while the dialog is hidden, and the state is saved
 * to be applied when the dialog is created. dismiss restores the default label, 0% and an empty
 * bar for the next show.
 */
package com.galleza.soulmatch.voice.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.main.common.viewmodel.ViewModelHelper;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.voice.model.RecordViewModel;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;

import kotlin.text.StringsKt;

public final class UploadProgressDialog extends InkeLoadingDialog {

    public final FragmentActivity activity;

    public TextView stateText;
    public TextView percentageText;

    public CircleProgressBarWithProgress progressBar;
    public String state;

    public UploadProgressDialog(FragmentActivity activity) {
        super(activity, false);
        this.activity = activity;
        RecordViewModel model = ViewModelHelper.Companion.of(activity).get(RecordViewModel.class);
    }

    @SuppressLint("SetTextI18n")
    public final void updateProgress(int progress) {
        // The views exist only once onCreate has run, and updates to a hidden dialog are dropped.
        if (!isShowing())
            return;
        percentageText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stateText.setText("上传中");
        percentageText.setText("0%");
        progressBar.setProgress(0);
    }

    public final void updateState(String state) {
        // Saved before the showing check so onCreate can apply it to a dialog not yet shown.
        this.state = state;
        if (!isShowing())
            return;
        stateText.setText(state);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0f);
            window.setBackgroundDrawable(new ColorDrawable(0x0));
        }
        setContentView(R.layout.dialog_voice_upload);
        setOnKeyListener(BackKeyListener.INSTANCE);

        progressBar = findViewById(R.id.upload_progress);
        // Max 100 lets updateProgress pass the percentage straight to the bar.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        stateText = findViewById(R.id.upload_state);
        // A null or blank state falls back to the default label.
        if (state == null || StringsKt.isBlank(state))
            stateText.setText("上传中");
        else
            stateText.setText(state);

        percentageText = findViewById(R.id.upload_percentage);
        percentageText.setText("0%");
    }

}
