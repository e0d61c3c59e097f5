/*
 * Lays out children as a ConstraintLayout and passes every enabled and pressed change to an
 * AlphaViewHelper, which sets the view's alpha from those states. The two setChangeAlpha methods
 * choose which of those changes the helper reacts to. All access goes through getAlphaViewHelper,
 * which makes the helper on first use.
 */
package com.galleza.common.ui.xui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xui.common.widget.helper.AlphaViewHelper;
import com.xui.common.widget.helper.impl.AlphaViewHelperImpl;

/**
 * ConstraintLayout that dims itself while pressed or disabled, like the other XUIAlpha views.
 */
public class XUIAlphaConstraintLayout extends ConstraintLayout {
    /**
     * Public and null until first needed; read it through getAlphaViewHelper, since a direct read
     * can still see null.
     */
    public AlphaViewHelper alphaViewHelper;

    public XUIAlphaConstraintLayout(Context context) {
        super(context);
    }

    public XUIAlphaConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIAlphaConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The framework calls this on each press and release, so the helper's pressed alpha
        // follows the touch.
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
