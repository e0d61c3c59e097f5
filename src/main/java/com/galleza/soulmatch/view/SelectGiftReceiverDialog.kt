/*
 * Lets the user pick gift receivers, up to a limit from the server, on two gender tabs, and
 * returns them through onConfirm. selectedUserArray is the one shared selection: pages read it
 * through isUserSelected and change it through selectListener, and showWithUsers fills it before
 * the dialog opens. onStart links the tabs to the pager, picks the default tab, installs the
 * confirm and clear handlers and requests the limit.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.fragment.FamilySelectGiftReceiverFragment
import com.galleza.soulmatch.fragment.SelectGiftReceiverBaseFragment
import com.galleza.soulmatch.fragment.SelectGiftReceiverFragment
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.reqSupervisorScope
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.http.api.GiftApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.SendGiftConfigBean
import app.cache.attachToView
import display.DisplayUtils
import app.click.ClickGuard
import app.global.ToastUtil
import base.common.ui.bar.StatusBarUtils

/**
 * receiverMode 1 makes every page a FamilySelectGiftReceiverFragment; sourceType goes to each page
 * as its groupId.
 */
class SelectGiftReceiverDialog(
    activity: AppCompatActivity,
    private val sourceType: Int,
    private var receiverMode: Int = 0,
    private var onConfirm: ((List<UserModel>) -> Unit)?
) : BottomBaseDialog(activity) {

    /**
     * Keyed by user id, so each user is held once; insertion order is kept, and the confirm
     * handler depends on that order.
     */
    private val selectedUserArray = LinkedHashMap<Int, UserModel>()

    /**
     * Checked only when adding a user; stays 20 until reqSendGiftConfig replaces it.
     */
    private var maxReceiver = 20

    @SuppressLint("WrongConstant")
    private inner class TabPagerAdapter(fm: FragmentManager): androidx.fragment.app.FragmentPagerAdapter(fm, 1) {
        val fragments = ArrayList<SelectGiftReceiverBaseFragment<*>>()
        /**
         * Builds a new page on every call and appends it to fragments, so that list can hold pages
         * no longer shown; the clear handler merges it with the live fragments for that reason.
         */
        override fun getItem(position: Int): Fragment {
            val fragment =
            if (receiverMode == 1) {
                FamilySelectGiftReceiverFragment()
            } else {
                SelectGiftReceiverFragment()
            }
            /*
            0女神
            1男神
             */
            if(position != 0){
                fragment.gender = 1
            }
            fragment.groupId = sourceType
            fragment.listener = selectListener
            fragments.add(fragment)
            return fragment
        }

        override fun getCount(): Int {
            return 2
        }

    }

    override fun onStart() {
         super.onStart()

        // When view is null, none of the handlers below are installed.
        if(this.view == null) return

        parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setCustomTabView(GenderTabItemCreator)
        parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setOnTabClickListener(object: SmartTabLayout.OnTabClickListener{
            override fun onTabClicked(index: Int) {
                parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).currentItem = index
            }
        })
        val tabViewPagerAdapter = TabPagerAdapter(childFragmentManager)
        parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).adapter = tabViewPagerAdapter
        parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setViewPager(parent.findViewById(R.id.groupChatMemberViewPager))

        //规则：默认先选中男神”，如果自己为男性，则反向默认选中“女神
        val me = UserModelRepositoryGlue.getInstance().peekUser()
        // A missing user (null) also fails this test, so the pager opens on position 1 unless the
        // current user has gender 1.
        if (me?.gender != 1) { //不是男神时，默认选中男神
            parent.findViewById<ViewPager>(R.id.groupChatMemberViewPager).currentItem = 1
        }

        parent.findViewById<TextView>(R.id.tvSure).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Walks the map in insertion order and appends gender-1 users last, so a selection
                // order of A(1), B(0), C(1) gives B, A, C.
                val sortList = ArrayList<UserModel>()
                val maleList = ArrayList<UserModel>()  // 把男生放到队列后面
                for (value in selectedUserArray.values) {
                    if (value.gender == 1) {
                        maleList.add(value)
                    } else {
                        sortList.add(value)
                    }
                }
                sortList.addAll(maleList)

                onConfirm?.invoke(sortList)
                dismiss()
            }
            job.attachToView(v)
        }

        parent.findViewById<TextView>(R.id.tvClearAll).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Unlike confirm, this keeps the dialog open and reports an empty list at once;
                // distinct makes each page refresh only once.
                selectedUserArray.clear()
                updateSureButton()
                (tabViewPagerAdapter.fragments + childFragmentManager.fragments.filterIsInstance<SelectGiftReceiverBaseFragment<*>>()).distinct().forEach {
                    it.refreshList()
                }
                onConfirm?.invoke(emptyList<UserModel>())
            }
            job.attachToView(v)
        }

        reqSendGiftConfig()
        updateSureButton()
    }

    fun updateSureButton() {
        // Hidden with no selection; otherwise the text carries the count, e.g. 3.
        if (selectedUserArray.size > 0) {
            parent.findViewById<TextView>(R.id.tvSure).visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.tvSure).text =
                getString(com.galleza.localmeet.R.string.sure_send_gift_2_more, selectedUserArray.size)
        } else {
            parent.findViewById<TextView>(R.id.tvSure).visibility = View.GONE
        }
    }

    fun reqSendGiftConfig() {
        reqSupervisorScope(GiftApi::class.java, { suspendApi<ApiResult<SendGiftConfigBean>> { getGiftConfig(it) } }, { ->
            val result = this
            // A response without data sets the default of 20; until the response arrives, the
            // limit keeps its earlier value.
            maxReceiver = result.data?.maxReceiver ?: 20
        })
    }

    /**
     * Replaces any earlier selection before showing; if two users share an id, the later entry is
     * kept but stays in the first one's place in the order.
     */
    fun showWithUsers(users: List<UserModel>) {
        selectedUserArray.clear()
        for (e in users) {
            selectedUserArray[e.id] = e
        }
        super.show()
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, com.galleza.localmeet.R.layout.dialog_select_gift_receiver, parent)
        parent.findViewById<ImageView>(R.id.back).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            job.attachToView(v)
        }
        // The window fills the screen from the top, so the title starts below the status bar.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(StatusBarUtils.getStatusBarHeight(context))
    }

    override fun configureWindow(dialog: Dialog) {

        val window = dialog.window
        if (null != window) {

            /**
             * 处理 window 底部区域也就是导航栏区域，露出底部
             */
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0F)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            //顶部居中对齐
            val attributes = window.attributes
            attributes.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            val screenWidth = DisplayUtils.getScreenWidth(window.context)
            val realScreenHeight = DisplayUtils.getRealScreenHeight(window.context)
            // The smaller screen side becomes the width and the larger the height, so the window
            // has portrait size in either orientation: 1080×2400 and 2400×1080 both give 1080 wide
            // and 2400 tall. This also replaces the MATCH_PARENT height set above.
            attributes.width = if (screenWidth < realScreenHeight) screenWidth else realScreenHeight
            attributes.height = if (screenWidth < realScreenHeight) realScreenHeight else screenWidth
            window.attributes = attributes
        }

    }

    /**
     * One instance serves both pages; the view's selected state decides whether a click removes or
     * adds the user.
     */
    private val selectListener = object : UserSelectListener {
        override fun onUserClick(userModel: UserModel, view: View) {
            if (view.isSelected) {
                view.isSelected = false
                selectedUserArray.remove(userModel.id)
            } else {
                // Only adding is limited: with maxReceiver 20 and 20 users chosen, a 21st click
                // shows a toast and leaves both the view and the map unchanged, while removing a
                // user always works.
                if (selectedUserArray.size >= maxReceiver) {
                    ToastUtil.show(getString(com.galleza.localmeet.R.string.max_select_gift_receiver_tips, maxReceiver))
                    return
                }
                view.isSelected = true
                selectedUserArray[userModel.id] = userModel
            }
            updateSureButton()
        }

        override fun isUserSelected(userId: Int) = selectedUserArray.containsKey(userId)
    }

    interface UserSelectListener {
        fun onUserClick(userModel: UserModel, view: View)
        fun isUserSelected(userId: Int): Boolean
    }

    /**
     * A touch outside does not close the dialog; only the back button or confirm closes it.
     */
    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }
}
