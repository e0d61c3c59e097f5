/*
 * Spreads a RadioGroup's items evenly across the screen width. The attribute constructor reads the
 * item count, edge margin and item width in dp, then derives a pixel gap and a left margin for the
 * first item, and addView applies these to each child as it is added.
 */
package com.quavatro.cyvozo.base.ui.RadioGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.base.ui.R;

import app.core.lib.common.ui.display.DensityUtils;

/**
 * description:   水平均分的RadioGroup 设置每一个item的宽度、距离左右边界距离、item之间的gap
 */

public class HorizontalAverageRadioGroup extends RadioGroup {

  //一共有几个item
  public int itemCount;
  //距离屏幕左右边界距离
  public float edgeMargin;
  //每一个item的宽度
  public float itemWidth;
  //每一个item之间的gap
  public int itemGap;
  //第一个item 距离左边界距离
  public int leftMargin;

  public HorizontalAverageRadioGroup(Context context) {
    super(context);
  }

  public HorizontalAverageRadioGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray rediaGroupStyle = context.obtainStyledAttributes(attrs, R.styleable
        .HorizontalAverageRadioGroup);
    itemCount = rediaGroupStyle.getInteger(R.styleable.HorizontalAverageRadioGroup_itemCount, 0);
    edgeMargin = rediaGroupStyle.getFloat(R.styleable.HorizontalAverageRadioGroup_lrMargin, 0);
    itemWidth = rediaGroupStyle.getFloat(R.styleable.HorizontalAverageRadioGroup_itemWidth, 0);
    rediaGroupStyle.recycle();


    float screenWidth = DensityUtils.getScreenWidth(context);
    // Screen width minus the edge margin and all items, split over itemCount - 1 gaps: a 1080 px
    // screen, a 60 px edge and four 240 px items give (1080 - 60 - 960) / 3 = 20.
    itemGap = (int) ((screenWidth - DensityUtils.dip2px(context, edgeMargin) - itemCount *
        DensityUtils.dip2px(context, itemWidth)) / (itemCount - 1));
    // Half of the edge margin goes to the left side, so 60 px gives 30.
    leftMargin = DensityUtils.dip2px(context, edgeMargin) / 2;
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) params;
    // All but the last expected child get the right gap, and only the first child gets the left
    // margin.
    if (getChildCount() != (itemCount - 1)) {
      layoutParams.rightMargin = itemGap;
    }
    if (getChildCount() == 0) {
      layoutParams.leftMargin = leftMargin;
    }
    super.addView(child, index, layoutParams);
  }
}
