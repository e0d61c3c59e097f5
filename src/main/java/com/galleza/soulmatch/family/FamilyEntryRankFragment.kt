/*
 * Shows a pull-to-refresh ranking of families. Pages are fetched from FamilyApi and appended to
 * RankAdapter, and onDataLoaded settles the refresh state, the empty view and whether more can
 * load. Refresh reloads from offset 0 and also asks the activity-shared view model for my family,
 * while load more continues from the current item count. Rows are bound when they attach to the
 * window, not in onBindViewHolder. A row tap opens family detail behind a loading dialog, and the
 * action button either does the same or opens a join-request dialog.
 */
package com.galleza.soulmatch.family

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.voice.util.DialogHelper
import app.click.ClickGuard
import app.cache.attachToView
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupRankBean
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.family.details.FamilyReqJoinInDialog
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.observeSkipFirst
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyEntryRankFragment : BaseFragment() {
    // The view model is shared with the activity and must already exist there
    val viewModel by activityViewModels<FamilyEntryViewModel> {
        // Because this factory always throws, the first access of viewModel (in the refresh
        // listener) fails with IllegalStateException unless the host activity created
        // FamilyEntryViewModel first.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }
    val adapter by lazy {
        RankAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_family_entry_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.familyEntryRankRecyclerView).layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.familyEntryRankRecyclerView).adapter = adapter
        // Load more stays off until onDataLoaded decides from the returned total that another page
        // exists.
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Offset 0 makes requestLoad pass reset=true, so the adapter is cleared before the
                // fresh page is added.
                requestLoad(0)
                viewModel.requestMyFamily()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The offset is the number of items already held, so the next page starts right
                // after them.
                requestLoad(adapter.itemCount)
            }
        })
        requestLoad(0)
    }

    /**
     * Label placed before each row's contribution value; a default is used when no "prefix"
     * argument was given.
     */
    val prefix: String
        get() = arguments?.getString("prefix") ?: "贡献值"
    /**
     * Passed as the ranking type of every request; it is 0 when arguments are absent or lack
     * "type".
     */
    val type: Int
        get() = arguments?.getInt("type") ?: 0

    private fun onDataLoaded(total: Int, list: List<SimpleFamily>, reset: Boolean) {
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh)
        // Ends whichever gesture started this load, then re-enables refresh.
        if (refresh.isRefreshing()) {
            refresh.finishRefresh()
        } else if (refresh.isLoading()) {
            refresh.finishLoadMore(0)
        }
        refresh.setEnableRefresh(true)

        // With nothing loaded and nothing held, the adapter is left untouched and only the empty
        // view is shown.
        if (list.isEmpty() && adapter.itemCount <= 0) {
            requireView().findViewById<SoulMatchListEmptyView>(R.id.familyEntryRankEmptyView).visibility = View.VISIBLE
        } else {
            adapter.addItems(list, reset)
            requireView().findViewById<SoulMatchListEmptyView>(R.id.familyEntryRankEmptyView).visibility =
                    if (adapter.itemCount <= 0) View.VISIBLE else View.GONE
        }

        // Example: total 15 turns load more off; total 50 with 20 items held turns it on; total 50
        // with 50 held turns it off.
        if (total < 20) {
            refresh.setEnableLoadMore(false)
        } else {
            refresh.setEnableLoadMore(total > adapter.itemCount)
        }
    }

    private fun requestLoad(start: Int) {
        // Only a load from offset 0 replaces the list; any other offset appends.
        val reset = start == 0
        reqSupervisorScope(
                FamilyApi::class.java,
                reqAction = { suspendApi<ApiResult<ApiChatGroupRankBean>> { c -> FamilyApi.FamilyApiDefaults.fetchRankWithDefaults(this, type, start, 0, c, 4, null) } },
                success = {
                    this.data?.let {
                        // A null list counts as empty, and a null data block counts as total 0,
                        // which also disables load more.
                        onDataLoaded(it.total, it.list ?: emptyList(), reset)
                    } ?: onDataLoaded(0, emptyList(), reset)
                }
        )
    }

    inner class FamilyEntryRankItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(family: SimpleFamily) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.avatar).setImageURI(family.portrait)
            itemView.findViewById<TextView>(R.id.name).text = family.name
            itemView.findViewById<TextView>(R.id.value).text = "${prefix}：${family.contribution}"
            itemView.findViewById<TextView>(R.id.member).text = "${family.members}人"
            // The description is trimmed by ellipsizeWith with 20 as its limit.
            itemView.findViewById<TextView>(R.id.description).text = family.description.ellipsizeWith(20)
            itemView.findViewById<TextView>(R.id.action).text =
                    when (family.status) {
                        0 -> "加入"
                        1 -> "已加入"
                        2 -> "已申请"
                        else -> "加入"
                    }

            itemView.findViewById<TextView>(R.id.action).setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if (family.status == 1) {
                        // For a family already joined, the button behaves like a tap on the row,
                        // opening its detail.
                        itemView.performClick()
                    } else {
                        FamilyReqJoinInDialog.show(it.context, family.fid) { success ->
                            if (success) {
                                // After a successful request the status is set to 2 locally, so
                                // the row redraws with the applied label without a reload; a row
                                // already at 2 is not redrawn.
                                if (family.status != 2) {
                                    family.status = 2
                                    adapter.notifyItemChanged(adapterPosition)
                                }
                            }
                        }
                    }
                }.attachToView(it)
            }

            itemView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // The loading dialog is dismissed only when gotoFamilyDetail's observed result
                    // emits a non-null value after its first emission is skipped.
                    val dialog = IkLoadingDialog.Builder(itemView.context).build()
                    FamilyDetailActivity.gotoFamilyDetail(itemView.context, family.fid).observeSkipFirst { it?.let {
                        DialogHelper.dismiss(dialog)
                    } }
                }.attachToView(it)
            }
        }
    }

    inner class RankAdapter : RecyclerView.Adapter<FamilyEntryRankItemView>() {
        /**
         * Holds rows in the order pages arrive; addItems keeps them free of entries equal to ones
         * already present.
         */
        private val items: MutableList<SimpleFamily> = mutableListOf()
        override fun onBindViewHolder(holder: FamilyEntryRankItemView, position: Int) {
            // Detached holders are bound later in onViewAttachedToWindow
            with(holder.itemView) {
                if (!isAttachedToWindow) return
                // Attached holders are bound at once through the same attach callback, so both
                // paths share one bind routine.
                onViewAttachedToWindow(holder)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyEntryRankItemView {
            val view = LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.item_family_entry_rank, parent, false)
            return FamilyEntryRankItemView(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun addItems(list: List<SimpleFamily>, reset: Boolean) {
            // The clear is signalled with notifyDataSetChanged before new rows are inserted, so
            // the insert range below starts at 0.
            if (reset && items.isNotEmpty()) {
                items.clear()
                notifyDataSetChanged()
            }

            val next = list.toMutableList()
            // removeAll relies on SimpleFamily equality. Example: items [A, B] and list [B, C]
            // leave next as [C], inserted at position 2.
            next.removeAll(items)
            if (next.isNotEmpty()) {
                val lastItemCount = itemCount
                items.addAll(next)
                notifyItemRangeInserted(lastItemCount, next.size)
            }
        }

        override fun onViewAttachedToWindow(holder: FamilyEntryRankItemView) {
            // Skips holders whose position is no longer valid, such as RecyclerView.NO_POSITION
            // (-1) or an index beyond the current list.
            if (holder.adapterPosition in 0 until itemCount) {
                holder.bind(items[holder.adapterPosition])
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
