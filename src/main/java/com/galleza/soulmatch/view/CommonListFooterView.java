/*
 * Footer for lists that shows one line of status text; the constructor inflates the footer layout
 * into this view and resolves the text view once through findCachedView.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;

import java.util.HashMap;

/**
 * 通用列表底部状态提醒FooterView.
 */
public final class CommonListFooterView extends RelativeLayout {

    public final TextView footerText;

    public CommonListFooterView(Context context) {
        this(context, null);
    }

    public CommonListFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonListFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.footer_common_list, this);

        footerText = (TextView) findCachedView(R.id.footer_common_list_text);
    }

    public final void setText(String text) {
        footerText.setText(text);
    }

    public HashMap viewCache;
    /**
     * Creates the map on first use, then memoizes findViewById by id; a null result is stored too,
     * but get still returns null for it, so that id is looked up again next time.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
