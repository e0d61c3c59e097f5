/*
 * Drives the block and report actions for one user profile: a bottom menu offers report and block
 * or unblock, and each choice opens a confirm dialog, a reason list or a free-text sheet. The
 * shared `blocked` flag is seeded from the local view model, refreshed from the server, flipped by
 * the block dialogs and read when the menu is built. `loadBlockStatus` should run before
 * `showMoreMenu` so the menu label matches the server state. Report requests go through
 * `RetrofitManager` with a loading dialog that each request's `reqBack` closes.
 */
package com.galleza.soulmatch

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.http.ApiCommonReportParam
import com.galleza.soulmatch.http.ApiUserBlackStatParam
import com.galleza.soulmatch.http.BlackStat
import com.galleza.soulmatch.http.UserShareBean
import com.galleza.soulmatch.http.UserBlackWrapperBean
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.viewmodel.BlockUserViewModel
import com.cynorex.network.RetrofitManager

import kotlinx.android.synthetic.main.dialog_report_user_reason.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.http.api.BlacklistApi
import app.http.api.ReportApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import app.cache.attachToView
import app.main.common.viewmodel.ViewModelHelper
import app.context.AppContext
import app.click.ClickGuard
import app.global.ToastUtil
import app.log.Logger

/**
 * 拉黑举报处理
 * @param activity 用于dialog等UI处理
 */
class PBlockReport(private val userId: Int, private val activity: FragmentActivity) {
    private val resources: Resources = activity.resources
    /**
     * Obtained through `ViewModelHelper` on the application context, not the activity; the block
     * and unblock calls in `showBlockConfirm` go through it.
     */
    private val viewModel: BlockUserViewModel = ViewModelHelper.of(AppContext.getApplication())[BlockUserViewModel::class.java]

    /**
     * Cached block state for `userId`; it picks the second menu label in `showMoreMenu` and which
     * dialog `showBlockConfirm` opens.
     */
    private var blocked = false

    fun loadBlockStatus() {
        // Sets a local value at once, so the menu has a state before the network answers; a failed
        // request keeps this value and only logs.
        blocked = ViewModelHelper.of(AppContext.getApplication())[BlockUserViewModel::class.java].isBlock(userId)

        // Asks about a one-element list holding `userId` and reads the first entry of the reply,
        // so only a stat equal to `BlackStat.BLACKLIST.value` sets `blocked` to true.
        RetrofitManager.request(BlacklistApi::class.java, { api ->
            suspendApi<ApiResult<UserBlackWrapperBean>> { api.getBlackStat(ApiUserBlackStatParam(listOf(userId)), it) }
        }, success = { result ->
            val data = result.data
            val stat = data?.user?.get(0)?.stat
            blocked = stat == BlackStat.BLACKLIST.value
        }, fail = {
            Logger.info(buildLogMessage("拉黑状态获取失败"))
        }, scope = activity.lifecycleScope)
    }

    /**
     * Free-text report sheet; `reportType` is passed as the first argument of
     * `ApiCommonReportParam`, the slot `showReportMenu` fills with the reported user's id.
     */
    class ReportUserReasonDialog(activity: FragmentActivity, val reportType: Int) : BottomBaseDialog(activity) {

        override fun initContent(parent: FrameLayout) {
            View.inflate(parent.context, R.layout.dialog_report_user_reason, parent)
            // Keeps the confirm button enabled only for 5 to 100 characters and updates the
            // counter; the enabled state is written only when it has to change.
            parent.etReportReason.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        val length = s.length
                        if (parent.btnConfirm.isEnabled) {
                            if (length < 5) {
                                parent.btnConfirm.isEnabled = false
                            }
                        } else {
                            if (length >= 5) {
                                parent.btnConfirm.isEnabled = true
                            }
                        }
                        // The listener is detached around `delete` because the edit fires
                        // `afterTextChanged` again on this watcher; without that it would re-enter
                        // itself. Pasting 120 characters trims to 100 and shows "100/100", but the
                        // button check above still saw 120.
                        if (length > 100) {
                            parent.etReportReason.removeTextChangedListener(this)
                            s.delete(100, length)
                            parent.etReportReason.addTextChangedListener(this)
                        }
                        // Above 100 the counter is clamped, since `length` was taken before the
                        // trim.
                        parent.reasonContentLength.text = if (length > 100) "100/100" else "$length/100"
                    }

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })

            // Fast repeated clicks are ignored; the work runs on the main dispatcher and the job is bound to the view
            parent.btnCancel.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // The dismissal runs in a main-thread coroutine whose job is tied to the button
                // view through `attachToView`.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismissAllowingStateLoss()
                }
                job.attachToView(view)
            }

            parent.btnConfirm.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The loading dialog opens before the request; the reason text is read inside
                    // the request block, when the request is built.
                    val progressDialog = IkLoadingDialog.Builder(activity).show()
                    RetrofitManager.request(ReportApi::class.java, { api ->
                        val content = parent.etReportReason.text.toString()
                        suspendApi<ApiResult<*>> { api.report(ApiCommonReportParam(reportType, content), it) }
                    }, success = {
                        ToastUtil.show(resources.getString(R.string.report_success_tip))
                    }, fail = { result ->
                        if (result.code == 100102) {
                            ToastUtil.show(result.message)
                        } else {
                            ToastUtil.show(resources.getString(R.string.report_fail))
                        }
                    }, reqBack = {
                        progressDialog.dismiss()
                        dismissAllowingStateLoss()
                    }, scope = requireActivity().lifecycleScope)
                }
                job.attachToView(view)
            }
        }

        override fun getGravity() = 1

        override fun createEnterAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

        override fun createExitAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

        /**
         * Touches outside the sheet do not close it; the cancel button or a finished request does.
         */
        override fun isDismissOnTouchOutside() = false

        override fun configureWindow(dialog: Dialog) {
        }

        override fun isStatusBarTransparent() = true
    }

    /**
     * `targetUserId` is the user acted on, while the dialog choice depends only on `blocked`,
     * which is tracked for `userId`.
     */
    fun showBlockConfirm(targetUserId: Int) {
        if (!blocked) {
            IkAlertDialog.Builder(activity).apply {
                setTitle(resources.getString(R.string.tip))
                setMessage(resources.getString(R.string.user_page_block_tips))
                setNegativeButton(resources.getString(R.string.cancel), null)
                setPositiveButton("确认") { dialog, which ->
                    val progressDialog = IkLoadingDialog.Builder(activity).show()
                    // Null emissions are skipped, so the loading dialog stays and `blocked` stays
                    // false until a non-null result arrives.
                    viewModel.blockUser(targetUserId).observe(activity, Observer {
                        it ?: return@Observer
                        blocked = true
                        progressDialog.dismiss()
                    })
                    // The alert closes right away, without waiting for the block result; the
                    // loading dialog stays up instead.
                    dialog.dismiss()
                }
            }.show()
        } else {
            IkAlertDialog.Builder(activity).apply {
                setTitle(resources.getString(R.string.tip))
                setMessage(resources.getString(R.string.block_list_unblock_tips))
                setNegativeButton(resources.getString(R.string.cancel), null)
                setPositiveButton("确认") { dialog, which ->
                    val progressDialog = IkLoadingDialog.Builder(activity).show()
                    // Same pattern as blocking: only a non-null result clears `blocked` and closes
                    // the loading dialog.
                    viewModel.delBlockUser(targetUserId).observe(activity, Observer {
                        it ?: return@Observer
                        blocked = false
                        progressDialog.dismiss()
                    })
                    dialog.dismiss()
                }
            }.show()
        }
    }

    fun showMoreMenu() {
        // The unthemed `getColor` overload is used; the same text color applies to every item and
        // the cancel button.
        val mainColor = resources.getColor(R.color.soul_match_fort_color_333)
        val menuBuilder = IkBottomSheetDialog.MenuBuilder(activity)
        // Item order decides the actions below: position 0 reports and position 1 blocks or
        // unblocks. The second label is chosen from `blocked` when the menu is built, so a later
        // change does not relabel an open menu.
        val items = arrayListOf(
                IkBottomSheetDialog.MenuItem(resources.getString(R.string.user_page_report), mainColor),
                IkBottomSheetDialog.MenuItem(resources.getString(if (blocked) R.string.user_page_unblock else R.string.user_page_block), mainColor)
        )

        menuBuilder.setItems(items, object : IkBottomSheetDialog.OnMenuItemClickListener {
            override fun onSelect(dialog: DialogInterface, position: Int) {
                when (position) {
                    0 -> {
                        showReportMenu(userId)
                    }
                    1 -> showBlockConfirm(userId)
                }
                // The menu closes after either action, whose own dialog is already shown.
                dialog.dismiss()
            }
        })
        menuBuilder.setNegativeButton(resources.getString(R.string.cancel), mainColor, null)
        menuBuilder.create().show()
    }

    fun showReportMenu(reportUserId: Int) {
        val mainColor = resources.getColor(R.color.soul_match_fort_color_333)
        // Each reason string becomes one menu item in array order; the last entry is treated as
        // the free-text option.
        val items = resources.getStringArray(R.array.report).map { IkBottomSheetDialog.MenuItem(it, mainColor) }
        val menuBuilder = IkBottomSheetDialog.MenuBuilder(activity)
        menuBuilder.setItems(items, object : IkBottomSheetDialog.OnMenuItemClickListener {
            override fun onSelect(dialog: DialogInterface, position: Int) {
                // For example, with four reasons, position 3 opens `ReportUserReasonDialog` and
                // positions 0 to 2 send the item's text as the report content.
                if (position == items.size -1) {
                    dialog.dismiss()
                    ReportUserReasonDialog(activity, reportUserId).show()
                }else {
                    val progressDialog = IkLoadingDialog.Builder(activity).show()
                    RetrofitManager.request(ReportApi::class.java, { api ->
                        suspendApi<ApiResult<*>> { api.report(ApiCommonReportParam(reportUserId, items[position].text), it) }
                    }, success = {
                        ToastUtil.show(resources.getString(R.string.report_success_tip))
                    }, fail = { result ->
                        if (result.code == 100102) {
                            ToastUtil.show(result.message)
                        } else {
                            ToastUtil.show(resources.getString(R.string.report_fail))
                        }
                    }, reqBack = {
                        progressDialog.dismiss()
                    }, scope = activity.lifecycleScope)
                    // The reason menu closes at once while the request runs; the loading dialog
                    // stays until `reqBack` closes it.
                    dialog.dismiss()
                }
            }
        })
        menuBuilder.setNegativeButton(resources.getString(R.string.cancel), mainColor, null)
        menuBuilder.create().show()
    }

    fun onUserShared(bean: UserShareBean) {
    }
}
