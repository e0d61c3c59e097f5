/*
 * Appends parameter maps to a URL as URL-encoded query pairs. create returns a new builder on each
 * call, so no state is shared between builds. buildUrl first makes the base URL end in '?' or '&',
 * depending on whether it already has a query. It then adds each non-null value from each map in
 * order.
 */
package net.rentarex;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UrlBuilder {

    public static synchronized UrlBuilder create() {
        return new UrlBuilder();
    }

    public String buildUrl(String url, Map<String, Object>... params) {
        if(TextUtils.isEmpty(url)){
            // A null or empty URL throws IllegalAccessError, which is an Error rather than an
            // exception.
            throw new IllegalAccessError("URL为空");
        }
        StringBuffer sb = new StringBuffer();

        //判断是否含有问号参数 个数
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameterNames().size() != 0) {
            sb.append(url + "&");
        } else {
            if (url.charAt(url.length() - 1) != '?') {
                sb.append(url + "?");
            } else {
                sb.append(url);
            }
        }


        if (params != null) {
            for (Map<String, Object> map : params) {
                if (map != null && map.size() > 0) {
                    Set<Map.Entry<String, Object>> set = map.entrySet();

                    for (Map.Entry m : set) {
                        // A null value drops its key as well. Other values are converted with
                        // toString, and keys are appended without encoding.
                        if (m.getValue() == null) {
                            continue;
                        }
                        String k = (String) m.getKey();
                        String v = m.getValue().toString();
                        // '&' is added only when the URL does not already end in '?' or '&'.
                        if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                            sb.append("&");
                        }

                        try {
                            // Example: "a b" is encoded as "a+b". If UTF-8 is reported
                            // unsupported, the pair is left out and only the stack trace is
                            // printed.
                            v = URLEncoder.encode(v, "UTF-8");
                            sb.append(k + "=" + v);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // With no maps, or only null values, the result is the base URL ending in '?' or '&'.
        return sb.toString();
    }
}
