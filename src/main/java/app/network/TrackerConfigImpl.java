/*
 * Supplies the tracker with its settings, reading each one at call time from app singletons. Those
 * sources give channel data, device, oaid and smid identifiers, shared atom parameters, the login
 * uid, the shared HTTP client and the resolved upload URL.
 */
package app.network;

import com.quavatro.cyvozo.tracker.TrackerConfig;

import common.support.core.http.params.AtomParamsManager;
import app.channel.ChannelUtil;
import app.util2.DeviceInfo;
import app.platform.base.module.device.PhoneInfo;
import com.app.base.module.smid.SmidManager;
import app.lib.core.network.http.ContextProvider;
import app.login.LoginManager;
import app.serviceinfo.HostConfig;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public final class TrackerConfigImpl implements TrackerConfig {
    public TrackerConfigImpl() {
    }

    @Override
    public String getCC() {
        return ChannelUtil.getChannelCode();
    }

    @Override
    public String getCv() {
        return ChannelUtil.getClientVersion();
    }

    @Override
    public String getDevi() {
        return PhoneInfo.deviceId;
    }

    @Override
    public HashMap<String, String> getExtras() {
        return AtomParamsManager.getInstance().getAtomParamsMap();
    }

    @Override
    public String getLc() {
        String licenceId = ChannelUtil.getLicenceId();
        return licenceId;
    }

    @Override
    public String getOaid() {
        return AtomParamsManager.getInstance().getOaid();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // Reuses the shared client from ContextProvider instead of building a separate one.
        return ContextProvider.getHttpClient();
    }

    @Override
    public String getSmid() {
        return SmidManager.getInstance().getSmid();
    }

    @Override
    public String getBiz() {
        // A fixed value, not read from any configuration.
        return "localmeet";
    }

    @Override
    public String getUid() {
        return String.valueOf(LoginManager.getInstance().getUid());
    }

    @Override
    public String getUploadUrl() {
        // Resolved by key through HostConfig, the same lookup NetworkConfig uses for the DNS
        // config URL.
        return HostConfig.getInstance().resolveUrl("CLIENT_LOG_UPLOAD");
    }

}
