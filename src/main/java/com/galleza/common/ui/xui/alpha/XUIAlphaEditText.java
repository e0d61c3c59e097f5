/*
 * An edit text that forwards each enable and press change to an AlphaViewHelper right after the
 * superclass has applied it. The same helper holds the two flags set through
 * setChangeAlphaWhenDisable and setChangeAlphaWhenPress. It is created on whichever of these calls
 * comes first.
 */
package com.galleza.common.ui.xui.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.xui.common.widget.helper.AlphaViewHelper;
import com.xui.common.widget.helper.impl.AlphaViewHelperImpl;

public class XUIAlphaEditText extends AppCompatEditText {
    /**
     * Has no initializer, because an initializer would run after super() returns and would discard
     * a helper made during the super constructor.
     */
    public AlphaViewHelper alphaViewHelper;

    public XUIAlphaEditText(Context context) {
        super(context);
    }

    public XUIAlphaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIAlphaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The order matters: the state is stored on the view before the helper reacts to it.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
