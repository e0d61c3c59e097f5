/*
 * A SmartRefreshLayout with the three standard view constructors passed straight to the library.
 * It also has a delegate setter that stores nothing and an empty delegate interface, so all
 * behavior is the library's own.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshLayoutCustom extends SmartRefreshLayout {
    public SmartRefreshLayoutCustom(Context context) {
        super(context);
    }

    public SmartRefreshLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayoutCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreInterceptTouchEventDelegate(PreInterceptTouchDelegate delegate) {

    }

    public interface PreInterceptTouchDelegate {
    }

}
