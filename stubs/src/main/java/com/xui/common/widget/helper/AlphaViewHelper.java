// Stand-in for the in-house XUI widget library (not published): fades a view while pressed or disabled.
package com.xui.common.widget.helper;

import android.view.View;

public interface AlphaViewHelper {
    void onPressedChanged(View current, boolean pressed);

    void onEnabledChanged(View current, boolean enabled);

    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);
}
