/*
 * Builder type for a divider decoration; its constructor takes a context and starts from a
 * vertical orientation and the default color style, chosen from the two nested enums.
 */
package com.quavatro.cyvozo.base.ui.recycleview.other;

import android.content.Context;

public class DividerItemDecoration$Builder {
    public DividerItemDecoration$Builder(Context context) {
        Orientation orientation = Orientation.VERTICAL;
        ColorStyle style = ColorStyle.DEFAULT;
    }

    public enum ColorStyle {
        DEFAULT,
        CUSTOM
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }
}
