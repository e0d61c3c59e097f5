/*
 * Weibo share callback that also receives a ShareResult through onResponse.
 */
package i.n.a.j.s.weibo;

import com.sina.weibo.sdk.share.WbShareCallback;

public interface WeiboShareCallback extends WbShareCallback {

    void onResponse(ShareResult result);
}
