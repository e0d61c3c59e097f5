// Stand-in for the zoomable view of Fresco's samples (com.facebook.zoom.zoomable, in no published artifact): a double tap zooms its view in to DOUBLE_TAP_SCALE at the tapped point, or back out to 1x.
package com.facebook.zoom.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView draweeView;

    public DoubleTapGestureListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float target = draweeView.getScale() > 1f ? 1f : ZoomableDraweeView.DOUBLE_TAP_SCALE;
        draweeView.zoomTo(target, e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
