/*
 * Provides the shared gift-receiver list: a SmartRefreshLayout wrapping a RecyclerView whose
 * adapter holds items of type T and asks the subclass to draw each row. Pull-to-refresh and
 * load-more gestures are routed to the abstract onRefresh and onLoadMore, and onRefresh also runs
 * once when the view is created. Subclasses fetch data, push it through adapter.setItems or
 * addItems, and draw rows in bindItemData using the layout named by layoutId.
 */
package com.galleza.soulmatch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.view.SelectGiftReceiverDialog
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener


abstract class SelectGiftReceiverBaseFragment<T> : BaseFragment() {

    /**
     * It is created once per fragment on first use; as an inner class, it reads layoutId and
     * bindItemData from this fragment.
     */
    val adapter by lazy {
        ReceiverAdapter()
    }

    lateinit var refreshView: SmartRefreshLayout
    /**
     * gender, groupId and listener are plain fields for subclasses to read. Because onRefresh runs
     * inside onViewCreated, they must be set before the view is created.
     */
    var gender = 0
    var lastLoadedId: Long = 0
    var groupId = 0
    var listener: SelectGiftReceiverDialog.UserSelectListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_select_gift_receiver, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must be a SmartRefreshLayout, or this cast throws a
        // ClassCastException.
        with(view as SmartRefreshLayout) {
            refreshView = view
            refreshView.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    this@SelectGiftReceiverBaseFragment.onRefresh()
                }
            })
            refreshView.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    this@SelectGiftReceiverBaseFragment.onLoadMore()
                }
            })
        }
        val groupChatRecyclerview = view.findViewById<RecyclerView>(com.galleza.soulmatch.R.id.groupChatRecyclerview)
        groupChatRecyclerview.adapter = adapter
        groupChatRecyclerview.layoutManager = SafeLinearLayoutManager(context)
        // Loads the first data at once, so the list fills without a pull gesture.
        onRefresh()
    }

    abstract fun onRefresh()
    abstract fun onLoadMore()

    /**
     * Rebinds every row, so each row picks up a changed selection state.
     */
    fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    abstract fun bindItemData(itemView: View, user: T)

    abstract val layoutId: Int

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ReceiverAdapter : RecyclerView.Adapter<ReceiverViewHolder>() {

        val items = ArrayList<T>()

        override fun onBindViewHolder(holder: ReceiverViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiverViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(layoutId, parent, false)
            return ReceiverViewHolder(itemView)
        }

        /**
         * Replaces all items and redraws the whole list; passing an empty list clears it.
         */
        fun setItems(list: List<T>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun addItems(list: List<T>) {
            val start = items.size
            items.addAll(list)
            // Only the new rows are announced: with 5 items and 3 added, positions 5 to 7 are
            // reported as inserted.
            notifyItemRangeInserted(start, list.size)
        }
    }

    inner class ReceiverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * All drawing is delegated to the subclass; the holder keeps no state of its own.
         */
        fun bind(item: T) {
            bindItemData(itemView, item)
        }
    }
}
