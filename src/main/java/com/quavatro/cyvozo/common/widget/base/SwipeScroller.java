/*
 * Scroller with linear interpolation. Both startScroll overloads use the stored duration, 300 ms
 * by default, and ignore any duration argument; setDuration changes it for later scrolls.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class SwipeScroller extends Scroller {

	public int duration = 300;

	public SwipeScroller(Context context) {
		super(context, new LinearInterpolator());
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

}
