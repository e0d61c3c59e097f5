/*
 * Base class for animated loading indicators: a subclass supplies the drawing code and a list of
 * animators, and this class holds the host view, reads its size, requests redraws and starts, ends
 * or cancels the animators. Call setView before the size and redraw helpers do anything, and call
 * initAnimators before applyAnimStatus, which otherwise does nothing.
 */
package com.quavatro.cyvozo.base.ui.view.sloading.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseIndicatorController {

    /**
     * Held weakly so the controller does not keep the view alive; it is null until setView is
     * called.
     */
    public WeakReference<View> viewRef;

    public List<Animator> animators;

    public enum AnimStatus {
        START,
        END,
        CANCEL
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimators();

    /**
     * Returns 0 when no view was set or the view has been garbage-collected; getViewWidth works
     * the same way.
     */
    public int getViewHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    public View getView() {
        if (this.viewRef != null) {
            return this.viewRef.get();
        }
        return null;
    }

    public int getViewWidth() {
        return getView() != null ? getView().getWidth() : 0;
    }

    public void initAnimators() {
        this.animators = createAnimators();
    }

    /**
     * postInvalidate queues the redraw on the UI thread, so animator callbacks may call this from
     * any thread.
     */
    public void invalidateView() {
        if (getView() != null) {
            getView().postInvalidate();
        }
    }

    /**
     * Only idle animators are started and only running ones are ended or cancelled, so a repeated
     * START does not restart animators that are already running.
     */
    public void applyAnimStatus(AnimStatus animStatus) {
        if (this.animators != null) {
            int size = this.animators.size();
            for (int i = 0; i < size; i++) {
                Animator animator = this.animators.get(i);
                boolean isRunning = animator.isRunning();
                switch (animStatus) {
                    case START:
                        if (!isRunning) {
                            animator.start();
                            break;
                        } else {
                            break;
                        }
                    case END:
                        if (!isRunning) {
                            break;
                        } else {
                            animator.end();
                            break;
                        }
                    case CANCEL:
                        if (!isRunning) {
                            break;
                        } else {
                            animator.cancel();
                            break;
                        }
                }
            }
        }
    }

    public void setView(View view) {
        this.viewRef = new WeakReference<>(view);
    }
}
