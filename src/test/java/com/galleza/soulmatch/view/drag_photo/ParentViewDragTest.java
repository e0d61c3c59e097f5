/*
 * Builds a ParentView holding a RecyclerView of two 200 by 200 text cells wrapped in DragHolder. A
 * PhotoDispatcher is attached to the grid with the photo list and a PhotoGridSpacing. startDrag on
 * the first holder sets the parent's bitmap. A down and an up on the grid then end the drag, which
 * clears the bitmap and calls onDragEnd once.
 */
package com.galleza.soulmatch.view.drag_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.app.core.widget.drag.DragHolder;
import lib.app.core.widget.drag.PhotoDispatcher;
import lib.app.core.widget.drag.PhotoGridSpacing;

/** The album's drag, as UserAlbumFragment attaches it: the parent floats a picture of the dragged photo until it is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ParentViewDragTest {

    @Test
    public void aDraggedPhotoFloatsOverTheParentUntilItIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParentView parent = new ParentView(activity);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        List<String> photos = new ArrayList<>(Arrays.asList("a", "b"));
        grid.setAdapter(new RecyclerView.Adapter<DragHolder>() {
            @Override public DragHolder onCreateViewHolder(ViewGroup p, int type) {
                TextView cell = new TextView(activity);
                cell.setLayoutParams(new RecyclerView.LayoutParams(200, 200));
                return new DragHolder(cell);
            }
            @Override public void onBindViewHolder(DragHolder h, int i) { ((TextView) h.itemView).setText(photos.get(i)); }
            @Override public int getItemCount() { return photos.size(); }
        });
        parent.addView(grid);
        activity.setContentView(parent);
        // A one-element array lets the anonymous class count its onDragEnd calls.
        int[] ends = {0};
        PhotoDispatcher<String> dispatcher = new PhotoDispatcher<String>() {
            @Override public void onDragEnd() { ends[0]++; }
        };
        dispatcher.attachDrag(parent, activity, grid, photos, new PhotoGridSpacing<>(photos));
        // Idling runs layout, so the holder for position 0 exists before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();

        // startDrag alone, before any touch, already puts the floating picture on the parent.
        dispatcher.startDrag((DragHolder) grid.findViewHolderForAdapterPosition(0));
        assertNotNull(parent.bitmap);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a drop with no movement.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The drop clears the floating picture and reports the end exactly once.
        assertNull(parent.bitmap);
        assertEquals(1, ends[0]);
    }
}
