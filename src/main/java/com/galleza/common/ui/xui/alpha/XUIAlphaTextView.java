/*
 * A text view that tells an AlphaViewHelper about each enable and press change after the
 * superclass has stored it. Whether the helper acts on disable and on press is set through the two
 * final setters. All of these paths share one helper, created by the getter on first use.
 */
package com.galleza.common.ui.xui.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xui.common.widget.helper.AlphaViewHelper;
import com.xui.common.widget.helper.impl.AlphaViewHelperImpl;

public class XUIAlphaTextView extends AppCompatTextView {
    /**
     * Not initialized at its declaration, so a helper created from within the super constructor is
     * not reset once that constructor returns.
     */
    public AlphaViewHelper alphaViewHelper;

    public XUIAlphaTextView(Context context) {
        super(context);
    }


    public XUIAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Runs the superclass first, so the helper gets the new state of a view that already has
        // it.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
