package core.shared.app.framework.widget.activity;

import android.os.Bundle;

import com.quavatro.cyvozo.common.widget.base.SwipeBackActivity;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;

/**
 * Swipe-back activity with hooks for its subclasses: initSwipeBack tunes the swipe layout,
 * initContent runs right after it (the enter animation), and onBackFinished runs once a back press
 * has finished the activity (the exit animation, which must follow finish()).
 */
public class SwipeBackBaseActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSwipeBack();
        initContent();
    }

    public void initSwipeBack() {
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    public void initContent() {
    }

    public void onBackFinished() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFinishing()) {
            onBackFinished();
        }
    }
}
