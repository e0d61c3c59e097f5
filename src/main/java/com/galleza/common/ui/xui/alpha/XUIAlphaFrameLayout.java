/*
 * A frame layout that reports its own enable and press changes, together with itself, to an
 * AlphaViewHelper once the superclass has stored them. Both configuration setters and both
 * overrides reach that one helper through the same null-checked getter. Whichever of them runs
 * first creates it.
 */
package com.galleza.common.ui.xui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xui.common.widget.helper.AlphaViewHelper;
import com.xui.common.widget.helper.impl.AlphaViewHelperImpl;

public class XUIAlphaFrameLayout extends FrameLayout {
    /**
     * Left uninitialized on purpose, so a helper created during the super constructor survives the
     * field setup that follows it.
     */
    public AlphaViewHelper alphaViewHelper;

    public XUIAlphaFrameLayout(Context context) {
        super(context);
    }

    public XUIAlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIAlphaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
// 添加setChangeAlphaWhenPress()、setChangeAlphaWhenDisable()，可通过外部参数配置按下和禁用状态时是否修改透明度
// 重写setPressed、setEnabled，交给alphaViewHelper处理
    private final AlphaViewHelper getAlphaViewHelper() {
        // The helper is built on first use, so it exists for any override or setter call, even one
        // made before this constructor's body runs.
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
        // The layout's own state is set before the helper is told, so the helper reacts to a
        // change the view already has.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this,enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
