/*
 * Horizontal row of page-indicator dots. setCount rebuilds the row with one inflated view per
 * item. Each view gets its own copy of the indicator drawable as background, is sized to the
 * drawable's intrinsic size and gets side margins. setSelectedIndex then marks one view as
 * selected, so a state-list drawable can highlight it. onMeasure forces every child to exactly
 * that intrinsic size.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.R;

public class SlidingIndicator extends LinearLayout {
	public int count, selectedIndex;
	public View[] indicators;
	public Drawable indicatorDrawable = new ColorDrawable();
	public int margin = 0, indicatorSize = 0;
	public LayoutInflater inflater;

	public SlidingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.indicator);
		Drawable drawable = ta.getDrawable(R.styleable.indicator_indicator_drawable);
		if (drawable != null) {
			indicatorDrawable = drawable;
		}
		// A margin of 0 falls back to the dimens_dip_5 size. The margin is applied on both sides,
		// so neighboring dots sit two margins apart.
		margin = (int) ta.getDimension(R.styleable.indicator_indicator_margin, 0);
		this.indicatorSize = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_5);

		if (margin == 0) {
			margin = this.indicatorSize;
		}
		inflater = LayoutInflater.from(context);
		ta.recycle();

		setOrientation(LinearLayout.HORIZONTAL);
	}

	/** 注意：该方法必须在setCount方法后调用 */
	public synchronized void setSelectedIndex(int index) {
		// An index outside 0..count-1 leaves every dot unselected.
		selectedIndex = index;
		for (int i = count - 1; i >= 0; i--) {
			boolean isSelected = selectedIndex == i;
			if (indicators[i] != null) {
				indicators[i].setSelected(isSelected);
			}
		}
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	   int childCount = getChildCount();
	   // Children are re-measured at exactly the drawable's intrinsic size, overriding what
	   // super.onMeasure gave them; the row's own size comes from super.
	   int w = indicatorDrawable.getIntrinsicWidth();
	   int h = indicatorDrawable.getIntrinsicHeight();
	   for(int i =0;i<childCount;i++){
		   View childView = getChildAt(i);
		   int toSetW = w;
		   widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(toSetW, View.MeasureSpec.EXACTLY);
		   childView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
	   }
	}

	public synchronized void setCount(int count) {
		this.count = count;
		// Clears the previous dots, so calling setCount again rebuilds the row instead of
		// appending to it.
		removeAllViews();
		int w = 0;
		int h = 0;

		w   = indicatorDrawable.getIntrinsicWidth();
		h   = indicatorDrawable.getIntrinsicHeight();

		indicators = new View[this.count];
		for (int i = 0; i < this.count; i++) {
			// Inflated without a parent, so the layout's root parameters are ignored and replaced
			// by the params built below.
			View v = inflater.inflate(R.layout.img_gallery_indicator, null);
			indicators[i] = v;
			// Each dot gets a new drawable instance, so its selected state is tracked separately
			// from the other dots.
			indicators[i].setBackgroundDrawable(indicatorDrawable.getConstantState().newDrawable());
			LinearLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = w;
			params.height = h;
			params.setMargins(margin, 0, margin, 0);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(indicators[i], params);
		}
	}

	public void setIndicatorDrawable(Drawable dr) {
		// Null is ignored; a new drawable only affects dots built by the next setCount call.
		if (dr != null) {
			this.indicatorDrawable = dr;
		}
	}
}
