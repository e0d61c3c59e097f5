/*
 * Draws a snapshot of a dragged list item as an overlay on top of this layout's children.
 * captureItem grabs the item's bitmap. onChildDraw, called during a RecyclerView drag through
 * PhotoDispatcher.Callback, works out the item's current position and hands it to showBitmap,
 * which sets the draw bounds and requests a redraw. dispatchDraw then paints the bitmap after the
 * children, and recycleBitmap ends the overlay. The bitmap and bounds fields are the shared state,
 * so nothing is drawn until captureItem has set a bitmap.
 */
package com.galleza.soulmatch.view.drag_photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import lib.app.core.widget.drag.DragHolder;
import app.common.ui.drag.photo.capture.PhotoCapture;
import lib.app.core.widget.drag.PhotoDispatcher;

import kotlin.jvm.internal.Intrinsics;

public final class ParentView extends FrameLayout implements PhotoDispatcher.Callback {

    /**
     * Filled with the RecyclerView's window position on each onChildDraw and read back only
     * through getInts.
     */
    public final int[] location;
    /**
     * Target rectangle for the overlay in the canvas coordinates used by dispatchDraw; empty after
     * recycleBitmap.
     */
    public final Rect bounds;
    /**
     * Current snapshot; while null, no overlay is drawn.
     */
    public Bitmap bitmap;


    public ParentView(Context context) {
        super(context);
        this.location = new int[2];
        this.bounds = new Rect();
    }

    public ParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.location = new int[2];
        this.bounds = new Rect();
    }

    public ParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.location = new int[2];
        this.bounds = new Rect();
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
        float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkParameterIsNotNull(canvas, "c");
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // Item position inside the RecyclerView plus the drag offset; an item at left 0, top 240
        // dragged by dX 30, dY -40 gives 30, 200.
        float translateX = viewHolder.itemView.getLeft() + dX;
        float translateY = viewHolder.itemView.getTop() + dY;
        recyclerView.getLocationInWindow(location);
        if (bitmap != null) {
            // getX and getY add the RecyclerView's offset within its own parent, so the bounds are
            // placed relative to that parent rather than to the list.
            showBitmap(bitmap,translateX,translateY,recyclerView.getX(),recyclerView.getY());
        }
    }




    /**
     * Ends the overlay by clearing bounds, freeing the bitmap memory unless it is already
     * recycled, and nulling the field so that dispatchDraw and later calls skip it.
     */
    public final void recycleBitmap() {
        bounds.setEmpty();
        if (bitmap != null) {
            if(bitmap == null) {
                Intrinsics.throwNpe();
            }
            if(!bitmap.isRecycled()) {
                if(bitmap == null) {
                    Intrinsics.throwNpe();
                }
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    public final void showBitmap(Bitmap bitmap,float dx,float dy,float transX,float transY){
        Intrinsics.checkParameterIsNotNull(bitmap,"bitmap");
        this.bitmap = bitmap;
        dy += transY;
        dx += transX;
        // the drawn bounds extend by 5% of the bitmap width on every side
        float pad = (bitmap.getWidth() * 0.1f) * 0.5f;
        // With a 200x100 bitmap at dx 50, dy 30 after translation, pad is 10 and the bounds become
        // 40,20 to 260,140, so drawing into them enlarges the snapshot slightly.
        bounds.set((int) (dx - pad), (int) (dy - pad), (int) (dx + bitmap
                .getWidth()
                + pad), (int) (dy + bitmap.getHeight() + pad));
        // Schedules dispatchDraw so the bitmap is painted at the new bounds.
        invalidate();
    }

    /**
     * Replaces the snapshot with a fresh capture of the holder's item view, recycling the previous
     * bitmap first; bounds keep their prior value until the next showBitmap.
     */
    public final void captureItem(DragHolder viewHolder) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        if (bitmap != null) {
            if(bitmap == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if(!bitmap.isRecycled()) {
                if(bitmap == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                bitmap.recycle();
            }
        }
        this.bitmap = PhotoCapture.INSTANCE.capture(viewHolder.itemView, 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // Children are drawn first so that the snapshot appears above them.
        super.dispatchDraw(canvas);
        if (bitmap != null) {
            if(bitmap == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Drawing a recycled bitmap throws, so a snapshot recycled elsewhere is skipped.
            if(!bitmap.isRecycled()) {
                if(bitmap == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // A null source rectangle scales the whole bitmap into bounds.
                canvas.drawBitmap(bitmap, null, bounds, null);
            }
        }
    }

    /**
     * Returns the live array rather than a copy; it holds the last window location written by
     * onChildDraw.
     */
    public final int[] getInts() {
        return location;
    }

}
