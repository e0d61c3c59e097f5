/*
 * Two scheme tests on Android Uri values, each returning false rather than throwing on null or
 * empty input.
 */
package app.uri;

import android.net.Uri;
import android.text.TextUtils;

public class SchemeUtil {

    /** 应用自己的scheme */
    public static String localScheme = "localmeet";

    /**
     * 判断是否是支付宝的scheme
     *
     * @param uri 目标
     */
    public static boolean isAlipayScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        // Exact, case-sensitive match on "alipays"; a null or empty scheme gives false.
        if (!TextUtils.isEmpty(scheme) && scheme.equals("alipays")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是http链接
     *
     * @param url 目标链接
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            boolean bRet = "http".equals(scheme) || "https".equals(scheme);
            return !TextUtils.isEmpty(scheme) && bRet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
