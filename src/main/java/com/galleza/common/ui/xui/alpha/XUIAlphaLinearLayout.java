/*
 * A linear layout that passes each enable or press change to an AlphaViewHelper after the
 * superclass has applied it. The helper also holds the press and disable flags set by the two
 * public setters. A single lazy getter builds it on whichever call reaches it first.
 */
package com.galleza.common.ui.xui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xui.common.widget.helper.AlphaViewHelper;
import com.xui.common.widget.helper.impl.AlphaViewHelperImpl;

public class XUIAlphaLinearLayout extends LinearLayout {
    /**
     * Has no initializer, so a value assigned while the super constructor runs is kept rather than
     * overwritten with null.
     */
    public AlphaViewHelper alphaViewHelper;

    public XUIAlphaLinearLayout(Context context) {
        super(context);
    }

    public XUIAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIAlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The superclass applies the change first, and the helper is then told the same boolean.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
