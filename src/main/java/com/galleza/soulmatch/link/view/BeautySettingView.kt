package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.galleza.localmeet.R
import com.galleza.soulmatch.link.bean.BeautySettingListBean
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.galleza.soulmatch.link.viewmodel.BeautySettingViewModel
import com.quavatro.meelivevideo.VideoManager

/**
 * The beauty panel: a tab of face presets with their sliders and a tab of filters. It shows the
 * server's presets and filters from the user's saved choice; hiding it saves the choice.
 */
class BeautySettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val faceItemView: SettingFaceItemView
    private val filterItemView: SettingFilterItemView

    init {
        View.inflate(context, R.layout.view_beauty_setting, this)
        faceItemView = findViewById(R.id.beautyFaceItemView)
        filterItemView = findViewById(R.id.beautyFilterItemView)
        findViewById<RadioGroup>(R.id.rg_beauty).setOnCheckedChangeListener { _, checkedId ->
            faceItemView.isVisible = checkedId == R.id.beautyFaceTab
            filterItemView.isVisible = checkedId == R.id.beautyFilterTab
        }
    }

    fun applyConfig(settings: BeautySettingListBean?, config: UserBeautyConfigBean?, videoManager: VideoManager?) {
        faceItemView.bindData(settings?.beauty, config?.beauty, videoManager)
        filterItemView.setFilterList(settings?.filter, config?.filter, videoManager)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /** Hides the panel and saves the chosen face values and filter; nothing is saved before a config was shown. */
    fun commitAndHide(viewModel: BeautySettingViewModel) {
        visibility = View.GONE
        val face = faceItemView.getSelectedItem() ?: return
        viewModel.updateFaceConfig(face)
        viewModel.updateFilterConfig(filterItemView.getSelectedItem())
    }
}
