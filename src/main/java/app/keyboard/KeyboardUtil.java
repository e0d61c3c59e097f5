package app.keyboard;

import android.view.View;

import cn.dreamtobe.kpswitch.IPanelConflictLayout;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * Soft keyboard and the panel that takes its place (kpswitch).
 */
public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    public static void showKeyboard(View focusView) {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(focusView);
    }

    /**
     * Shows the keyboard for focusView and hides the panel that shares its space.
     */
    public static void showKeyboard(View panelLayout, View focusView) {
        KPSwitchConflictUtil.showKeyboard(panelLayout, focusView);
    }

    public static void showPanel(View panelLayout) {
        KPSwitchConflictUtil.showPanel(panelLayout);
    }

    /**
     * Given a panel layout, hides the panel as well as the keyboard.
     */
    public static void hideKeyboard(View view) {
        if (view instanceof IPanelConflictLayout) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(view);
        } else {
            cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(view);
        }
    }
}
