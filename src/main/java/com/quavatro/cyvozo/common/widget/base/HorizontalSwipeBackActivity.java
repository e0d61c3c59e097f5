/*
 * Swipe-back activity that slides in from the right when its content is set up and slides out to
 * the right when a back swipe finishes.
 */
package com.quavatro.cyvozo.common.widget.base;

import core.shared.app.framework.widget.activity.SwipeBackBaseActivity;

import com.quavatro.cyvozo.common.R;

public class HorizontalSwipeBackActivity extends SwipeBackBaseActivity {

	@Override
	public void onBackFinished() {
		// A zero enter animation leaves the activity underneath without an animation while this
		// one slides away.
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	@Override
	public void initContent() {
        overridePendingTransition(R.anim.slide_right_in, 0);
	}
}
