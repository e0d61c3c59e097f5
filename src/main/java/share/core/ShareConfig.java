/*
 * Process-wide share settings kept in volatile static suppliers that other code may replace at any
 * time; each getter reads its supplier on every call. The app id and Weibo getters throw through
 * Preconditions when a value is missing or empty. The share image folder is looked up once and
 * cached in cachedShareDir.
 */
package share.core;

import android.content.Context;
import android.os.Environment;

import app.share.config.WeiboShareParam;
import app.context.AppContext;
import app.base.check.Preconditions;
import app.base.util.function.Supplier2;
import app.util3.StringUtils;
import i.n.a.j.s.qq.QqShareHelper;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.common.R;

import java.io.File;

public class ShareConfig {

    public static final WeiboShareParam SINA_CONFIG = new WeiboShareParam("YOUR_SINA_APP_KEY",
            "http://share.example/ticker/invoke.html",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                    "friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog");

    public volatile static Supplier2<String> wxAppIdSupplier = Suppliers.ofInstance("YOUR_WECHAT_APP_ID");
    /**
     * getAppKey runs once when ShareConfig is initialised, so a later key change is seen only if
     * this supplier is replaced.
     */
    public volatile static Supplier2<String> qqAppIdSupplier = Suppliers.ofInstance(QqShareHelper.getInstance().getAppKey());
    public volatile static Supplier2<WeiboShareParam> sinaConfigSupplier = Suppliers.ofInstance(SINA_CONFIG);
    public volatile static Supplier2<Authorizer> imageDownloaderSupplier = Suppliers.ofInstance(new DefaultAuthorizer());
    public volatile static Supplier2<Integer> defaultImageSupplier = Suppliers.ofInstance(R.drawable.default_share_image);
    /**
     * Empty means not yet resolved; getShareDir fills it.
     */
    public volatile static String cachedShareDir = "";

    /**
     * Called at the start of every share, so a supplier yielding null fails the share before any
     * channel is created.
     */
    public static void checkImageDownloader() {
        if (null == imageDownloaderSupplier.get()) {
            throw new IllegalStateException("必须配置 ImageDownloader");
        }
    }

    /**
     * 获取分享图片的图片路径
     */
    public static String getShareImageDir(Context context) {
        // Prefers the external cache dir, then the external Pictures files dir, else returns null.
        // For example, a cache dir of "/sd/cache" gives "/sd/cache/shareImage/" with a trailing
        // separator, returned whether or not the folder already existed.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (externalCacheDir != null) {
            String path = externalCacheDir.getAbsolutePath() + File.separator + "shareImage" + File.separator;
            new File(path).mkdirs();
            return path;
        }
        return null;
    }

    public static int getDefaultImageRes() {
        // Unboxes the supplier's Integer, so a null value throws NullPointerException.
        return defaultImageSupplier.get();
    }

    public static String getShareDir() {
        // The folder is looked up again on each call until a non-empty path is stored; after that
        // the cached value is returned without checking storage.
        if (StringUtils.isEmpty(cachedShareDir)) {
            cachedShareDir = getShareImageDir(AppContext.getContext());
        }
        return cachedShareDir;
    }

    public static Authorizer getImageDownloader() {
        return imageDownloaderSupplier.get();
    }

    public static String getQqAppId() {
        String appId = qqAppIdSupplier.get();
        Preconditions.checkState(!StringUtils.isEmpty(appId), "没有配置QQ AppId");
        return appId;
    }

    public static WeiboShareParam getSinaConfig() {
        WeiboShareParam config = sinaConfigSupplier.get();
        Preconditions.checkNotNull(config, "没有配置新浪Config");
        Preconditions.checkState(!StringUtils.isEmpty(config.appKey),
                "sinaConfig appKey 为空");
        Preconditions.checkState(!StringUtils.isEmpty(config.redirectUrl),
                "sinaConfig redirectUrl 为空");
        Preconditions.checkState(!StringUtils.isEmpty(config.scope), "sinaConfig scope 为空");
        return config;
    }

    public static String getWxAppId() {
        String appId = wxAppIdSupplier.get();
        Preconditions.checkState(!StringUtils.isEmpty(appId), "没有配置微信 AppId");
        return appId;
    }
}
