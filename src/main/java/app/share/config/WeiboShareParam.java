/*
 * Holds the three values a Weibo share is set up with, fixed at construction and not checked for
 * null.
 */
package app.share.config;

/**
 * 新浪微博分享配置: app key, redirect URL and scope.
 */
public class WeiboShareParam {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public WeiboShareParam(String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
