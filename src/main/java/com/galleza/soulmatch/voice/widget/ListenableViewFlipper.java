/*
 * A ViewFlipper that tells one listener which child is shown after each setDisplayedChild call.
 */
package com.galleza.soulmatch.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public final class ListenableViewFlipper extends ViewFlipper {

    public interface OnChildChangeListener {
        void onChildChanged(int position);
    }

    public OnChildChangeListener listener;

    public ListenableViewFlipper(Context context) {
        super(context);
    }

    public ListenableViewFlipper(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // The listener gets getDisplayedChild rather than whichChild because the parent wraps
        // out-of-range indexes: with three children, 3 is reported as 0 and -1 as 2.
        super.setDisplayedChild(whichChild);
        if (listener != null)
            listener.onChildChanged(getDisplayedChild());
    }

    /**
     * Holds one listener only; a new one replaces the old.
     */
    public final void addOnChildChangeListener(OnChildChangeListener listener) {
        this.listener = listener;
    }

    public final OnChildChangeListener getListener() {
        return listener;
    }

    public final void setListener(OnChildChangeListener listener) {
        this.listener = listener;
    }

}
