/*
 * Tab item for the message screen: a title text and a red-point image inflated from the timeline
 * tab layout, sized for a LinearLayout parent. Selection state drives the title styling through
 * drawableStateChanged, and setText changes the label.
 */
package com.galleza.soulmatch.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.util.KotlinExtendKt;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessageTabItem extends ConstraintLayout {
    /**
     * Field initializers run after super() but before the constructor body, so this 58 dp width,
     * in pixels, is already set when the layout params are built.
     */
    public int itemWidth = KotlinExtendKt.dpToPxInt(58);
    public final TextView titleView;
    public final ImageView redPointView;
    public HashMap _$_findViewCache;

    // Looks a child view up once and caches it by id
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        TextView textView = this.titleView;
        float textSize = (float) 18;
        // Selected tabs use the color_100 resource at size 22, others color_72 at 18;
        // setTextSize(float) reads these values as sp.
        if (isSelected()) {
            this.titleView.setTextColor(getResources().getColor(R.color.inke_color_100));
            textSize = (float) 22;
        } else {
            this.titleView.setTextColor(getResources().getColor(R.color.inke_color_72));
        }
        textView.setTextSize(textSize);
    }

    public MessageTabItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Height -1 is MATCH_PARENT, so the tab fills its row's height while its width stays fixed
        // at itemWidth.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.itemWidth, -1);
        layoutParams.setMarginEnd(KotlinExtendKt.dpToPxInt(13));
        layoutParams.bottomMargin = KotlinExtendKt.dpToPxInt(5);
        setLayoutParams(layoutParams);
        // Inflation has to precede the lookups below, which fill the two final view fields.
        View.inflate(context, R.layout.item_timeline_tab, this);
        this.titleView = (TextView) _$_findCachedViewById(R.id.timelineTabText);
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.timelineTabRedPoint);
        this.redPointView = imageView;
        // INVISIBLE rather than GONE keeps the red point's space reserved, so showing it later
        // does not shift the layout.
        imageView.setVisibility(View.INVISIBLE);
    }

    public final void setText(String text) {
        this.titleView.setText(text);
    }

    // Uses the default value for every argument whose bit is set in mask
    public MessageTabItem(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 nulls attributeSet and bit 4 zeroes defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public MessageTabItem(Context context) {
        // Mask 6 applies both defaults.
        this(context, null, 0, 6, null);
    }

    public MessageTabItem(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and defaults only defStyleAttr.
        this(context, attributeSet, 0, 4, null);
    }
}
