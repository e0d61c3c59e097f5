package app.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The one row of HeaderFooterAdapter that holds all its headers (or all its footers): the views
 * of the list, in order, inside a vertical LinearLayout.
 */
class HeaderViewHolder(private val container: LinearLayout, private val views: List<View>) :
    RecyclerView.ViewHolder(container) {

    /** Puts the list's current views into the row, taking each out of an earlier parent. */
    fun refreshHeaders() {
        container.removeAllViews()
        views.forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
        }
    }
}
