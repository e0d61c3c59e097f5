package common.support.core.http.params;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a request URL, kept as common parameters of HTTPS requests.
 */
public class CommonParamsHelper {

    /**
     * The URL's query parameters; an empty map for a URL without them.
     */
    public static Map<String, String> extractParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * An HTTPS URL keeps its own query parameters as common parameters; others have none.
     */
    public static Map<String, String> buildHttpsParams(String url, Map<String, String> urlParams) {
        Map<String, String> params = new HashMap<>();
        if (url != null && url.startsWith("https") && urlParams != null) {
            params.putAll(urlParams);
        }
        return params;
    }
}
