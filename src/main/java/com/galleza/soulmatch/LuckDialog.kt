/*
 * A bottom dialog lists the given users, all selected at the start, and sends one batch request to
 * the users still selected. initContent inflates the layout, reports an open event, sets the
 * content height, connects LuckUserGroupView's selection callback to onUserSelect, and sets up the
 * close and submit handlers. onUserSelect adds or removes a user from selectedUsers and keeps the
 * submit button enabled only while at least one user remains. The companion check fetches the fate
 * list and returns either a dialog or null, so the caller decides whether to show it.
 */
package com.galleza.soulmatch

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.global.ToastUtil
import app.click.ClickGuard
import app.http.api.BatchSendParam
import app.http.api.MessageBatchApi
import app.cache.attachToView
import app.network.intercept.ApiResult
import app.http.api.FateList
import com.cynorex.network.suspendApi
import com.galleza.localmeet.R
import com.galleza.soulmatch.track.LuckDialogPresent
import com.galleza.soulmatch.track.LuckDialogTease
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.GiftAnimDialog
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.async

class LuckDialog(
    fragmentActivity: FragmentActivity,
    private val userList: List<UserModel>
) : BottomBaseDialog(fragmentActivity) {

    /**
     * Filled with all of userList in initContent, changed by onUserSelect, and read when submit is
     * tapped.
     */
    private val selectedUsers = ArrayList<UserModel>()

    /**
     * contains and remove use UserModel equality, so two equal models count as the same selection.
     */
    fun onUserSelect(it: UserModel) {
        if (selectedUsers.contains(it)) {
            this@LuckDialog.selectedUsers.remove(it)
            // Only the removal that empties the list disables submit; with 3 selected, the third
            // removal does it.
            if (selectedUsers.isEmpty()) {
                parent.findViewById<TextView>(R.id.luckSubmit).isEnabled = false
            }
        } else {
            this@LuckDialog.selectedUsers.add(it)
            parent.findViewById<TextView>(R.id.luckSubmit).isEnabled = true
        }
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_luck, parent)
        //上报 打开一键搭讪弹窗
        LuckDialogPresent().let { present ->
            present.bind(userList.map { user -> user.id })
            present.send()
        }
        parent.findViewById<ConstraintLayout>(R.id.luckContent).apply {
            // Uses 365dp for more than 3 users and 260dp otherwise; 4 users gives 365dp and 3
            // users gives 260dp.
            layoutParams?.height = if (userList.size > 3) dpToPxInt(365) else dpToPxInt(260)
        }
        parent.findViewById<LuckUserGroupView>(R.id.luckGroupView).apply {
            onUserSelect = this@LuckDialog::onUserSelect
        }
        // Every user starts selected, so a submit with no taps sends to all of them.
        selectedUsers.addAll(userList)
        parent.findViewById<LuckUserGroupView>(R.id.luckGroupView).apply {
            setUserGroup(userList)
        }
        parent.findViewById<ImageView>(R.id.luckClose).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // The dismiss coroutine runs on the main thread and is attached to the tapped view.
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(it)
        }
        parent.findViewById<TextView>(R.id.luckSubmit).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // With nothing selected, no request is made and the dialog stays open.
                if (selectedUsers.isNotEmpty()) {
                    requestWithLifecycle(MessageBatchApi::class.java, reqAction = {
                        suspendApi { batchSend(BatchSendParam(selectedUsers.map { user -> user.id }), it) }
                    }, success = block@{
                        // If sendGiftAnimate or peerIds is null, the block returns before tracking
                        // or dismissing, so the dialog stays open.
                        val animKey = data?.sendGiftAnimate ?: return@block
                        val peerIds = data?.peerIds ?: return@block
                        LuckDialogTease().let { present ->
                            present.bind(peerIds)
                            present.send()
                        }
                        // A blank animation key skips the gift animation, but the dialog is still
                        // dismissed.
                        if (animKey.isNotBlank()) GiftAnimDialog.push2DialogQueue(animKey, 2)

                        dismiss()
                    }, fail = {
                        ToastUtil.show(message.takeIf { !it.isNullOrBlank() } ?: "一键搭讪失败")
                    })
                }
            }.attachToView(it)
        }
    }

    /**
     * Touching outside never closes the dialog; only the close button or a successful send does.
     */
    override fun isDismissOnTouchOutside(): Boolean = false

    /**
     * The enter and exit animations both load no_anim.
     */
    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    fun isDismissOnDoubleBack(): Boolean = false

    fun dialogStyle(): Int = 1

    companion object {

        // Loads the fate list and builds the dialog only when the server asks for it to pop up
        val check = { topActivity: FragmentActivity, scope: CoroutineScope ->
            scope.async {
                try {
                    // A null result comes from any exception, from isNeedPop not being true, or
                    // from a null user list.
                    val result = suspendApi<ApiResult<FateList>> { RetrofitManager.create(MessageBatchApi::class.java).getFateList(it) }
                    result.data?.users?.takeIf { result.data?.isNeedPop == true }?.let { users -> LuckDialog(topActivity, users) }
                } catch (e: Exception) { null }
            }
        }
    }
}
