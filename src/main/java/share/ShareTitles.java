/*
 * Maps share channel keys such as "wechat" or "qq" to localized display titles. The table is built
 * from string resources on the first lookup and kept after that.
 */
package share;

import com.quavatro.cyvozo.common.R;

import app.context.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The type Share titles.
 */
public class ShareTitles {

    /**
     * The constant titles.
     */
    private final static AtomicReference<Map<String, String>> titles = new AtomicReference<Map<String, String>>(
            null);

    /**
     * Gets title.
     *
     * @param name the name
     * @return the title
     */
    public synchronized static String getTitle(String name) {
        // createTitles is evaluated on every call because it is the argument to compareAndSet, but
        // only the first result is stored. A name that is not in the table returns null.
        titles.compareAndSet(null, createTitles());

        return titles.get().get(name);
    }

    private static Map<String, String> createTitles() {
        // Holds five keys: weibo, wechat, wxfriends, qq and qqzone.
        Map<String, String> titles = new HashMap<>();
        titles.put("weibo", AppContext.getString(R.string.share_sinaweibo));
        titles.put("wechat", AppContext.getString(R.string.share_wechat));
        titles.put("wxfriends", AppContext.getString(R.string.share_friendcircle));
        titles.put("qq", AppContext.getString(R.string.share_qq));
        titles.put("qqzone", AppContext.getString(R.string.share_qqzone));

        return titles;
    }
}
