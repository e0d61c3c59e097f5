/*
 * Builds a HorizontalAverageRadioGroup from attributes: 3 items, an lrMargin of 20 and an item
 * width of 60. It then adds three buttons whose width is 60 dp in pixels and checks the margins
 * the group gave each child. The layout rule is that the last item has no right margin, the inner
 * gaps are equal, and both outer margins, the items and the two gaps add up to the screen width
 * within 3 px of rounding.
 */
package com.quavatro.cyvozo.base.ui.RadioGroup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.base.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalAverageRadioGroupTest {

    @Test
    public void itemsAndGapsSpanTheScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemCount, "3")
                .addAttribute(R.attr.lrMargin, "20")
                .addAttribute(R.attr.itemWidth, "60")
                .build();
        HorizontalAverageRadioGroup group = new HorizontalAverageRadioGroup(activity, attrs);
        float density = activity.getResources().getDisplayMetrics().density;
        // The dp-to-pixel conversion is rounded: at density 1.0 this is 60 px, and at 2.0 it is
        // 120 px.
        int itemPx = Math.round(60 * density);
        for (int i = 0; i < 3; i++) {
            group.addView(new RadioButton(activity), new RadioGroup.LayoutParams(itemPx, 40));
        }

        RadioGroup.LayoutParams first = (RadioGroup.LayoutParams) group.getChildAt(0).getLayoutParams();
        RadioGroup.LayoutParams middle = (RadioGroup.LayoutParams) group.getChildAt(1).getLayoutParams();
        RadioGroup.LayoutParams last = (RadioGroup.LayoutParams) group.getChildAt(2).getLayoutParams();
        assertEquals(0, last.rightMargin);
        assertEquals(first.rightMargin, middle.rightMargin);
        // The first item's left margin stands for both outer edges, so it is counted twice. For
        // example, on a 320 px screen at density 1, with a left margin of 20 and items of 60, the
        // gaps must be (320 − 40 − 180) / 2 = 50.
        int used = 2 * first.leftMargin + 3 * itemPx + 2 * middle.rightMargin;
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The 3 px tolerance absorbs rounding when the leftover width does not split evenly into
        // the gaps.
        assertEquals(screen, used, 3);
    }
}
