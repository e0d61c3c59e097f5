package com.quavatro.cyvozo.common.widget.base;

import com.quavatro.cyvozo.common.widget.base.SwipeBackActivity;

import com.quavatro.cyvozo.common.R;

/**
 * Entry slides in from the right; back slides out to the right.
 */
public class HorizontalSwipeBackActivity extends SwipeBackActivity {

	@Override
	public void onBackFinished() {
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	@Override
	public void initContent() {
        overridePendingTransition(R.anim.slide_right_in, 0);
	}
}
