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

/**
 * Gives the tracker its identity, device and endpoint values.
 */
public final class TrackerConfigImpl implements TrackerConfig {
    public TrackerConfigImpl() {
    }

    @Override
    public String getCC() {
        // Each getter reads the current value on every call, so logins and config changes apply
        // without a new instance.
        String channelCode = ChannelUtil.getChannelCode();
        return channelCode;
    }

    @Override
    public String getCv() {
        String clientVersion = ChannelUtil.getClientVersion();
        return clientVersion;
    }

    @Override
    public String getDevi() {
        String devi = PhoneInfo.deviceId;
        return devi;
    }

    @Override
    public HashMap<String, String> getExtras() {
        // Returns the manager's map as it is, not a copy.
        HashMap<String, String> params = AtomParamsManager.getInstance().getAtomParamsMap();
        return params;
    }

    @Override
    public String getLc() {
        String licenceId = ChannelUtil.getLicenceId();
        return licenceId;
    }

    @Override
    public String getOaid() {
        String oaid = AtomParamsManager.getInstance().getOaid();
        return oaid;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        OkHttpClient client = ContextProvider.getHttpClient();
        return client;
    }

    @Override
    public String getSmid() {
        String smid = SmidManager.getInstance().getSmid();
        return smid;
    }

    @Override
    public String getBiz() {
        // Fixed business tag for every event.
        return "localmeet";
    }

    @Override
    public String getUid() {
        // Turned into a string through valueOf, so whatever id LoginManager holds is sent as text.
        return String.valueOf(LoginManager.getInstance().getUid());
    }

    @Override
    public String getUploadUrl() {
        // Resolved on every call, so a changed host config takes effect.
        String url = HostConfig.getInstance().resolveUrl("CLIENT_LOG_UPLOAD");
        return url;
    }

}
