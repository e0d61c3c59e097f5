/*
 * Shows a horizontal row of face-beauty levels above four seek bars (white, smooth, enlarge,
 * thin), and sends the chosen values to the VideoManager. bindData must run first: it stores the
 * manager, finds the preset that matches the given bean's level, and calls updateSelection.
 * updateSelection redraws the row, swaps the thumb drawables, sets the bar positions and applies
 * all four parameters. Tapping a level replaces selectedBean with a copy of that preset, while
 * dragging a bar changes selectedBean in place. getSelectedItem returns this working bean, and
 * index 0 acts as a locked level.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.ui.screen.ScreenUtils
import app.click.ClickGuard
import app.log.Logger
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.link.bean.BeautyFaceBean
import com.galleza.soulmatch.util.dpToPxInt
import com.quavatro.meelivevideo.VideoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingFaceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle),
    SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Because the adapter is an inner class, it reads selectedIndex to decide which level is drawn
     * as selected.
     */
    private val adapter: FaceAdapter = FaceAdapter()

    init {
        inflate(context, R.layout.view_beauty_setting_face, this)

        // The panel is fixed at full width and 197 dp tall.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            197.dpToPxInt()
        )

        findViewById<RecyclerView>(R.id.horizontalRecyclerView).layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        findViewById<RecyclerView>(R.id.horizontalRecyclerView).adapter = adapter

        // One listener serves all four bars, and onProgressChanged tells them apart by comparing
        // against each bar instance.
        findViewById<AppCompatSeekBar>(R.id.whiteSeekBar).setOnSeekBarChangeListener(this)
        findViewById<AppCompatSeekBar>(R.id.smoothSeekBar).setOnSeekBarChangeListener(this)
        findViewById<AppCompatSeekBar>(R.id.eyeEnlargeSeekBar).setOnSeekBarChangeListener(this)
        findViewById<AppCompatSeekBar>(R.id.faceThinSeekBar).setOnSeekBarChangeListener(this)

        // The touch listener lets onTouch block dragging while level 0 is selected.
        findViewById<AppCompatSeekBar>(R.id.whiteSeekBar).setOnTouchListener(this)
        findViewById<AppCompatSeekBar>(R.id.smoothSeekBar).setOnTouchListener(this)
        findViewById<AppCompatSeekBar>(R.id.eyeEnlargeSeekBar).setOnTouchListener(this)
        findViewById<AppCompatSeekBar>(R.id.faceThinSeekBar).setOnTouchListener(this)

    }

    private var selectedIndex: Int = 0
    private var videoManager: VideoManager? = null
    private var selectedBean: BeautyFaceBean? = null

    /**
     * A null or empty list returns early and leaves the previous manager and bean untouched. The
     * loop keeps the last index whose level equals bean.level, and it stays 0 if bean is null or
     * nothing matches. For example, levels [0,1,2] with a bean at level 2 give index 2.
     */
    fun bindData(datas: List<BeautyFaceBean>?, bean: BeautyFaceBean?, videoManager: VideoManager?) {
        if (datas.isNullOrEmpty()) return
        this.videoManager = videoManager
        selectedBean = bean
        adapter.items = datas
        var index = 0
        datas.forEachIndexed { i, beautyBean ->
            if (bean != null && beautyBean.level == bean.level) {
                index = i
            }
        }
        // A passed-in bean is kept as the same object, so slider edits write into the caller's
        // instance. Without one, a copy is taken so the list entry is left unchanged.
        if (selectedBean == null) {
            selectedBean = adapter.items!![index].copy()
        }
        // Passing true keeps selectedBean instead of reloading it from the list, so the caller's
        // values override the preset's.
        updateSelection(index = index, true)
    }

    private fun updateSelection(index: Int, isSelectedItem: Boolean) {
        selectedIndex = index
        // Every holder is rebound so that only the new index shows isSelected.
        adapter.notifyDataSetChanged()

        val thumbRes =
            if (index == 0) R.drawable.shape_seekbar_thumb_gray_16 else R.drawable.shape_seekbar_thumb_purple_16
        findViewById<AppCompatSeekBar>(R.id.whiteSeekBar).thumb = ContextCompat.getDrawable(context, thumbRes)
        findViewById<AppCompatSeekBar>(R.id.smoothSeekBar).thumb = ContextCompat.getDrawable(context, thumbRes)
        findViewById<AppCompatSeekBar>(R.id.eyeEnlargeSeekBar).thumb = ContextCompat.getDrawable(context, thumbRes)
        findViewById<AppCompatSeekBar>(R.id.faceThinSeekBar).thumb = ContextCompat.getDrawable(context, thumbRes)
        // After a tap (false), the tapped preset is copied into selectedBean, which discards
        // slider edits made to the previous level. From bindData (true), the current selectedBean
        // is kept.
        val bean = if (!isSelectedItem) (adapter.items?.get(selectedIndex)?.copy().also {
            selectedBean = it
        }) else selectedBean
        bean ?: return

        // Bean values are fractions scaled to progress, so white 0.35 gives 35, and toInt
        // truncates 0.357 to 35. Progress set here arrives in onProgressChanged with fromUser
        // false, so it is not applied twice.
        findViewById<AppCompatSeekBar>(R.id.whiteSeekBar).progress = (100 * bean.white).toInt()
        findViewById<AppCompatSeekBar>(R.id.smoothSeekBar).progress = (100 * bean.smooth).toInt()
        findViewById<AppCompatSeekBar>(R.id.eyeEnlargeSeekBar).progress = (100 * bean.enlarge).toInt()
        findViewById<AppCompatSeekBar>(R.id.faceThinSeekBar).progress = (100 * bean.thin).toInt()

        // These indices match onProgressChanged: beauty 2 is white, beauty 1 is smooth, reshape 1
        // is enlarge and reshape 0 is thin. The log runs only when videoManager is non-null,
        // because apply is skipped otherwise.
        videoManager?.apply {
            setParamBeauty(2, bean.white)
            setParamBeauty(1, bean.smooth)

            setParamFaceReshape(1, bean.enlarge)
            setParamFaceReshape(0, bean.thin)
        }?.also {
            Logger.info("Neptune/filter/setParamFaceReshape value=$bean")
        }
    }

    /**
     * This returns null until a non-empty bindData has run.
     */
    fun getSelectedItem(): BeautyFaceBean? = selectedBean

    inner class FaceAdapter : RecyclerView.Adapter<FaceItemViewHolder>() {

        var items: List<BeautyFaceBean>? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FaceItemViewHolder {
            val viewHolder =
                FaceItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_beauty_setting_face, parent, false))
            return viewHolder
        }

        /**
         * The count is zero until items are set.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindViewHolder(holder: FaceItemViewHolder, position: Int) {
            holder.bind(items!![position], position)
        }
    }

    inner class FaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * bind updates this field, and the click listener reads it because the listener is created
         * only once per holder.
         */
        private var position: Int = 0

        init {
            itemView.findViewById<TextView>(R.id.tvFaceLevel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // ClickGuard drops rapid repeat taps before the selection changes on the main
                    // dispatcher.
                    if (ClickGuard.isFastClick(v)) return
                    GlobalScope.launch(Dispatchers.Main) {
                        updateSelection(index = position, false)
                    }.attachToView(v)
                }
            })
            // Each item is a fifth of the screen width, so five levels fill the row.
            itemView.layoutParams.width = ScreenUtils.getScreenWidth(context) / 5
        }

        fun bind(bean: BeautyFaceBean, position: Int) {
            this.position = position
            itemView.findViewById<TextView>(R.id.tvFaceLevel).text = "${bean.level}"
            itemView.findViewById<TextView>(R.id.tvFaceLevel).isSelected = selectedIndex == position
        }
    }

    /**
     * The fromUser check ignores progress set by updateSelection. The value is progress divided by
     * 100, so 42 becomes 0.42.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && selectedBean != null) {
            Logger.d("Neptune/face/onProgressChanged des=${seekBar?.contentDescription}, progress=$progress")
            val value = progress * 1f / 100
            // Each branch compares the incoming bar with a bar looked up by id.
            when (seekBar) {
                findViewById<AppCompatSeekBar>(R.id.whiteSeekBar) -> {
                    selectedBean!!.white = value
                    videoManager?.setParamBeauty(2, value)
                }
                findViewById<AppCompatSeekBar>(R.id.smoothSeekBar) -> {
                    selectedBean!!.smooth = value
                    videoManager?.setParamBeauty(1, value)
                }
                findViewById<AppCompatSeekBar>(R.id.eyeEnlargeSeekBar) -> {
                    selectedBean!!.enlarge = value
                    videoManager?.setParamFaceReshape(1, value)
                }
                findViewById<AppCompatSeekBar>(R.id.faceThinSeekBar) -> {
                    selectedBean!!.thin = value
                    videoManager?.setParamFaceReshape(0, value)
                }
                else -> {
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    // Seek bars ignore touches while the first level is selected.
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true consumes the event before the SeekBar handles it, so the thumb cannot
        // move.
        return selectedIndex == 0
    }
}
