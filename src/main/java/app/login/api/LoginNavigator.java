/*
 * Navigation hooks the host supplies to the login code; LoginNavigatorImpl keeps one instance in a
 * static field and calls showPhoneBind on it.
 */
package app.login.api;

import android.content.Context;

import com.quavatro.cyvozo.entity.account.RiskVerifyModel;

/**
 * 登录路由
 */
public interface LoginNavigator {

    /**
     * 显示手机绑定页
     */
    void showPhoneBind(Context context, String from, String phoneNumber);

    void showRiskVerify(Context context, RiskVerifyModel model);

    void showLoginError(Context context, int dm_error);

    void showLoginDialogWithFlags(Context context, String from, boolean isSwitchAccount, String error_msg);

}
