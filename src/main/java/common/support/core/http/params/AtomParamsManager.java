package common.support.core.http.params;

import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import app.channel.ChannelUtil;
import app.login.LoginManager;
import com.quavatro.cyvozo.mechanism.http.HttpParams;
import app.platform.base.module.device.PhoneInfo;
import i.f.c.oaid.OaidHelper;

/**
 * The common ("atom") parameters every API request carries: who asks and from which client.
 */
public class AtomParamsManager {
    public static final AtomParamsManager INSTANCE = new AtomParamsManager();

    public static AtomParamsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Built on each call, so a login or logout shows in the next request.
     */
    public HashMap<String, String> getAtomParamsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(LoginManager.getInstance().getUid()));
        params.put("cv", ChannelUtil.getClientVersion());
        params.put("cc", ChannelUtil.getChannelCode());
        params.put("osversion", "android_" + Build.VERSION.SDK_INT);
        params.put("devi", PhoneInfo.deviceId);
        return params;
    }

    /**
     * The same parameters as HttpParams, the form RequestParams appends to a url.
     */
    public HttpParams getAtomParams() {
        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> e : getAtomParamsMap().entrySet()) {
            params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return params;
    }

    /**
     * The same parameters as a url query ("uid=1&cv=..."), values encoded.
     */
    public String getAtomQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : getAtomParamsMap().entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return query.toString();
    }

    /**
     * The advertising id once the identifier SDK has reported it; "" until then (asking starts it).
     */
    public String getOaid() {
        return OaidHelper.instance.obtainOaid(false);
    }
}
