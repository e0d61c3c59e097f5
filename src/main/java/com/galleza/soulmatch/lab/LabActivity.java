/*
 * Builds a debug settings screen from layout views: a spacer sized to the status bar, a title bar
 * whose left button closes the screen, a switch for DoraemonComponent, a button that opens a
 * WebpPlayerDialog, and a switch for the beauty setting. Each switch starts from a stored flag and
 * writes the flag back when it changes.
 */
package com.galleza.soulmatch.lab;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Switch;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.UserSettingBar;
import com.galleza.soulmatch.base.BaseActivity;

import app.beauty.BeautySettings;
import app.doraemon.DokitPreferences;
import app.doraemon.DoraemonComponent;
import app.common.lib.util.display.statusbar.StatusBarHelper;
import app.global.ToastUtil;
import app.click.ClickGuard;

import kotlin.Unit;

public class LabActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab);
        Space space = findViewById(R.id.statusBarSpace);
        // Width 0 and a height equal to the status bar height keep the rest of the layout below
        // the status bar.
        space.setLayoutParams(new LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this)));
        UserSettingBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftClick((view) -> {
            finish();
            // The listener is a Kotlin function type, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        Switch swDokit = findViewById(R.id.sw_test_dokit);
        // Clearing the stored flag when the component isn't enabled keeps the switch from starting
        // checked for a component that isn't running.
        if (!DoraemonComponent.isEnabled()) {
            DokitPreferences.setEnabled(false);
        }
        swDokit.setChecked(DokitPreferences.isEnabled());
        swDokit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the switch on installs the component first if needed. The flag is saved and
            // forceState applied only when the component then reports enabled. Either failure
            // shows the same toast.
            if (isChecked && !DoraemonComponent.isEnabled()) {
                DoraemonComponent.install();
            }
            if (DoraemonComponent.isEnabled()) {
                DokitPreferences.setEnabled(isChecked);
                boolean toggled = DoraemonComponent.forceState(isChecked);
                if (!toggled) {
                    ToastUtil.show("初始化DoraemonKit工具失败");
                }
            } else {
                ToastUtil.show("初始化DoraemonKit工具失败");
            }
        });
        findViewById(R.id.goto_webp_btn).setOnClickListener(view -> {
            // The tap is ignored whenever ClickGuard.isFastClick returns true.
            if (ClickGuard.isFastClick(view)) return;
            new WebpPlayerDialog(this).show();
        });
        Switch swBeauty = findViewById(R.id.sw_beauty_setting);
        swBeauty.setChecked(BeautySettings.isBeautyEnabled());
        // Each change is saved at once, with no further check.
        swBeauty.setOnCheckedChangeListener((v, checked) -> BeautySettings.saveBeautySetting(checked));
    }
}
