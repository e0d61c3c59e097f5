/*
 * Base for a bottom dialog whose body comes from a shared layout: setupContent inflates it into
 * the parent, looks up the inner container and passes it to initContent, where subclasses add
 * their own views.
 */
package com.galleza.soulmatch.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galleza.localmeet.R;

import java.util.HashMap;

public abstract class BottomCustomDialog extends BottomCustomBaseDialog {

    public FrameLayout content;
    public HashMap viewCache;

    public BottomCustomDialog(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void setupContent(FrameLayout parent) {
        View.inflate(getContext(), R.layout.dialog_bottom_custom, parent);
        ViewGroup itemLayout = parent.findViewById(R.id.action_item_layout);
        content = parent.findViewById(R.id.action_item_container);
        initContent(content);
    }
    public abstract void initContent(FrameLayout container);

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown; clearViewCache skips the map if it was never
        // created.
        clearViewCache();
    }
}
