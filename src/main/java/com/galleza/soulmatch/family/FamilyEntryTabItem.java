/*
 * Renders one bold, single-line text tab whose size grows while it is selected. All styling lives
 * in the three-argument constructor, which each shorter constructor reaches through the mask
 * bridge. Calling setSelected refreshes the drawable state, so drawableStateChanged runs and picks
 * the text size, and no other code has to resize the tab.
 */
package com.galleza.soulmatch.family;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.util.KotlinExtendKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FamilyEntryTabItem extends AppCompatTextView {

    public FamilyEntryTabItem(Context context) {
        // Mask 6 sets bits 2 and 4, so attr becomes null and defStyle becomes 0.
        this(context, null, 0, 6, null);
    }

    public FamilyEntryTabItem(Context context, AttributeSet attr) {
        // Mask 4 keeps the given attr and forces defStyle to 0.
        this(context, attr, 0, 4, null);
    }

    // Default-argument bridge: bit 2 of mask selects null for attr, bit 4 selects 0 for defStyle.
    public FamilyEntryTabItem(Context context, AttributeSet attr, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attr, (mask & 4) != 0 ? 0 : defStyle);
    }

    public FamilyEntryTabItem(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Width wraps the text (-2 is WRAP_CONTENT) and height fills the parent (-1 is
        // MATCH_PARENT). These are LinearLayout params, so they fit a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        // The 40dp end margin separates a tab from the next sibling, and the 6dp bottom margin
        // keeps the text off the parent's bottom edge.
        params.setMarginEnd(KotlinExtendKt.dpToPxInt(40));
        params.bottomMargin = KotlinExtendKt.dpToPxInt(6);
        setLayoutParams(params);
        setTextColor(getResources().getColor(R.color.inke_color_100));
        // Bottom gravity, together with the removed font padding, lines up the baseline area of
        // tabs whose text sizes differ.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setTypeface(Typeface.DEFAULT_BOLD);
        setIncludeFontPadding(false);
        setMaxLines(1);
        setSingleLine(true);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // setTextSize(float) uses sp, so a selected tab shows 18sp text and the others show 13sp.
        // This runs on every drawable state change, not only on a change of selection.
        setTextSize(isSelected() ? 18F : 13F);
    }
}
