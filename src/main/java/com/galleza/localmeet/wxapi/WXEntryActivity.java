/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate builds the shared IWXAPI, lets it
 * route the launching intent to onReq or onResp, and then finishes. A login response (type 1)
 * becomes a LoginEvent on EventBus, which carries the response bundle only on success. Every other
 * response type is reported through MessageDispatcher with code 50000 and a result code derived
 * from errCode, and some outcomes also show a toast. The static wxApi is replaced on each
 * onCreate, and onNewIntent reuses it.
 */
package com.galleza.localmeet.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.Logger;
import app.message.MessageDispatcher;
import app.base.core.common.context.GlobalContext;
import app.global.ToastUtil;
import app.login.event.LoginEvent;
import app.floatwindow.ConfigHolder;
import app.floatwindow.ConfigManager;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the no-title feature is in place before any content
        // is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(GlobalContext.getAppContext(), WXAccount.getAppId(), true);
        wxApi.registerApp(WXAccount.getAppId());
        Intent intent = getIntent();
        // Passing this activity as the handler lets the SDK route the intent's request or response
        // to onReq or onResp.
        wxApi.handleIntent(intent, this);
        // The activity never sets a content view, so it closes as soon as the intent has been
        // handed over.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before that intent is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq req) {
        // Request type 5 finishes the activity; all other request types are ignored.
        if (req.getType() == 5) {
            finish();
        }
    }

    //app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is the auth login response. Types 3, 4 and 5 only finish the activity. Any other
        // type matches no case here.
        switch (resp.getType()) {
            // 授权登录
            case 1: {
                Logger.info("onresp::COMMAND_SENDAUTH::resp.errCode" + resp.errCode);
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    case BaseResp.ErrCode.ERR_COMM:
                        // Each listed failure posts the same event with a null bundle, so
                        // subscribers tell failure from success by whether the bundle is null; an
                        // errCode not listed posts nothing.
                        EventBus.getDefault().post(new LoginEvent("get_weixin_code", null));
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        Bundle bundle = new Bundle();
                        // toBundle fills the new bundle with the response's fields for subscribers
                        // to read.
                        resp.toBundle(bundle);
                        EventBus.getDefault().post(new LoginEvent("get_weixin_code", bundle));
                        break;
                }
            }
            break;
            case 3:
            case 4:
            case 5:
                finish();
                break;
        }
        // Every non-login response is reported here, including types not matched above. For
        // example, ERR_USER_CANCEL shows the cancel toast and sends (50000, 2, 0, ...).
        if (resp.getType() != 1) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    // Unsupported, send-failed and communication errors send negative result codes
                    // and show no toast.
                    MessageDispatcher.getInstance().sendMessage(50000, -5, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.show(GlobalContext.getString(R.string.share_fail_auth));
                    MessageDispatcher.getInstance().sendMessage(50000, 3, 0, "微信认证失败");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    MessageDispatcher.getInstance().sendMessage(50000, -3, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.show(GlobalContext.getString(R.string.share_cancel));
                    MessageDispatcher.getInstance().sendMessage(50000, 2, 0, "用户取消分享");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    MessageDispatcher.getInstance().sendMessage(50000, -1, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtil.show(GlobalContext.getString(R.string.share_success));
                    MessageDispatcher.getInstance().sendMessage(50000, 1, 0, "分享成功");
                    // On success, an entry built from the current config, the errCode as text and
                    // errStr is also posted on EventBus.
                    ConfigManager.ConfigEntry entry = new ConfigManager.ConfigEntry(ConfigManager.getInstance().getConfig(), String.valueOf(resp.errCode), resp.errStr);
                    EventBus.getDefault().post(new ConfigHolder(entry));
                    break;
                default:
                    // Any code not listed above maps to result 4 with the unknown-failure toast.
                    ToastUtil.show(GlobalContext.getString(R.string.share_fail_unknown));
                    MessageDispatcher.getInstance().sendMessage(50000, 4, 0, "未知错误");
                    break;
            }
        }
    }
}
