/*
 * Shows a looping strip of banners loaded through a shared BannerViewModel, leaves out banners the
 * user has closed, and opens a banner's jump link when it is tapped. attachActivity must be called
 * first. It ties the loop to the activity's pause and resume, sends every new list through
 * setData, and asks for the list. The close button records the current banner in closedStore and
 * runs setData again on the adapter's items. setData hides the whole view once no banner is left.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.mechanism.track.Trackers
import com.quavatro.cyvozo.mechanism.track.codegen.TrackActivityBannerClick
import arch.viewmodel.SharedViewModels
import app.cache.SharedPrefs
import app.cache.attachToView
import app.soul.common.widget.DialogDecoration
import app.login.UserManager
import app.click.ClickGuard
import ui.loop.LoopPagerAdapter
import lib.foundation.app.base.util.ScreenUtil
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityEntryView @JvmOverloads constructor(context: Context,
        set: AttributeSet? = null) : BaseBannerView<BannerContent>(context, set), LifecycleObserver {

    /**
     * Set by attachActivity. It chooses which banner list is loaded (9 or 8) and the enter_path
     * value sent when a banner is tapped.
     */
    private var fromMine = false
    // remembers the banners the user closed, keyed by banner id
    private val closedStore: SharedPrefs = SharedPrefs("activity_closed")

    override fun getLayoutId(): Int {
        return R.layout.view_actvity_entry
    }

    override fun initViews() {
        super.initViews()
        (findViewById<View>(R.id.ivDelete) as ImageView).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                adapter.getItem(viewPager.currentItem)?.let { item ->
                    stopLoop()
                    // The value is stored under the banner's own id key. setData treats a banner
                    // as closed when that stored value equals its id.
                    closedStore.putValue(item.id.toString(), false, item.id)
                    setData(adapter.items)
                }
            }.attachToView(v)
        }
    }

    /**
     * Pages are 50dp square, the same as the 50dp height that getReallyHeight reports.
     */
    override fun createAdapter(): LoopPagerAdapter<BannerContent> = let {
        val pxInt = dpToPxInt(50)
        ActivityBannerAdapter(pxInt, pxInt)
    }

    override fun getReallyHeight(): Int {
        return dpToPxInt(50)
    }

    private inner class ActivityBannerAdapter(private val width: Int, private val height: Int)
        : LoopPagerAdapter<BannerContent>(width, height) {

        override fun getLoopMultiplier(): Int = 10

        override fun createHolder(): LoopPagerAdapter.PageHolder<BannerContent> {
            return ActivityBannerHolder(this.width, this.height)
        }
    }

    override fun onPageSelected(position: Int) {
        val item = adapter.getItem(position)
        val ivDelete = findViewById<ImageView>(R.id.ivDelete)
        // The close icon shows only when enableClose equals 1. Any other value, or a missing item,
        // hides it.
        ivDelete.visibility = if (item?.enableClose == 1) View.VISIBLE else View.GONE
        super.onPageSelected(position)
    }

    private inner class ActivityBannerHolder(width: Int, height: Int)
        : LoopPagerAdapter.PageHolder<BannerContent>(layoutInflater, width, height) {

        override fun getLayoutId2(): Int {
            return R.layout.item_activity_entry
        }

        override fun bindItem(item: BannerContent, position: Int) {
            view?.run {
                // A page whose layout has no image view is left unbound.
                if(findViewById<View>(R.id.ivActivityEntry) != null) {
                    findViewById<SafetySimpleDraweeView>(R.id.ivActivityEntry).setImageURI(item.pic)
                }
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // A null entry or a blank jmp_url ends the tap before anything is tracked or opened.
        val bannerContent: BannerContent = this.adapter.getItems()[position] ?: return
        if(bannerContent?.jmp_url.isNullOrBlank()){
            return
        }

        // Tracking is sent before the link is parsed, so a web link whose url parameter is blank
        // is still tracked.
        Trackers.sendTrackData(TrackActivityBannerClick()
                .also {
                    it.uid = UserManager.ins().uid.toString()
                    it.eve_id = bannerContent.id.toString()
                    it.enter_path = if (fromMine) "1" else "0"
                })

        val uri = RouterComponent.parseUri(bannerContent.jmp_url)

        // A link with pname=web opens its url parameter in a dialog on this screen. Any other link
        // goes to RouterComponent.router.
        if ("web" == uri.getQueryParameter("pname")) {
            var url = uri.getQueryParameter("url") ?: ""
            if(url.isBlank()) return
            val from = uri.getQueryParameter("from") ?: ""
            val webKitParam = WebKitParam(url, true)
            // from is appended only when the url has none yet, and the separator depends on an
            // existing query. For example, page?a=1 with from=home gives page?a=1&from=home, while
            // page gives page?from=home.
            if (!webKitParam.url.contains("from=") && !from.isBlank()) {
                webKitParam.url += (if (webKitParam.url.contains("?")) "&" else "?") + "from=$from"
            }
            // 打开web
            val dialog = SoulmatchWebViewDialog(context as FragmentActivity, object : DialogDecoration(null, null, 0) {
                override fun getHeight(): Int {
                    // The dialog takes the screen height minus 163dp.
                    return ScreenUtil.getScreenHeight(context) - dpToPxInt(163)
                }

                override fun getUrl(): String {
                    return webKitParam.url
                }
            })
            dialog.show()

        } else {

            RouterComponent.router(
                    context as FragmentActivity,
                    bannerContent.jmp_url, false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause(){
        stopLoop()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        adapter?.run {
            // The loop restarts only when there is more than one banner to cycle.
            if(count > 1) {
                startLoop()
            }
        }
    }

    private var viewModel: BannerViewModel? = null

    fun attachActivity(activity: FragmentActivity, fromMine: Boolean) {
        this.fromMine = fromMine

        activity.lifecycle.addObserver(this)
        viewModel = SharedViewModels.factory.createForActivity(activity).get(BannerViewModel::class.java)
                .apply {
                    bannerData.observe(activity, Observer<List<BannerContent>> { setData(it) })
                }

        viewModel?.loadBannerData(if (fromMine) 9 else 8)
    }

    override fun setData(data: List<BannerContent>?) {
        // banners closed before are left out
        val lastItem = data?.filter {
            // getValue falls back to 0, so a banner stays unless the close button stored its id.
            closedStore.getValue(it.id.toString(), 0) != it.id
        }
        if(lastItem.isNullOrEmpty()){
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        // The old position is read before the data changes. If it was already 0, the pager does
        // not move, so onPageSelected(0) is called directly to set the close icon for the new
        // first banner.
        val item = viewPager.currentItem
        super.setData(lastItem)
        if(item == 0) onPageSelected(0)
        else viewPager.currentItem = 0
    }
}
