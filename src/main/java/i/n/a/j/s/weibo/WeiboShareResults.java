/*
 * Reports a share outcome to a WeiboShareCallback as a new ShareResult: code 0 for success, 2 for
 * failure and 1 for cancel.
 */
package i.n.a.j.s.weibo;

public final class WeiboShareResults {

    static public void notifySuccess(WeiboShareCallback callback) {
        callback.onResponse(new ShareResult(0));
    }

    static public void notifyFailure(WeiboShareCallback callback) {
        callback.onResponse(new ShareResult(2));
    }

    static public void notifyCancel(WeiboShareCallback callback) {
        callback.onResponse(new ShareResult(1));
    }
}
