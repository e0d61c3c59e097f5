/*
 * Shows a looping banner of ListEntry items whose height is derived from the screen width and
 * ratio. createAdapter passes those same dimensions to AvatarAdapter. Tapping an item with a
 * non-blank label opens a one-photo preview. Null or empty data hides the banner.
 */
package com.galleza.soulmatch.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galleza.localmeet.R
import com.galleza.soulmatch.IKPhotoPresent
import app.floatwindow.ListEntry
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView
import app.banner.AvatarAdapter
import ui.loop.LoopPagerAdapter

class UserInfoBannerView : BaseBannerView<ListEntry> {
    var type: String = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    var ratio = 4.31f

    override fun getLayoutId(): Int = R.layout.userinfo_head_banner

    private val reallyWidth: Int
        get() = resources.displayMetrics.widthPixels

    /**
     * For example, a 1080 px wide screen gives 1080 / 4.31 ≈ 250.58, which toInt truncates to 250.
     */
    override fun getReallyHeight(): Int = (reallyWidth / ratio).toInt()

    override fun onItemClick(view: View, position: Int) {


        val bean = adapter.items[position]
        // Items with a null or blank label ignore the click.
        if (bean != null && !bean.label.isNullOrBlank()) {
            showPhotoPreview(view.context, bean);
            return
        }
    }

    fun showPhotoPreview(context: Context, data: ListEntry) {
        val photoView = UserPageAvatarView(context)
        // The preview gets a new entry with label, detail and count copied from the tapped item,
        // and the photo list holds just that entry.
        val image = ListEntry()
        image.label = data.label
        image.detail = data.detail
        image.count = data.count
        val present = IKPhotoPresent()
        present.bind(context, photoView)
        present.setFitsSystemWindows(true)
        val photos = listOf(image)
        present.setPhotos(photos)
        present.show()
    }

    override fun createAdapter(): LoopPagerAdapter<ListEntry> =
        AvatarAdapter(context as Activity, reallyWidth, reallyHeight)

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Exceptions from the position conversion are printed instead of propagating out of the
        // page change.
        try {
            adapter.toRealPosition(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setData(data: List<ListEntry>?) {
        // A null or empty list hides the view and skips the base class's setData.
        if (data == null || data.isEmpty()) {
            visibility = GONE
            return
        }
        super.setData(data)
    }
}
