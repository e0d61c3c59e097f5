/*
 * RelativeLayout counterpart of the linear base: the constructor inflates the subclass's layout
 * (unless getLayoutId returns -1) and then calls initViews. InkePullRefreshHeaderView relies on
 * this to look up its image before receiving any callbacks.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class CustomBaseViewRelative extends RelativeLayout {

    public LayoutInflater layoutInflater;
    public Context context;

    public CustomBaseViewRelative(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        try {
            // These calls run before the subclass constructor body and field initializers, so
            // initViews must not depend on subclass state.
            if (getLayoutId() != -1) {
                layoutInflater.inflate(getLayoutId(), this, true);
            }

            initViews();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        try {
            if (getLayoutId() != -1) {
                layoutInflater.inflate(getLayoutId(), this, true);
            }

            initViews();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
