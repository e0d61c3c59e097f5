/*
 * Shows a network diagnosis on screen: onCreate builds a scrolling, selectable text view and
 * starts a NetworkDiagnoser with the intent's "config" extra, then the diagnoser's message, error
 * and completion callbacks append text to that view. onDestroy releases the diagnoser.
 */
package com.quavatro.cyvozo.network.diagnose.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galleza.soulmatch.base.BaseActivity;

import app.diagnose.callback.DiagnoseController;
import app.diagnose.callback.DiagnoseOutput;
import app.diagnose.inspect.NetworkDiagnoser;

/**
 * 网络诊断页：用 "config" 中的诊断配置（JSON）运行 NetworkDiagnoser，结果逐段显示。离开页面即停止诊断。
 */
public class CheckNetworkActivity extends BaseActivity implements DiagnoseOutput {

    private TextView outputView;
    private DiagnoseController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        outputView = new TextView(this);
        // 16 dp in pixels; at density 3.0 this is 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        outputView.setPadding(padding, padding, padding, padding);
        outputView.setTextIsSelectable(true);
        scrollView.addView(outputView);
        setContentView(scrollView);

        controller = new NetworkDiagnoser();
        controller.setOutput(this);
        // Without the extra, null is passed to start.
        controller.start(getIntent().getStringExtra("config"));
    }

    private void append(String text) {
        // Results come from the diagnoser's threads too.
        runOnUiThread(() -> outputView.append(text));
    }

    @Override
    public void onMessage(String message) {
        // Appended as given, so line breaks come only from the diagnoser's text.
        append(message);
    }

    @Override
    public void onError(String message) {
        append("诊断出错：" + message + "\n");
    }

    @Override
    public void onComplete(String message) {
        // A null message gives only the closing line; "ok" gives "ok\n诊断完成\n".
        append((message == null ? "" : message + "\n") + "诊断完成\n");
    }

    @Override
    public void onDestroy() {
        // The diagnoser is released before super.onDestroy, while the activity and its view still
        // exist.
        controller.release();
        super.onDestroy();
    }
}
