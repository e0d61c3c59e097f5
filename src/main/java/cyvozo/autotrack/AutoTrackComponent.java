/*
 * Lifecycle component that fills an AutoTrackConfig and keeps the auto-track manager in step with
 * login state. On the main process, onAppCreate builds the config from manifest metadata, channel
 * data, device data and service URLs, and hands it to AutoTrackManager. The permission, login and
 * logout hooks recompute uid and push the same config object again. The static refresh methods
 * instead edit whatever config the manager returns and push that back. Each push is skipped while
 * the manager has no config yet.
 */
package cyvozo.autotrack;

import android.app.Application;
import android.text.TextUtils;

import app.log.Logger2;
import app.meta.MetaDataReader;
import app.component.BaseComponent;
import app.channel.ChannelUtil;
import app.util2.DeviceInfo;
import app.platform.base.module.device.PhoneInfo;
import app.util2.ProcessNames;
import com.app.base.module.smid.SmidManager;
import app.login.LoginManager;
import app.serviceinfo.ServiceInfoManager;
import com.quavatro.cyvozo.autotrack.AutoTrackConfig;
import com.quavatro.cyvozo.autotrack.AutoTrackManager;
import core.kit.base.foundation.utils.codec.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoTrackComponent extends BaseComponent {
    /**
     * One config object per component, passed by reference to the manager at init and on each uid
     * refresh.
     */
    public AutoTrackConfig config = new AutoTrackConfigJson();

    public class AutoTrackConfigJson extends AutoTrackConfig {
        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", this.appid);
                jsonObject.put("cv", this.cv);
                jsonObject.put("lc", this.lc);
                jsonObject.put("uid", this.uid);
                jsonObject.put("cc", this.cc);
                jsonObject.put("evid", this.devi);
                jsonObject.put("smid", this.smid);
                jsonObject.put("retryInterval", this.retryInterval);
                jsonObject.put("uploadUrl", this.uploadUrl);
                jsonObject.put("configUrl", this.configUrl);
                jsonObject.put("appToken", this.appToken);
                jsonObject.put("userToken", this.userToken);
                jsonObject.put("biz", this.biz);
                if (this.extras != null) {
                    jsonObject.put("extras", this.extras.toString());
                }
                if (this.httpClient != null) {
                    jsonObject.put("httpClient", this.httpClient.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    public static void refreshConfigUrls() {
        AutoTrackConfig config = AutoTrackManager.getInstance().getAutoTrackConfig();
        if (config != null) {
            // Edits the manager's config in place, so it leaves this component's config field
            // alone unless the two are the same object.
            config.configUrl = ServiceInfoManager.getInstance().getUrl("LOG_CONFIG");
            config.uploadUrl = ServiceInfoManager.getInstance().getUrl("CLIENT_LOG_UPLOAD");
            if (AutoTrackManager.getInstance().getAutoTrackConfig() != null) {
                AutoTrackManager.getInstance().refreshAutoTrackConfig(config);
            }
        }
    }

    public static void refreshSmid() {
        AutoTrackConfig config = AutoTrackManager.getInstance().getAutoTrackConfig();
        if (config != null) {
            config.smid = SmidManager.getInstance().getSmid();
            if (AutoTrackManager.getInstance().getAutoTrackConfig() != null) {
                AutoTrackManager.getInstance().refreshAutoTrackConfig(config);
            }
        }
    }

    @Override
    public void onAppCreate(Application app) {
        super.onAppCreate(app);
        // Only the main process initialises auto-track; other processes never call initAutoTrack.
        if (ProcessNames.isMainProcess()) {
            initAutoTrack(app);
        }
    }

    @Override
    public void onAppStartPermissionGranted() {
        super.onAppStartPermissionGranted();
        Logger2.info("AutoTrackComponent onAppStartPermissionGranted");
        refreshUid();
    }

    @Override
    public void onLogin() {
        super.onLogin();
        Logger2.info("AutoTrackComponent onLogin");
        refreshUid();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        Logger2.info("AutoTrackComponent onLogout");
        refreshUid();
    }

    public final String getUid() {
        // Logged in gives the numeric user id as text; logged out gives the encoded device id, the
        // same value as devi.
        return !LoginManager.getInstance().isLoggedIn() ? encodeDeviceId(PhoneInfo.deviceId) : String.valueOf(LoginManager.getInstance().getUid());
    }

    public final void initAutoTrack(Application app) {
        // Missing metadata falls back to "AppId#" for the app id and to empty strings for the
        // tokens and biz.
        this.config.appid = MetaDataReader.readAppMetaString("ik.auto.track.app_id", "AppId#");
        this.config.appToken = MetaDataReader.readAppMetaString("ik.auto.track.app_token", "");
        this.config.userToken = MetaDataReader.readAppMetaString("ik.auto.track.user_token", "");
        this.config.biz = MetaDataReader.readAppMetaString("ik.auto.track.biz", "");
        this.config.uid = getUid();
        this.config.cv = ChannelUtil.getClientVersion();
        this.config.lc = ChannelUtil.getLicenceId();
        this.config.cc = ChannelUtil.getChannelCode();
        this.config.devi = encodeDeviceId(PhoneInfo.deviceId);
        this.config.smid = SmidManager.getInstance().getSmid();
        this.config.configUrl = ServiceInfoManager.getInstance().getUrl("LOG_CONFIG");
        this.config.uploadUrl = ServiceInfoManager.getInstance().getUrl("CLIENT_LOG_UPLOAD");
        this.config.debuggable = true;
        AutoTrackManager.getInstance().initAutoTrack(app, this.config);
        Logger2.info("AutoTrackComponent initAutoTrack");
    }

    public final void refreshUid() {
        this.config.uid = getUid();
        Logger2.info("AutoTrackComponent uid:" + this.config.uid);
        // Before initAutoTrack has given the manager a config, only the local uid changes; the
        // value reaches the manager only if init runs later.
        if (AutoTrackManager.getInstance().getAutoTrackConfig() != null) {
            AutoTrackManager.getInstance().refreshAutoTrackConfig(this.config);
        }
    }

    /**
     * 将设备号反转后编码
     */
    public final String encodeDeviceId(String deviceId) {
        // Null or empty input yields an empty string; otherwise the text is reversed before its
        // default-charset bytes are encoded, e.g. "abc12" becomes "21cba" and then its Base64
        // form.
        return TextUtils.isEmpty(deviceId) ? "" : Base64Util.encode(new StringBuilder(deviceId).reverse().toString().getBytes());
    }
}
