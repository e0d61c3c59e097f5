/*
 * Creates a WeiboShareHandler bound to the given activity.
 */
package i.n.a.j.s.weibo;

import android.app.Activity;

public class WeiboShareHandlerFactory {

    public static WeiboShareHandler createShareHandler(Activity activity, String appKey) {
        return new WeiboShareHandler(activity);
    }
}
