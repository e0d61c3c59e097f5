/*
 * Activity that attaches a SwipeBackHelper in onCreate and exposes the helper's SwipeBackLayout.
 * findViewById falls back to the helper when the normal lookup finds nothing.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;

import app.ui.swipeback2.SwipeBackHelper;

public class SwipeBackActivity extends CyvoZoBaseActivity {

    public SwipeBackHelper swipeBackHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; onPostCreate and getSwipeBackLayout both depend on this
        // assignment.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.attachSwipeBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs in onPostCreate, after onCreate has attached the swipe-back helper.
        swipeBackHelper.scrollToFinish();
    }

    /**
     * Falls back to the swipe back helper when the view is not found.
     *
     * @param id view's id
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The null check covers lookups made during super.onCreate, before the helper exists.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    /**
     * @return swipeBackLayout
     */
    public SwipeBackLayout getSwipeBackLayout() {
        // Valid only after onCreate has created the helper.
        return swipeBackHelper.getSwipeBackLayout();
    }
}
