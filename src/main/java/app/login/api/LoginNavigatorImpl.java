/*
 * Implements LoginRouter by starting the login activities directly and handing phone binding to a
 * host-supplied LoginNavigator. The constructor stores that navigator in a static field shared by
 * every instance and registers the tracking listener with LoginTracker. delegatePhoneBind does
 * nothing until a constructor has run with a non-null navigator.
 */
package app.login.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.PhoneLoginActivity;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import app.login.tracker.LoginTrackerListener;
import tracking.LoginTracker;
import util.intent.IntentLauncher;
import app.lib.common.service.router.login.LoginRouter;

/**
 * 登录路由
 */

public class LoginNavigatorImpl implements LoginRouter {

    /**
     * Static, so each new instance replaces the value for all; null until a constructor assigns
     * it.
     */
    public static LoginNavigator navigator;

    public LoginNavigatorImpl(LoginNavigator navigator, LoginTrackerListener trackerListener) {
        LoginNavigatorImpl.navigator = navigator;
        LoginTracker.setListener(trackerListener);
    }

    @Override
    public void showLoginDialog(Context context, String fromSource) {
        LoginDialogActivity.launchNewTask(context, fromSource);
    }

    @Override
    public void openPhoneLogin(Context context, String fromPhoneLogin, String setPhoneNumber) {
        Intent phoneLogin = new Intent(context, PhoneLoginActivity.class);
        phoneLogin.putExtra("FROM_PHONE_LOGIN", fromPhoneLogin);
        // A null or empty number adds no SET_PHONE_NUMBER extra at all, so the activity only sees
        // FROM_PHONE_LOGIN.
        if (!TextUtils.isEmpty(setPhoneNumber)) {
            phoneLogin.putExtra("SET_PHONE_NUMBER", setPhoneNumber);
        }
        IntentLauncher.launch(context, phoneLogin);
    }

    @Override
    public void delegatePhoneBind(Context context, String fromSource, String setPhoneNumber) {
        if (navigator != null) {
            // Both query values are URL-encoded, e.g. from "a b" and phone "138" give
            // PHONE_BIND.url?from=a%20b&phone=138; the URL goes in the second argument and the
            // localized title in the third.
            navigator.showPhoneBind(context, H5Url.PHONE_BIND.url + "?from=" + Uri.encode(fromSource)
                    + "&phone=" + Uri.encode(setPhoneNumber), context.getString(R.string.phone_binding));
        }
    }

    @Override
    public void showLoginOverlay(Context context, String fromTag) {
        LoginDialogActivity.launch(context, fromTag);
    }
}
