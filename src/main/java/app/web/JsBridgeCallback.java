/*
 * Declares nine actions an implementer must handle: following an anchor, closing the page, a
 * login, and receiving red-pocket image, title, live-preview, share, right-button and WX-empower
 * models.
 */
package app.web;

import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;

import app.web.bridge.action.model.LivePreInfoModel;
import app.web.bridge.action.model.RedPocketImageModel;
import app.web.bridge.action.model.RightButtonModel;
import app.web.bridge.action.model.ShareInfoModel;
import app.web.bridge.action.model.TitleModel;
import app.web.bridge.action.model.WXEmpowerModel;

public interface JsBridgeCallback {
    void followAnchor();
    void jsClosePage();
    void jsLogin(InkeJsLoginModel loginModel);
    void setShareRedPocketImageInfo(RedPocketImageModel redPocketImageModel);
    void setTopTitle(TitleModel title);
    void updateLivePreInfo(LivePreInfoModel livePreInfoModel);
    void setShareInfo(ShareInfoModel shareInfo);
    void setRightButton(RightButtonModel rightButton);
    void setWXEmpowerModel(WXEmpowerModel wxEmpowerModel);
}
