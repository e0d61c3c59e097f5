// Stand-in for the in-house XUI widget library (not published): a pressed view drops to 50% alpha, a disabled
// one to 50%, each switchable; otherwise the view is opaque.
package com.xui.common.widget.helper.impl;

import android.view.View;

import com.xui.common.widget.helper.AlphaViewHelper;

import java.lang.ref.WeakReference;

public class AlphaViewHelperImpl implements AlphaViewHelper {
    static final float PRESSED_ALPHA = 0.5f;
    static final float DISABLED_ALPHA = 0.5f;

    private final WeakReference<View> target;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    public AlphaViewHelperImpl(View target) {
        this.target = new WeakReference<>(target);
    }

    @Override
    public void onPressedChanged(View current, boolean pressed) {
        View view = target.get();
        if (view == null) {
            return;
        }
        if (current.isEnabled()) {
            view.setAlpha(changeAlphaWhenPress && pressed && current.isClickable() ? PRESSED_ALPHA : 1f);
        } else if (changeAlphaWhenDisable) {
            view.setAlpha(DISABLED_ALPHA);
        }
    }

    @Override
    public void onEnabledChanged(View current, boolean enabled) {
        View view = target.get();
        if (view == null) {
            return;
        }
        float alpha = changeAlphaWhenDisable ? DISABLED_ALPHA : 1f;
        if (current != view && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
        view.setAlpha(enabled ? 1f : alpha);
    }

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View view = target.get();
        if (view != null) {
            onEnabledChanged(view, view.isEnabled());
        }
    }
}
