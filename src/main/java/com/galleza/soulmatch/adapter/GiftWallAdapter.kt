/*
 * A ViewPager adapter that lays gifts out in pages, each a four-column RecyclerView grid backed by
 * GiftPageAdapter. setGifts replaces all pages and preselects the first gift of the first page.
 * When a page binds a holder, it passes a selected flag by comparing gift ids with selectedGift. A
 * selected holder then calls onSelectItem, which moves the highlight through the one
 * selectedHolder shared by every page and forwards the gift to onSelect.
 */
package com.galleza.soulmatch.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.galleza.soulmatch.bean.GiftBean

class GiftWallAdapter(private val onSelect: (GiftBean) -> Unit) : PagerAdapter() {

    private val pages = arrayListOf<List<GiftBean>>()

    private var selectedGift: GiftBean? = null

    fun setGifts(giftList: List<List<GiftBean>>) {
        pages.clear()
        pages.addAll(giftList)
        try {
            // With no pages or an empty first page, the index fails and is ignored, so
            // selectedGift keeps its previous value.
            selectedGift = giftList[0][0]
        } catch (e: IndexOutOfBoundsException) {
        }
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Every instantiateItem builds a new RecyclerView and adapter; nothing is reused between
        // pages.
        val view = RecyclerView(container.context)
        view.layoutManager = GridLayoutManager(container.context, 4)
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.overScrollMode = View.OVER_SCROLL_NEVER

        val data = pages[position]
        val adapter = GiftPageAdapter(data, ::onSelectItem)
        view.adapter = adapter
        adapter.notifyDataSetChanged()

        container.addView(view)
        return view
    }

    fun getSelectedGift(): GiftBean? {
        return selectedGift
    }

    /**
     * A single holder reference across all pages; only this one is un-highlighted when another
     * gift is chosen.
     */
    var selectedHolder: GiftItemViewHolder? = null
    /**
     * Clears the old highlight before setting the new one. If the same holder is chosen again, it
     * is turned off and then on, and ends selected.
     */
    private fun onSelectItem(bean: GiftBean, holder: GiftItemViewHolder) {
        selectedGift = bean

        selectedHolder?.updateSelection(false)
        holder.updateSelection(true)
        selectedHolder = holder

        onSelect(bean)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * obj is the RecyclerView that instantiateItem returned, so identity comparison finds the
     * page's view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return pages.size
    }

    inner class GiftPageAdapter(
            private val gifts: List<GiftBean>,
            private val selectCallback: (GiftBean, GiftItemViewHolder) -> Unit) : RecyclerView.Adapter<GiftItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemViewHolder {
            return GiftItemViewHolder.create(parent, selectCallback)
        }

        override fun onBindViewHolder(holder: GiftItemViewHolder, position: Int) {
            gifts[position].let {
                // Matches by id, e.g. with selectedGift id 7 the holder for gift 7 is bound as
                // selected and reports back through onSelectItem.
                holder.bind(it, it.id == getSelectedGift()?.id)
            }
        }

        override fun getItemCount(): Int {
            return gifts.size
        }
    }
}
