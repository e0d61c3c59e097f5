/*
 * Shows a bottom dialog listing group chat members on two swipeable pages, each a
 * GroupChatMemberFragment for the activity's current liveId, with the second page also given a
 * gender of 1. initContent inflates the layout and wires the back button, configureWindow sizes an
 * undimmed full-height window, and markHidden, once a view exists, binds the custom tabs and the
 * pager adapter to each other. When a member callback is supplied, each page reports taps through
 * atActionWrapper, which passes the member to the callback and closes the dialog.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.galleza.localmeet.R
import com.galleza.soulmatch.GroupChatActivity
import com.galleza.soulmatch.GroupChatMemberFragment
import com.galleza.soulmatch.util.dpToPxInt
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.dialog_group_chat_member_list.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.core.common.context.GlobalContext
import shared.base.core.common.utils.view.ClickUtils
import display.DisplayUtils
import app.cache.attachToView
import app.global.util.StatusBarUtil
import kotlin.math.max
import kotlin.math.min

/**
 * 群聊成员列表
 */
internal class GroupChatMemberListDialog(groupChatActivity: GroupChatActivity, onMemberClick: ((UserModel) -> Unit)?) : BottomBaseDialog(groupChatActivity) {

    /**
     * Kept so the pager adapter can read chatViewModel.liveId each time it builds a page.
     */
    private val groupChatActivity: GroupChatActivity = groupChatActivity
    /**
     * Optional; when null, pages get no callback, so a member tap never reaches atActionWrapper
     * and never closes the dialog that way.
     */
    val onMemberClick = onMemberClick

    override fun markHidden() {
        super.markHidden()
        // Without an inflated view the tab layout and pager cannot be reached, so binding is
        // skipped.
        if (view == null) {
            return
        }

        // The tab provider has to be in place before setViewPager below, which builds one tab view
        // per adapter page.
        parent.groupChatMemberTabLayout.setCustomTabView(TabItemFactory)
        parent.groupChatMemberTabLayout.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                parent.groupChatMemberViewPager.setCurrentItem(position)
            }
        })
        // childFragmentManager keeps the page fragments owned by this dialog rather than by the
        // activity.
        parent.groupChatMemberViewPager.setAdapter(GroupChatFragmentAdapter(childFragmentManager))
        parent.groupChatMemberTabLayout.setViewPager(parent.groupChatMemberViewPager)
    }

    /**
     * The callback runs with the chosen member before the dialog is dismissed.
     */
    private fun atActionWrapper(model: UserModel) {
        this.onMemberClick?.invoke(model)
        dismiss()
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_group_chat_member_list, parent)
        parent.back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Repeated quick taps return early, so only one dismiss is launched.
                if (ClickUtils.isFastClick(v)) {
                    return
                }

                GlobalScope.launch(Dispatchers.Main) { dismiss() }.attachToView(v)
            }
        })

        // Pushes the title below the status bar, since the window is anchored to the top of the
        // screen.
        parent.titleGuideline.setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))
    }

    /**
     * Taking the min and max of width and height keeps the window portrait-shaped in either
     * orientation: on a 2340x1080 landscape screen, width becomes 1080 and height 2340. Removing
     * the decor padding and turning off dimming lets the dialog reach the screen edges without
     * darkening what lies behind it.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { def ->
            def.decorView.setPadding(0, 0, 0, 0)
            def.setDimAmount(0f)
            def.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            def.attributes = def.attributes.apply {
                this.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                this.height = FrameLayout.LayoutParams.MATCH_PARENT
                DisplayUtils.getScreenWidth(def.context).let { sW ->
                    val height = DisplayUtils.getRealScreenHeight(def.context)

                    this.width = min(sW, height)
                    this.height = max(sW, height)
                }
            }
        }
    }

    /**
     * Outside touches never close the dialog; it closes through the back button or a member pick.
     */
    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The literal 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT value, which
     * lint flags as a wrong constant; only the visible page's fragment is resumed.
     */
    internal inner class GroupChatFragmentAdapter @SuppressLint("WrongConstant")
    constructor(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
        private val classLoader: ClassLoader
        private val fragmentFactory: FragmentFactory

        init {
            // Pages are created through the manager's fragment factory with the app class loader
            // instead of a direct constructor call.
            classLoader = GlobalContext.getAppContext().classLoader
            fragmentFactory = fm.fragmentFactory
        }
        /**
         * Page 0 gets only liveId; every other position also gets gender 1, and because getCount
         * is 2, position 1 is the only such page. TabItemFactory labels tabs with the same 0/else
         * split.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> {
                    fragmentFactory.instantiate(classLoader, GroupChatMemberFragment::class.java.name).let {
                        val fm = it as GroupChatMemberFragment
                        fm.arguments = Bundle().apply { putInt("liveId", groupChatActivity.chatViewModel.liveId) }
                        // The callback is attached only when the dialog was given a listener.
                        onMemberClick?.let { _ ->
                            fm.setCallback(this@GroupChatMemberListDialog::atActionWrapper)
                        }
                        fm
                    }
                }
                else -> {
                    fragmentFactory.instantiate(classLoader, GroupChatMemberFragment::class.java.name).let {
                        val fm = it as GroupChatMemberFragment
                        fm.arguments = Bundle().apply {
                            putInt("gender", 1)
                            putInt("liveId", groupChatActivity.chatViewModel.liveId)
                        }
                        onMemberClick?.let { _ ->
                            fm.setCallback(this@GroupChatMemberListDialog::atActionWrapper)
                        }
                        fm
                    }
                }
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    internal class MemberListTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr) {
        /**
         * Runs on every drawable state change, so the selected tab switches to inke_color_100 and
         * the others to inke_color_72 as the pager moves.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected()) {
                this.setTextColor(resources.getColor(R.color.inke_color_100))
            } else {
                this.setTextColor(resources.getColor(R.color.inke_color_72))
            }
        }

        init {
            // Each tab is as wide as its text, fills the strip's height, and leaves 20dp after it
            // and 10dp above it.
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                marginEnd = dpToPxInt(20)
                topMargin = dpToPxInt(10)
                this@MemberListTabItem.layoutParams = this
            }

            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            // The float setter takes sp.
            textSize = 19f
            isSingleLine = true
        }
    }

    /**
     * Ignores the adapter and labels tabs by position alone, matching the page split in getItem.
     */
    private object TabItemFactory : SmartTabLayout.TabProvider {
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            return MemberListTabItem(container.context).apply {
                text = when(position) {
                    0 -> "女神"
                    else -> "男神"
                }
            }
        }

    }
}
