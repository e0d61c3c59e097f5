package lib.app.core.widget.drag

import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Reorders the photos of a grid by dragging: startDrag picks a cell up, each move swaps it with the
 * cell it is over (in the list and on screen) and onDragEnd runs once it is dropped.
 */
open class PhotoDispatcher<T> {

    /**
     * A parent over the grid that floats a picture of the dragged photo: it takes the picture when
     * the drag starts, draws it where the photo is dragged and drops it at the end.
     */
    interface Callback {
        fun captureItem(viewHolder: DragHolder)
        fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean)
        fun recycleBitmap()
    }

    private var touchHelper: ItemTouchHelper? = null

    fun attachDrag(
        parent: ViewGroup,
        context: Context,
        recyclerView: RecyclerView,
        photos: MutableList<T>,
        spacing: PhotoGridSpacing<T>
    ) {
        val callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val all = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                return makeMovementFlags(if (spacing.canTake(viewHolder.adapterPosition)) all else 0, 0)
            }

            // Long presses start a drag only through startDrag.
            override fun isLongPressDragEnabled() = false

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                if (!spacing.canTake(from) || !spacing.canTake(to)) return false
                Collections.swap(photos, from, to)
                recyclerView.adapter?.notifyItemMoved(from, to)
                val back = if (from < to) to - 1 else to + 1
                if (back != from) recyclerView.adapter?.notifyItemMoved(back, from)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder is DragHolder) {
                    (parent as? Callback)?.captureItem(viewHolder)
                }
            }

            override fun onChildDraw(
                c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
            ) {
                val floating = parent as? Callback
                if (floating == null || actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    return
                }
                // The parent draws the picture of the photo where it is dragged.
                floating.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                (parent as? Callback)?.recycleBitmap()
                parent.invalidate()
                onDragEnd()
            }
        }
        touchHelper = ItemTouchHelper(callback).also { it.attachToRecyclerView(recyclerView) }
    }

    fun startDrag(holder: DragHolder) {
        touchHelper?.startDrag(holder)
    }

    /** Called when a dragged photo is dropped. */
    open fun onDragEnd() {
    }
}
