/*
 * A button whose enable and press changes are applied by the superclass first and then passed,
 * with the view itself, to an AlphaViewHelper. Callers can switch each of those two reactions on
 * or off through the helper. One lazy getter supplies the helper to every path, so whichever call
 * comes first creates it.
 */
package com.galleza.common.ui.xui.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.xui.common.widget.helper.AlphaViewHelper;
import com.xui.common.widget.helper.impl.AlphaViewHelperImpl;

public class XUIAlphaButton extends AppCompatButton {
    /**
     * Declared without an initializer, so a helper created while the super constructor runs is not
     * reset to null afterwards.
     */
    public AlphaViewHelper alphaViewHelper;

    public XUIAlphaButton(Context context) {
        super(context);
    }


    public XUIAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Created lazily, since the super constructor may already call setEnabled/setPressed.
    private final AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelperImpl(this);
        }
        return alphaViewHelper;
    }

    public final void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    public final void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass updates the view first, so the helper sees a view already in its new
        // enabled state.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
