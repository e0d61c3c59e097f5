/*
 * Base fragment that keeps no state of its own across recreation. It strips the saved fragment
 * entry before view state is restored, saves nothing in onSaveInstanceState, and empties viewCache
 * when its view is destroyed.
 */
package com.galleza.soulmatch.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    /**
     * May stay null; clearViewCache allows for that.
     */
    public HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Hook for subclasses, off by default.
     */
    public boolean isLazyLoadEnabled() {
        return false;
    }

    // Does not call super, so no fragment state is saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
