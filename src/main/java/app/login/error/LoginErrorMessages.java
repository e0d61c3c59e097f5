/*
 * Maps a numeric login or account error code to a localized message read through
 * AppContext.getString. A single if-else chain tests exact codes first, then treats the inclusive
 * range 19 to 33 as a server connection error, and any other code yields an empty string.
 */
package app.login.error;

import com.quavatro.tenon.login.R;

import app.context.AppContext;

/**
 * 登录失败的错误信息
 */
public class LoginErrorMessages {

    /**
     * 登录失败errcode错误信息
     */
    public static String getLoginErrorMessage(int errorCode) {
        // Default for every unmatched code, so callers get "" and never null from this method.
        String errStr = "";
        // All exact codes in the chain are distinct and none falls inside 19 to 33, so the order
        // of the branches does not change the result.
        if (errorCode == 41) {
            errStr = AppContext.getString(R.string.request_service_canceled);
        } else if (errorCode == 601) {
            errStr = AppContext.getString(R.string.login_name_exist);
        } else if (errorCode == 602) {
            errStr = AppContext.getString(R.string.login_name_no_exist);
        } else if (errorCode == 603) {
            errStr = AppContext.getString(R.string.account_user_pass_error);
        } else if (errorCode == 604) {
            errStr = AppContext.getString(R.string.login_session_timeout);//登陆票据（session）超时
        } else if (errorCode == 200101){
            errStr = AppContext.getString(R.string.modify_chance_runout);//修改次数耗尽
        } else if (errorCode == 1401) {
            errStr = AppContext.getString(R.string.login_nick_name_exist);
        } else if (errorCode == 1302) {
            errStr = AppContext.getString(R.string.account_photo_over_max);
        } else if (errorCode == 18) {
            errStr = AppContext.getString(R.string.play_fail_disk_full);
        } else if (errorCode == 900) {
            errStr = AppContext.getString(R.string.account_email_need_activation); // 邮箱需要激活
        } else if (errorCode == 902) {
            errStr = AppContext.getString(R.string.account_email_activated); // 邮箱已经激活
        } else if (errorCode == 903) {
            errStr = AppContext.getString(R.string.account_mobile_need_activation); // 手机号需要激活
        } else if (errorCode == 904) {
            errStr = AppContext.getString(R.string.account_need_activation); // 需要激活
        } else if (errorCode == 905) {
            errStr = AppContext.getString(R.string.account_mobile_activated); // 手机号已经激活
        } else if (errorCode == 906) {
            errStr = AppContext.getString(R.string.account_mobile_used); // 手机号已经被使用
        } else if (errorCode == 907) {
            errStr = AppContext.getString(R.string.account_captcha_invalid); // 验证码失效
        } else if (errorCode == 908) {
            errStr = AppContext.getString(R.string.account_eeail_used); // Email帐号已经被使用
        } else if (errorCode == 909) {
            errStr = AppContext.getString(R.string.account_smscode_request_toomuch); // 短信请求次数太多
        } else {
            // Reached only after every exact code misses; e.g. 19, 25 and 33 give the connection
            // error text, while 34 or 0 leave errStr as "".
            if (errorCode >= 19 && errorCode <= 33) {
                errStr = AppContext.getString(R.string.network_connect_server_error);
            }
        }
        return errStr;
    }
}
