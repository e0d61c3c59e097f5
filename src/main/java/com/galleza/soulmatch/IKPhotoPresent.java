/*
 * Presents a PresentListView in its own full-screen panel window through WindowManager, outside
 * any activity layout. bind must come first: it links the view to this presenter, wraps it in an
 * MDecorView and fetches the WindowManager; setPhotos or setPhotosAt then forwards data, and show
 * adds the decor view. The back key, touches handled by MDecorView or the view itself can call
 * dismiss, and an optional DismissCallback may veto it. The boolean fields are switches that
 * applyFlags turns into window flags each time show runs.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.floatwindow.Dismissible;
import app.floatwindow.ListEntry;
import app.floatwindow.PresentListView;

import java.util.List;

public class IKPhotoPresent implements Dismissible {

    public Context context;
    public WindowManager windowManager;
    public boolean focusable = true;
    public boolean layoutNoLimits = false;
    public boolean imeFocusable = true;
    public boolean notTouchModal;
    public boolean layoutInScreen = true;
    public FrameLayout decorView;
    public boolean forceNotFocusable;
    public boolean fitsSystemWindows = false;
    public PresentListView photoView;

    /**
     * Not assigned in this class; when set, onDismiss returning true keeps the window open, and
     * onConfirm fires after a successful show.
     */
    public DismissCallback dismissListener;

    public boolean splitTouch = true;
    public boolean altFocusable = true;

    /**
     * Sets context before attachView, which needs it to build the decor view. If photoView is not
     * a View, the cast fails quietly, decorView stays null, and show and removeView then do
     * nothing.
     */
    public IKPhotoPresent bind(Context context, PresentListView photoView) {
        this.context = context;
        this.photoView = photoView;
        this.photoView.setPresent(this);
        try {
            attachView((View) this.photoView);
        } catch (ClassCastException ignored) {
        }
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return this;
    }

    @Override
    public void dismiss() {
        // The window is removed only when there is no callback or onDismiss returns false.
        if (dismissListener == null || !dismissListener.onDismiss()) {
            removeView();
        }
    }

    public void removeView() {

        if (decorView == null) return;
        try {
            // WindowManager throws IllegalArgumentException for a view it does not hold; ignoring
            // it makes a second dismiss harmless. decorView is kept, so show can add it again.
            windowManager.removeViewImmediate(decorView);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public IKPhotoPresent setPhotos(List<ListEntry> entry) {
        // Opens at the first photo.
        return setPhotosAt(entry, 0);
    }

    public IKPhotoPresent setPhotosAt(List<ListEntry> entry, int showIndex) {
        // Before bind there is no view to take the data, so the call does nothing.
        if (this.photoView == null) {
            return this;
        }
        this.photoView.setData(entry, showIndex);
        return this;
    }

    /**
     * attachView reads this during bind, so call it before bind for the decor view to fit system
     * windows; set later, it only changes the window flag at show.
     */
    public IKPhotoPresent setFitsSystemWindows(boolean value) {
        this.fitsSystemWindows = value;
        return this;
    }

    public void show() {
        if (decorView == null) return;
        try {
            // Any failure to add the window returns quietly without calling onConfirm.
            windowManager.addView(decorView, createLayoutParams());
        } catch (Exception exception) {
            return;
        }
        // onConfirm runs only after addView succeeded.
        if (dismissListener != null) {
            dismissListener.onConfirm();
        }
    }

    public final void attachView(View selfView) {
        // A new MDecorView replaces any earlier one, and the presented view fills it.
        decorView = new MDecorView(context);
        decorView.setFitsSystemWindows(fitsSystemWindows);
        decorView.addView(selfView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // MATCH_PARENT both ways gives a full-screen window.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Flags are recomputed from the current field values on every show.
        params.flags = applyFlags(params.flags);
        return params;
    }

    /**
     * Each switch only ORs in one flag, so their order does not matter; with the default field
     * values only FLAG_LAYOUT_IN_SCREEN and FLAG_LAYOUT_ATTACHED_IN_DECOR are added to the masked
     * input.
     */
    public final int applyFlags(int flags) {
        flags = flags & -8782361;
        // A window with FLAG_NOT_FOCUSABLE gets no key events, so MDecorView would no longer see
        // the back key.
        if (!altFocusable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // This switch governs touch, not focus: clearing it makes the window ignore touches.
        if (!focusable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        if (layoutNoLimits) {
            flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }

        // FLAG_LAYOUT_NO_LIMITS is added when either condition holds.
        if (!imeFocusable || forceNotFocusable) {
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }

        if (layoutInScreen) {
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        if (fitsSystemWindows) {
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        }

        // Lets touches outside the window pass to windows behind it.
        if (notTouchModal) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        // splitTouch maps to FLAG_LAYOUT_ATTACHED_IN_DECOR here.
        if (splitTouch) {
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR;
        }
        return flags;
    }

    /**
     * Root of the panel window; it turns back presses and outside touches into dismiss().
     */
    public class MDecorView extends FrameLayout {

        public MDecorView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                return super.dispatchKeyEvent(keyEvent);
            }
            // With no dispatcher state nothing can be tracked, so the back key gets default
            // handling.
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state == null) {
                return super.dispatchKeyEvent(keyEvent);
            }
            // The first DOWN starts tracking and is consumed; auto-repeated DOWNs go to default
            // handling.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state2 = getKeyDispatcherState();
                if (state2 != null) {
                    state2.startTracking(keyEvent, this);
                }
                return true;
            } else if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                return super.dispatchKeyEvent(keyEvent);
            } else {
                KeyEvent.DispatcherState state3 = getKeyDispatcherState();
                // Only an UP matching a tracked, uncanceled DOWN dismisses, so a back press whose
                // DOWN went elsewhere does nothing here.
                if (state3 == null || !state3.isTracking(keyEvent) || keyEvent.isCanceled()) {
                    return super.dispatchKeyEvent(keyEvent);
                }
                dismiss();
                return true;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // ACTION_DOWN outside the bounds, or ACTION_OUTSIDE, which arrives only with
            // FLAG_WATCH_OUTSIDE_TOUCH (layoutNoLimits). Both dismiss.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
                dismiss();
                return true;
            } else if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) {
                return super.onTouchEvent(motionEvent);
            } else {
                dismiss();
                return true;
            }
        }
    }
}
