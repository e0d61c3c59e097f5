/*
 * Shows a looping banner of BannerContent items sized from the screen width and the ratio field,
 * opening an item's jmp_url when tapped and sending show and click tracking events chosen by type.
 * The base view drives it through getLayoutId, createAdapter, onItemClick and onPageSelected,
 * while setData hides the whole view for null or empty lists.
 */
package com.galleza.soulmatch.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.bean.BannerContent
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView
import com.quavatro.cyvozo.base.utils.android.AndroidUnit
import com.quavatro.cyvozo.mechanism.track.Trackers
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerDyClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerDyShow
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerInfoClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerInfoShow
import app.login.UserManager
import ui.loop.LoopPagerAdapter
import app.banner.BannerAdapter

/**
 * desc：首页滚动Banner
 */
class HomeBannerView : BaseBannerView<BannerContent> {
    /**
     * Only "news" and "dy" send tracking events; any other value, including the empty default,
     * sends nothing.
     */
    var type = ""
    /**
     * Width divided by height; zero is replaced by 4.375 in getReallyHeight.
     */
    var ratio = 4.31f // 宽高比

    override fun getLayoutId(): Int {
        return R.layout.home_head_banner
    }

    /**
     * Screen width less 20dp; on a 1080px screen at density 3 that is 1080 - 60 = 1020px.
     */
    private fun getReallyWidth(): Int {
        return (resources.displayMetrics.widthPixels - AndroidUnit.DP.toPx(20f)).toInt()
    }

    override fun onItemClick(view: View, position: Int) {
        adapter.items[position]?.apply {
            // Items with a blank link neither navigate nor record a click.
            if (jmp_url.isNotBlank()) {
                RouterComponent.router(context as FragmentActivity, jmp_url, false)
                trackClick(id)
            }
        }
    }

    override fun getReallyHeight(): Int {
        if (ratio == 0f) {
            ratio = 4.375f
        }
        // With the default ratio, 1020 / 4.31 = 236.66, truncated to 236px.
        return (getReallyWidth() / ratio).toInt()
    }

    override fun createAdapter(): LoopPagerAdapter<BannerContent> {
        // Width and height are passed as ints when the adapter is built, so ratio has to be set
        // before this runs to affect the size.
        return BannerAdapter(context as Activity, getReallyWidth(), getReallyHeight())
    }

    /**
     * Despite its name, the parameter receives the item id, which becomes eve_id.
     */
    fun trackClick(position: Int) {
        when(this.type) {
            "news" -> {
                TrackBannerInfoClick().run {
                    uid = UserManager.ins().uid.toString()
                    eve_id = position.toString()
                    Trackers.sendTrackData(this)
                }
            }
            "dy" -> {
                TrackBannerDyClick().run {
                    uid = UserManager.ins().uid.toString()
                    eve_id = position.toString()
                    Trackers.sendTrackData(this)
                }
            }
        }
    }

    fun trackShow(position: Int) {
        when(this.type) {
            "news" -> {
                TrackBannerInfoShow().run {
                    uid = UserManager.ins().uid.toString()
                    eve_id = position.toString()
                    Trackers.sendTrackData(this)
                }
            }
            "dy" -> {
                TrackBannerDyShow().run {
                    uid = UserManager.ins().uid.toString()
                    eve_id = position.toString()
                    Trackers.sendTrackData(this)
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        try {
            // The pager position is first mapped back to an item index; a missing item or bad
            // index is caught and printed, so only the show event is skipped.
            adapter.items[adapter.toRealPosition(position)]!!.apply {
                trackShow(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun setData(data: MutableList<BannerContent>?) {
        if (data == null || data.isEmpty()) {
            visibility = View.GONE
        } else {
            super.setData(data)
        }
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)
}
