package app.soul.common.widget;

import android.text.TextUtils;

/**
 * How a web page dialog looks: the page url, an optional title row and the content height in px.
 */
public class DialogDecoration {
    private final String url;
    private final String title;
    private final int height;

    public DialogDecoration(String url, String title, int height) {
        this.url = url;
        this.title = title;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }
}
