package cyvozo.alert;

import android.app.Activity;
import android.content.DialogInterface;

import display.activity.ActivityTracker;
import com.app.base.module.router.ServiceLocator;
import app.lib.common.service.router.login.LoginRouter;
import app.login.LoginManager;

public final class LogoutDismissListener implements DialogInterface.OnDismissListener {
    public static final LogoutDismissListener INSTANCE = new LogoutDismissListener();

    @Override
    public final void onDismiss(DialogInterface it) {
        Activity activityCompat = ActivityTracker.instance.getCurrentActivity();
        // With no current activity, the user is neither logged out nor sent to login.
        if (activityCompat != null) {
            LoginManager.getInstance().logout();
            // Opens login with reason "SESSION_EXPIRE" after logging out.
            ServiceLocator.getService(LoginRouter.class).openLogin(activityCompat, "SESSION_EXPIRE");
        }
    }
}
