/*
 * Builds image URLs for a remote scaling service. Relative paths are made absolute with the
 * configured image base, then URL-encoded and appended to a scale prefix with width, height,
 * quality, orientation and type parameters. WebP output depends on a service switch that is
 * evaluated with the current login state.
 */
package app.image.loader;

import android.net.Uri;
import android.text.TextUtils;

import app.context.AppContext;
import app.serviceinfo.ServiceInfoManager;
import app.login.LoginManager;

import java.net.URLEncoder;

public class ImageUrlUtils {
    public static boolean isWebpEnabled() {
        boolean isLogined = LoginManager.getInstance().isLoggedIn();
        return ServiceInfoManager.getInstance().isSwitchEnabled(isLogined, "image_webp");
    }

    public static String toAbsoluteUrl(String url) {
        String absoluteUrl;
        if (TextUtils.isEmpty(url)) {
            absoluteUrl = "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            absoluteUrl = ServiceInfoManager.getInstance().getUrl("IMAGE") + url;
        } else {
            absoluteUrl = url;
        }
        return absoluteUrl;
    }

    /**
     * Only inputs starting with "http" are wrapped, and always at a fixed 400x400. If encoding
     * fails, the input is returned unchanged.
     */
    public static String toWebProxyUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                url = "http://imagescale.example/imageproxy2/dimgm/scaleImage?" +
                        "url=" + URLEncoder.encode(url, "UTF-8") +
                        "&w=400&h=400&s=100&t=4";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return url;
    }

    public static boolean isQqLogoHost(Uri uri) {
        return "thirdqq.qlogo.cn".equals(uri.getHost());
    }

    /**
     * A square of half the screen width: a 1080 px wide display gives 540x540, at quality 80 and
     * orientation 1.
     */
    public static String getScreenSizedUrl(String originalUrl) {
        int reqSize = AppContext.getDisplayMetrics().widthPixels / 2;
        return buildScaleUrl(originalUrl, reqSize, reqSize, 80, 1);
    }

    public static String getScaledUrl(String originalUrl, int reqWidth, int reqHeight) {
        int quality = 80;

        return buildWebpScaleUrl(originalUrl, reqWidth, reqHeight, quality, 0);
    }

    /**
     * The type parameter t is 2 for one specific host, 4 for .jpg or .jpeg paths, and 0 otherwise.
     * Both checks look at originalUrl rather than the absolute form. On any exception, the
     * original URL is returned.
     */
    public static String buildScaleUrl(String originalUrl, int reqWidth, int reqHeight, int quality, int orientation) {
        String imageUrl = toAbsoluteUrl(originalUrl);

        Uri imageUri = Uri.parse(originalUrl);
        int subType = 0;
        if (isQqLogoHost(imageUri)) {
            subType = 2;
        } else if (originalUrl.endsWith(".jpeg") || originalUrl.endsWith(".jpg")) {
            subType = 4;
        }
        try {
            String url = URLEncoder.encode(imageUrl, "UTF-8");

            String scaleUrlPrefix = ServiceInfoManager.getInstance().getUrl(
                    "IMAGE_SCALE");

            // The encoded URL is appended directly after the configured prefix, so the prefix must
            // end where the url value begins.
            return scaleUrlPrefix +
                    url +
                    "&w=" +
                    reqWidth +
                    "&h=" +
                    reqHeight +
                    "&s=" +
                    quality +
                    "&c=0&o=" +
                    orientation +
                    "&t=" +
                    subType +
                    "&auto-orient=1";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return originalUrl;
    }

    public static String getScaledMaskedUrl(String originalUrl, int reqWidth, int reqHeight) {

        int quality = 80;

        return buildScaledMaskedUrl(originalUrl, reqWidth, reqHeight, quality, 0);
    }

    public static String buildScaledMaskedUrl(String originalUrl, int reqWidth, int reqHeight, int quality, int orientation) {
        // Same as buildScaleUrl, with m=1 appended to request the masked variant.
        return buildScaleUrl(originalUrl, reqWidth, reqHeight, quality, orientation) +
                "&m=1";
    }

    public static String buildWebpScaleUrl(String originalUrl, int reqWidth, int reqHeight, int quality, int orientation) {
        String inputUrl = toAbsoluteUrl(originalUrl);
        // Each side is raised to at least 128, so a 64x300 request becomes 128x300.
        if (reqWidth < 128) {
            reqWidth = 128;
        }
        if (reqHeight < 128) {
            reqHeight = 128;
        }
        try {
            String url = URLEncoder.encode(inputUrl, "UTF-8");

            String scaleUrlPrefix = ServiceInfoManager.getInstance().getUrl(
                    "IMAGE_SCALE");
            // An empty configured prefix falls back to a built-in one, unlike buildScaleUrl.
            if (TextUtils.isEmpty(scaleUrlPrefix)) {
                scaleUrlPrefix = "http://imagescale.example/imageproxy2/dimgm/scaleImage?";
            }

            StringBuilder builder = new StringBuilder(scaleUrlPrefix);

            builder.append(url);
            builder.append("&w=").append(reqWidth);
            builder.append("&h=").append(reqHeight);
            builder.append("&s=").append(quality);
            builder.append("&c=").append(0);
            builder.append("&o=").append(orientation);
            builder.append("&t=");
            // t is 1 when the WebP switch is on and 0 otherwise.
            if (ImageUrlUtils.isWebpEnabled()) {
                builder.append(1);
            } else {
                builder.append(0);
            }

            return builder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return originalUrl;
    }
}
