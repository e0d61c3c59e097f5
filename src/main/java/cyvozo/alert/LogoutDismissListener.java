/*
 * Runs when a "logout" alert closes: on the activity current at that moment it logs the user out
 * and opens the login dialog with the "SESSION_EXPIRE" reason.
 */
package cyvozo.alert;

import android.app.Activity;
import android.content.DialogInterface;

import display.activity.ActivityTracker;
import lib.base.kit.business.router.ServiceProvider;
import app.lib.common.service.router.login.LoginRouter;
import app.login.LoginManager;

public final class LogoutDismissListener implements DialogInterface.OnDismissListener {
    public static final LogoutDismissListener INSTANCE = new LogoutDismissListener();

    @Override
    public final void onDismiss(DialogInterface it) {
        Activity activityCompat = ActivityTracker.instance.getCurrentActivity();
        // With no current activity, neither the logout nor the login dialog happens.
        if (activityCompat != null) {
            LoginManager.getInstance().logout();
            ServiceProvider.getService(LoginRouter.class).showLoginDialog(activityCompat, "SESSION_EXPIRE");
        }
    }
}
