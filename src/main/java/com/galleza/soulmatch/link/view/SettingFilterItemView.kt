/*
 * Shows a horizontal list of beauty filters and a 0–100 seek bar that sets the selected filter's
 * strength, passing each change to a VideoManager. setFilterList stores the manager and the list,
 * copies the saved strength onto the matching item, then calls applySelection. applySelection
 * records selectedIndex, redraws the list, positions the seek bar and loads the filter's resource
 * bundle into the video manager. Tapping an item reselects it at its default strength, and
 * dragging the bar writes the new value into the item. Index 0 hides the seek bar and shows a
 * separate badge.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.localmeet.R
import com.galleza.soulmatch.link.BeautyFilterResourceManager
import com.galleza.soulmatch.link.bean.BeautyFilterBean
import com.galleza.soulmatch.link.model.BeautyApiService
import com.galleza.soulmatch.util.loadImage
import com.quavatro.meelivevideo.VideoManager
import app.click.ClickGuard
import app.log.Logger2
import app.cache.attachToView
import kotlinx.android.synthetic.main.item_beauty_setting_filter.view.*
import kotlinx.android.synthetic.main.view_beauty_setting_filter.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingFilterItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var videoManager: VideoManager? = null
    private val adapter = FilterAdapter()
    /**
     * Index into adapter.filters of the current filter. bind reads it to decide which item shows
     * its badge, and the seek bar and getSelectedItem use it too.
     */
    private var selectedIndex = 0

    init {
        View.inflate(context, R.layout.view_beauty_setting_filter, this)

        horizontalRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        horizontalRecyclerView.adapter = adapter
        // Progress 0–100 maps to a strength of 0.0–1.0: applySeekProgress divides by 100 and
        // applySelection multiplies back.
        levelSeekBar.max = 100

        levelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are applied, because applySelection also sets progress from
                // code.
                if (fromUser) {
                    applySeekProgress(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    fun setFilterList(
        filters: List<BeautyFilterBean>?,
        selected: BeautyFilterBean?,
        videoManager: VideoManager?
    ) {

        this.videoManager = videoManager
        adapter.filters = filters
        // Stays 0 when selected is null or no id matches. If several items share the id, each gets
        // selected.value and the last one is selected.
        var index = 0
        filters?.forEachIndexed { i, bean ->
            if (selected != null && bean.id == selected.id) {
                bean.value = selected.value
                index = i
            }
        }
        // True keeps the value just copied instead of resetting the item to its default.
        applySelection(index, true)
    }

    inner class FilterAdapter : RecyclerView.Adapter<FilterItemViewHolder>() {
        var filters: List<BeautyFilterBean>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.item_beauty_setting_filter, parent, false)
            return FilterItemViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
            // filters is non-null whenever this runs, since getItemCount returns 0 for a null
            // list.
            holder.bind(filters!![position], position)
        }

        override fun getItemCount(): Int {
            return filters?.size ?: 0
        }
    }

    private fun applySelection(index: Int, applyValue: Boolean) {
        val list = adapter.filters
        // With a null or empty list, selectedIndex keeps its old value and the video manager is
        // not called.
        if (list.isNullOrEmpty()) {
            return
        }
        selectedIndex = index
        adapter.notifyDataSetChanged()
        val filter = adapter.filters?.get(selectedIndex)
        // With applyValue false and a default of 0.6, value is 0.6, it is written back into the
        // item, and the bar shows 60.
        val value = filter?.run {
            when {
                applyValue -> this.value
                else -> default
            }
        } ?: 0f
        if (!applyValue) {
            filter?.value = value
        }
        // At index 0 the bar is hidden and its progress is left unchanged, but setParamBeauty
        // below still receives value.
        if (index == 0) {
            seeBarGroup.isVisible = false
        } else {
            seeBarGroup.isVisible = true
            levelSeekBar.progress = (value * 100).toInt()
        }

        videoManager?.run {
            val bundleName = filter?.bundleName
            // A missing bundle name sends an empty path to loadResourcePath.
            val path = when {
                bundleName.isNullOrEmpty() -> ""
                else -> BeautyFilterResourceManager.getResourcePath(filter!!.bundleName)
            }
            // The load result is only logged; setParamBeauty runs whatever it returns.
            val loadResourcePathResult = loadResourcePath(3, path)
            Logger2.info("Neptune/filter/setParamBeauty value=$value, path=$path, success=$loadResourcePathResult")
            setParamBeauty(0, value)
        }
    }

    private fun applySeekProgress(progress: Int) {
        val item = adapter.filters?.getOrNull(selectedIndex)
        if (item != null) {
            // For example, progress 37 gives a strength of 0.37.
            item.value = progress * 1.0f / 100
            // Rebinds the selected item so its badge reads the new progress from levelSeekBar.
            adapter.notifyItemChanged(selectedIndex)
            Logger2.info("Neptune/filter/onSeekBarProgressChanged value=${item.value}")
            videoManager?.setParamBeauty(
                0,
                item.value
            )
        }
    }

    inner class FilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Reset on every bind, so a click acts on the position the holder currently shows.
         */
        private var position = 0

        init {
            itemView.filterImage.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                // Runs on the main thread, and the job is passed to attachToView with the clicked
                // view.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    applySelection(position, false)
                }
                job.attachToView(it)
            }
        }

        fun bind(item: BeautyFilterBean, pos: Int) {
            position = pos
            itemView.filterImage.loadImage(item.imageUrl, R.mipmap.ic_avatar_default_female, true)
            itemView.filterName.text = item.name
            if (selectedIndex != position) {
                itemView.filterProgress.isVisible = false
                return
            }

            itemView.filterProgress.isVisible = true
            if (position == 0) {
                itemView.filterProgress.text = ""
                itemView.filterProgress.background =
                    ContextCompat.getDrawable(context, R.drawable.layer_beauty_origin_filter_selected)
            } else {
                // The badge mirrors the seek bar, so it depends on applySelection having set the
                // progress by the time the list rebinds.
                itemView.filterProgress.text = levelSeekBar.progress.toString()
                itemView.filterProgress.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_circle_purple)
            }
        }
    }

    fun getSelectedItem(): BeautyApiService.SetFilterConfigParam {
        val filter = adapter.filters?.getOrNull(selectedIndex)
        // Returns id -1 and value 0 when the list is null, empty, or the index is out of range.
        return BeautyApiService.SetFilterConfigParam(filter?.id ?: -1, filter?.value ?: 0f)
    }

}
