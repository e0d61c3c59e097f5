package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of one tab in ViewPagerTabs.
 */
public class NumTipTextView extends TextView {

    public NumTipTextView(Context context) {
        super(context);
    }
}
