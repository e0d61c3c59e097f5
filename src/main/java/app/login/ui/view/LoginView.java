package app.login.ui.view;

import android.view.View;

import com.quavatro.cyvozo.entity.account.LoginResultModel;

import java.util.List;

/**
 * The screen a login flow reports to; type is the login_type_* tag of the way used.
 */
public interface LoginView {

    void onShowLoading(String type);

    void onLoginSuccess(LoginResultModel model, String type);

    void onLoginFailed(LoginResultModel model, String type);

    /**
     * Views the one-tap login page shows besides its own.
     */
    List<View> getFastLoginCustomViews();
}
