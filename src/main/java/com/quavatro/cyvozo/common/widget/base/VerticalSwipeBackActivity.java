/*
 * Swipe-back activity set up for vertical dismissal. initSwipeBack sets sensitivity to 0.85,
 * disables gestures and sets swipe orientation 1. Entry slides in from the bottom and finishing
 * slides out to the bottom.
 */
package com.quavatro.cyvozo.common.widget.base;

import com.quavatro.cyvozo.common.R;

import core.shared.app.framework.widget.activity.SwipeBackBaseActivity;

public class VerticalSwipeBackActivity extends SwipeBackBaseActivity {

	@Override
	public void onBackFinished() {
		
		// Enter animation 0 gives the revealed activity no animation.
		overridePendingTransition(0, R.anim.slide_bottom_exit);
	}
	
	@Override
	public void initSwipeBack() {
		super.initSwipeBack();
		getSwipeBackLayout().setSwipeSensitivity(0.85f);
		getSwipeBackLayout().setGestureEnabled(false);
		getSwipeBackLayout().setSwipeOrientation(1);
	}
	
	@Override
	public void initContent() {
		overridePendingTransition(R.anim.slide_bottom_enter, 0);
	}
	
}
