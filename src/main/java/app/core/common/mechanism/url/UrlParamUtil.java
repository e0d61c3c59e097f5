package app.core.common.mechanism.url;

import android.net.Uri;
import android.text.TextUtils;

import app.login.LoginManager;

/**
 * Query helpers for the links the in-app web page opens.
 */
public final class UrlParamUtil {

    private UrlParamUtil() {
    }

    /**
     * The query a web link needs beside the atom params: the session ("sid"), unless the url
     * carries one already. "" when there is nothing to add.
     */
    public static String buildQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter("sid") != null) {
            return "";
        }
        String session = LoginManager.getInstance().getSession();
        return "sid=" + Uri.encode(session == null ? "" : session);
    }

    /**
     * Appends query to url with "?" or "&" as the url needs; url unchanged for an empty query.
     */
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        if (!url.contains("?")) {
            return url + "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }
}
