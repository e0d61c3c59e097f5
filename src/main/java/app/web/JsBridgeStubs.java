/*
 * Offers eight static methods named after JsBridgeCallback actions, each taking the callback
 * followed by that action's model. Every body is empty, so a call neither invokes the callback nor
 * reads the model.
 */
package app.web;

import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;

import app.web.bridge.action.model.LivePreInfoModel;
import app.web.bridge.action.model.RedPocketImageModel;
import app.web.bridge.action.model.RightButtonModel;
import app.web.bridge.action.model.ShareInfoModel;
import app.web.bridge.action.model.TitleModel;
import app.web.bridge.action.model.WXEmpowerModel;

/**
 * No-op handlers for the {@link JsBridgeCallback} methods.
 */
public final class JsBridgeStubs {

    /**
     * Null arguments are accepted here and in every other method, since no parameter is ever
     * dereferenced.
     */
    public static void followAnchor(JsBridgeCallback callback) {
    }

    public static void jsLogin(JsBridgeCallback callback, InkeJsLoginModel loginModel) {
    }

    public static void setShareRedPocketImageInfo(JsBridgeCallback callback, RedPocketImageModel redPocketImageModel) {
    }

    public static void setTopTitle(JsBridgeCallback callback, TitleModel title) {
    }

    public static void updateLivePreInfo(JsBridgeCallback callback, LivePreInfoModel livePreInfoModel) {
    }

    public static void setShareInfo(JsBridgeCallback callback, ShareInfoModel shareInfo) {
    }

    public static void setRightButton(JsBridgeCallback callback, RightButtonModel rightButton) {
    }

    public static void setWXEmpowerModel(JsBridgeCallback callback, WXEmpowerModel wxEmpowerModel) {
    }
}
