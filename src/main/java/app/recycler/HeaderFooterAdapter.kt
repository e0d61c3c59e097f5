/*
 * Wraps a RecyclerView adapter so that all header views share one slot at position 0 and all
 * footer views share one slot after the data. Subclasses supply the data count, data view types,
 * holder creation and binding. This class maps adapter positions to data positions by subtracting
 * the header slot. It routes the reserved header and footer view types to HeaderViewHolder
 * containers built on a vertical LinearLayout.
 */
package app.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

abstract class HeaderFooterAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val headers = ArrayList<View>()
    val footers = ArrayList<View>()

    companion object {
        // These view types are reserved: if getDataItemViewType returns -100 or -200,
        // onCreateViewHolder builds a header or footer container instead of a data holder.
        val headerViewType = -100
        val footerViewType = -200
    }

    fun addFooter(footer: View) {
        footers.add(footer)
    }

    fun addHeader(header: View) {
        headers.add(header)
    }

    override fun getItemCount(): Int {
        // With two headers, five data items and one footer this gives 1 + 5 + 1 = 7. Position 0 is
        // the header slot, positions 1 to 5 map to data 0 to 4, and position 6 is the footer.
        return getHeaderCount() + getDataCount() + getFooterCount()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> headerViewType
            isFooterPosition(position) -> footerViewType
            else -> getDataItemViewType(position)
        }
    }

    fun getFooterCount(): Int {
        return if (footers.isNotEmpty()) 1 else 0
    }

    fun getHeaderCount(): Int {
        return if (headers.isNotEmpty()) 1 else 0
    }

    fun getDataPosition(position: Int): Int {
        return position - getHeaderCount()
    }

    fun hasFooter(footer: View) : Boolean {
        return footers.contains(footer)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.refreshHeaders()
        } else {
            (holder as? T)?.run { bindItem(this, getDataPosition(position)) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            headerViewType -> {
                HeaderViewHolder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }, headers)
            }
            footerViewType -> {
                HeaderViewHolder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }, footers)
            }
            else -> {
                createItem(parent, viewType)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is HeaderViewHolder) {
            return
        }
        (holder as? T)?.run { detachItem(this,  getDataPosition(holder.adapterPosition)) }
    }

    abstract fun createItem(parent: ViewGroup, viewType: Int): T
    open fun detachItem(holder: T, position: Int) {}
    abstract fun bindItem(holder: T, position: Int)
    abstract fun getDataCount(): Int
    abstract fun getDataItemViewType(position: Int): Int

    fun hasHeader(header: View): Boolean {
        return headers.contains(header)
    }

    fun isFooterPosition(position: Int): Boolean {
        return footers.isNotEmpty() && position == getDataCount() + getHeaderCount()
    }

    fun isHeaderPosition(position: Int): Boolean {
        return headers.isNotEmpty() && position == 0
    }

    fun removeFooter(footer: View) {
        footers.remove(footer)
    }

    fun removeHeader(header: View) {
        headers.remove(header)
    }
}
