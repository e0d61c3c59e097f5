package lib.app.core.widget.drag

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Reorders the photos of a grid by dragging: startDrag picks a cell up, each move swaps it with the
 * cell it is over (in the list and on screen) and onDragEnd runs once it is dropped.
 */
open class PhotoDispatcher<T> {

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
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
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
