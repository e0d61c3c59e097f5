package app.base.common.ui.layout.insets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import display.DisplayUtils;
import xui.core.common.ui.layout.helper.XUILayoutHelper;

/**
 * The layout helper of the constraint layout, and the screen's bottom inset.
 */
public class LayoutHelper extends XUILayoutHelper {

    public LayoutHelper(Context context, AttributeSet attrs, int defStyleAttr, View owner) {
        super(context, attrs, defStyleAttr, owner);
    }

    /**
     * Height the system keeps at the bottom of the screen (the navigation bar): the full display
     * height less the height the app gets.
     */
    public static int getBottomInset(Context context) {
        return Math.max(0, DisplayUtils.getRealScreenHeight(context) - DisplayUtils.getScreenHeight(context));
    }
}
