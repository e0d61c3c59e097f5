/*
 * Builds a vertical profile section that pairs a two-page ViewPager with a tab strip from the
 * magicindicator library. On construction it inflates its layout, sets a white background and
 * wires the pager and the tabs together. The pager adapter makes the first page a UserInfoView and
 * the second a UserInfoVoiceCardView, and the tab titles follow the same order. The navigator
 * adapter and the pager adapter each report two pages, so the two counts must change together. Tab
 * clicks pass through ClickGuard before they switch the page on the main thread.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.dpToPxInt
import kotlinx.android.synthetic.main.view_user_info_sub_page.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class UserInfoSubPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.view_user_info_sub_page, this)
        setBackgroundColor(resources.getColor(R.color.inke_color_white))
        orientation = LinearLayout.VERTICAL
        // This runs after the inflate because it reads userInfoViewPager and userInfoTab from the
        // inflated layout.
        initViewpager()
    }

    fun initViewpager() {
        userInfoViewPager.adapter = UserInfoPagerAdapter()
        val viewPager = userInfoViewPager
        val indicator = userInfoTab
        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // This must match UserInfoPagerAdapter.getCount, or the tabs and the pages fall
                // out of step.
                return 2
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return TriangularPagerIndicator(context).apply {
                    triangleHeight = dpToPxInt(4)
                    triangleWidth = dpToPxInt(7)
                    // With a zero line height, only the triangle is drawn under the selected tab.
                    lineHeight = 0
                    lineColor = navigator.resources.getColor(R.color.soul_match_fort_color_black)
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                return SimplePagerTitleView(context).apply {
                    // Index 0 gets the info title, and every other index gets the voice card
                    // title, which matches the page order in the pager adapter.
                    text = when (index) {
                        0 -> navigator.resources.getString(R.string.user_info_tab_info)
                        else -> navigator.resources.getString(R.string.user_info_tab_voice_card)
                    }
                    textSize = 18F
                    includeFontPadding = false
                    normalColor = navigator.resources.getColor(R.color.soul_match_fort_color_666)
                    selectedColor = navigator.resources.getColor(R.color.soul_match_fort_color_black)
                    setOnClickListener { view ->
                        // Ignore clicks the guard filters out
                        if (ClickGuard.isFastClick(view)) {
                            return@setOnClickListener
                        }
                        // The page switch is launched on the main dispatcher, and the job is
                        // passed to attachToView along with the clicked view.
                        GlobalScope.launch(Dispatchers.Main) {
                            viewPager.setCurrentItem(index)
                        }.attachToView(view)
                    }
                }
            }
        }
        indicator.navigator = navigator
        // The bind links pager scrolling to the tab strip. The margin step after it casts back to
        // CommonNavigator, so it relies on the navigator being set first; it then gives the first
        // title a 30dp end margin.
        ViewPagerHelper.bind(userInfoTab, userInfoViewPager)
        (((userInfoTab.navigator as CommonNavigator).titleContainer.getChildAt(0).layoutParams) as ViewGroup.MarginLayoutParams).marginEnd =
                dpToPxInt(30)
    }

    inner class UserInfoPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return 2
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // Each page object is the view itself, as returned by instantiateItem, so a plain
            // equality check identifies it.
            return view == any
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            return when (position) {
                0 -> UserInfoView.totalTimelineCount.let {
                    UserInfoView(container.context).apply { id = R.id.userInfoView }
                }
                else -> UserInfoVoiceCardView(container.context)
            }.also {
                // The adapter adds each page to the container itself, and the returned view
                // becomes the key that isViewFromObject later compares.
                container.addView(it)
            }
        }
    }
}
