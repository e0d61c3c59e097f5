package display.activity;

import android.app.Activity;

/**
 * Ends an activity the user has swiped away: its content has already slid off the screen, so no
 * exit animation follows.
 */
public final class ActivityFinisher {

    private ActivityFinisher() {
    }

    public static void finishActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
