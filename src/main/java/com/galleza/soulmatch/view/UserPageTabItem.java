/*
 * Bold 16sp tab label for a horizontal LinearLayout strip; its text colour changes with the
 * selected state.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.util.KotlinExtendKt;

public final class UserPageTabItem extends TextView {
    public UserPageTabItem(Context context) {
        this(context, null);
    }

    public UserPageTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPageTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // These LinearLayout parameters expect a LinearLayout parent. The tab wraps its text
        // width, fills the strip height and keeps a 25dp gap before the next tab.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginEnd(KotlinExtendKt.dpToPxInt(25));
        setLayoutParams(layoutParams);

        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(16);
        setIncludeFontPadding(false);
    }

    /**
     * Runs on every drawable state change, including setSelected, so the colour follows selection:
     * soul_match_fort_color_333 when selected, soul_match_fort_color_666 otherwise.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (isSelected()) {
            setTextColor(getResources().getColor(R.color.soul_match_fort_color_333));
        } else {
            setTextColor(getResources().getColor(R.color.soul_match_fort_color_666));
        }
    }
}
