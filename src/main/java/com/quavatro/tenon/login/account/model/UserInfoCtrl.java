/*
 * Fetches one user's profile from the server and holds the request parameter types for user info
 * and profile updates. getUserInfo builds a USER_INFO request and sends it through
 * ApiRequestSender. When the caller gives no callback, UserInfoCallback handles the reply: it
 * passes the returned user to LoginManager.updateUserLegacy and broadcasts a message, or it shows
 * failure toasts.
 */
package com.quavatro.tenon.login.account.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.account.entity.UserResultModel;

import app.context.AppContext;
import app.global.ToastUtil;
import app.callback.Callback2;
import app.network.response.GsonResponse;
import net.rentarex.ApiRequest;
import app.message.MessageDispatcher;
import app.network.request.ApiRequestSender;
import app.login.LoginManager;
import webview.UrlSchemeChecker;
import app.login.error.LoginErrorMessages;
import rx.Observable;

public class UserInfoCtrl {

    /**
     * A null callback falls back to a new UserInfoCallback, so the result still reaches
     * LoginManager; a supplied callback replaces that handling entirely.
     */
    public static Observable<GsonResponse<UserResultModel>> getUserInfo(Callback2<GsonResponse<UserResultModel>> callback,
                                                                 int uid) {
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = uid;
        param.with_album = true;
        GsonResponse<UserResultModel> response = new GsonResponse<>(UserResultModel.class);

        if (callback == null) {
            return ApiRequestSender.send(param, response, new UserInfoCallback(), (byte) 0);
        } else {
            return ApiRequestSender.send(param, response, callback, (byte) 0);
        }
    }

    @ApiRequest.RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "USER_UPDATE_PROFILE")
    public static class UpdateUserProfileParam extends ParamEntity {
        public Integer gender;
        public String location;
        public String hometown;
        public String nick;
        public String profession;
        public String emotion;
        public String description;
        public Integer verified;
        public String verified_reason;
        public Integer timbre;
        public String portrait;
        public String album1;
        public String album2;
        public String birth;

        public String optype;
    }

    @ApiRequest.RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "USER_UPDATE_INFO")
    public static class UpdateUserInfoParam extends ParamEntity {
        public Integer gender;
        public String location;
        public String nick;
        public String description;
        public Integer verified;
        public String portrait;
        public String birth;
        public String verified_reason;
    }

    @ApiRequest.RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "USER_INFO")
    public static class UserInfoUpStarParam extends ParamEntity {
        public String req_type;
        public int id;
    }

    @ApiRequest.RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "USER_INFO")
    public static class UserInfoReqParam extends ParamEntity {
        public int id;
        public boolean with_album = true;
    }

    public static class UserInfoCallback implements Callback2<GsonResponse<UserResultModel>> {

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // This toast shows only when the server sent no message and the mapped error message
            // for errorCode passes UrlSchemeChecker.shouldShow. The fixed toast below runs on
            // every failure, so one failure can raise two toasts.
            if (TextUtils.isEmpty(errorMessage) && UrlSchemeChecker.shouldShow(LoginErrorMessages.getLoginErrorMessage(errorCode))) {
                AppContext.toast(R.string.operation_failure);
            }
            ToastUtil.show("数据请求失败，请稍后再试～");
        }

        @Override
        public void onSuccess(GsonResponse<UserResultModel> tGsonResponse) {
            // A null response or null data returns before the broadcast, so listeners hear only
            // about replies that carried a result.
            if (tGsonResponse == null) {
                return;
            }

            UserResultModel result = tGsonResponse.getData();
            if (result == null) {
                return;
            }

            if (result.user != null) {
                LoginManager.getInstance().updateUserLegacy(result.user);
            }

            // Sent whenever data was present, even if it held no user.
            MessageDispatcher.getInstance().sendMessage(50103, 1, 0, null);
        }
    }
}
