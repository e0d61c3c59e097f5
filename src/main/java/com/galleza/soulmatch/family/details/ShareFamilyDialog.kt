/*
 * Shows a bottom sheet where the user picks a target for sharing the family `familyId`. Each
 * target button fetches share info from `FamilyApi`, checks it, and hands a webpage to the global
 * share client. The link gets channel, version, target, user and family query parameters added.
 * Every button first passes `ClickGuard`, then runs on a main-thread coroutine attached to the
 * clicked view. The dialog closes by clicking its own cancel button, either when a share starts or
 * after the friends dialog opens.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupShareInfoBean
import app.family.share.ShareFamilyData
import share.core.ShareListener.ShareListenerAdapter
import app.share.content.WebpageContent
import app.click.ClickGuard
import app.global.ToastUtil
import app.log.Logger2
import app.channel.ChannelUtil
import app.login.UserManager
import com.galleza.localmeet.R
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.base.share.core.ShareTarget
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage
import com.quavatro.cyvozo.mechanism.newshare.ShareClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Dialog to select share to
 * @param act
 * @param familyId
 */
class ShareFamilyDialog(act: FragmentActivity, val familyId: Int) : BottomBaseDialog(act) {

    /**
     * The view lookups are lazy, so they run on first use in `initContent`, which inflates the
     * layout before reading any of them.
     */
    private val cancelView by lazy {
        parent.findViewById<TextView>(R.id.inviteCancel)
    }
    private val qqView by lazy {
        parent.findViewById<LinearLayout>(R.id.inviteWithQQ)
    }

    private val qzoneView by lazy {
        parent.findViewById<LinearLayout>(R.id.inviteWithQZone)
    }

    private val wechatView by lazy {
        parent.findViewById<LinearLayout>(R.id.inviteWithWechat)
    }

    private val momentView by lazy {
        parent.findViewById<LinearLayout>(R.id.inviteWithMoment)
    }

    private val friendsView by lazy {
        parent.findViewById<LinearLayout>(R.id.inviteWithFriends)
    }

    /**
     * The request runs under the activity's lifecycle, so nothing happens once `activity` is null.
     * The target is only passed through to `shareWithParams`.
     */
    private fun reqShareFamilyData(fid: Int, target: ShareTarget) {
        activity?.let {
            it.requestWithLifecycle(FamilyApi::class.java,
                    {
                        // Wraps the callback-style `fetchShareInfo` call in a suspending call that
                        // returns an `ApiResult`.
                        suspendApi<ApiResult<ApiChatGroupShareInfoBean>> { c -> fetchShareInfo(fid, c) }
                    },
                    {
                        this.data?.let {
                            // Title, content, icon and url must all be non-empty; if any one is
                            // blank, the user sees the failure toast. A null `data` shows nothing
                            // at all.
                            if (it.title.isNotEmpty() && it.content.isNotEmpty() && it.icon.isNotEmpty() && it.url.isNotEmpty()) {
                                shareWithParams(ShareFamilyData(it.title, it.content, it.icon, it.url, fid), target)
                            } else {
                                ToastUtil.show(this@ShareFamilyDialog.getString(R.string.family_get_share_info_fail))
                            }
                        }
                    },
                    {
                        // A failed request shows the same toast as incomplete share info.
                        ToastUtil.show(this@ShareFamilyDialog.getString(R.string.family_get_share_info_fail))
                    }
            )
        }
    }

    /**
     * Opens the friends chat-list dialog, then closes this one by clicking cancel.
     */
    private fun showInviteFriendsDialog() {
        activity?.let {
            FamilyInviteFriendsChatListDialog(it).show()
        }
        // Goes through the cancel listener, so the close still passes `ClickGuard` and
        // `dismissIfCancelable`.
        cancelView.performClick()
    }

    private fun shareWithParams(data: ShareFamilyData, target: ShareTarget) {
        val title = data.title
        val content = data.content
        val url = data.url
        val ch = ChannelUtil.getChannelCode()
        val cv = ChannelUtil.getClientVersion()
        val share_id = UserManager.ins().uid
        val fid = data.fid
        val uid = UserManager.ins().uid
        // Adds parameters with `&`, so `url` is expected to already have a query. Example:
        // `x?a=1`, channel `c1`, version `5`, target QQ, uid 7, family 3 gives
        // `x?a=1&cc=c1&cv=5&share_channel=QQ&share_id=7&familyId=3&uid=7`. Both `share_id` and
        // `uid` are the current user id.
        val finalUrl = "$url&cc=$ch&cv=$cv&share_channel=$target&share_id=$share_id&familyId=$fid&uid=$uid"
        val webpage = WebpageContent(title, content, finalUrl)
        webpage.thumb = ShareImage(data.icon)

        // The target's string form names the channel in the link, and the same target picks the
        // share client route.
        ShareClients.getGlobalShareClient().share(act, target, webpage, object : ShareListenerAdapter() {
            override fun onShareStart(target: ShareTarget?) {
                // Closes the dialog as soon as the share starts, before any result arrives.
                cancelView.performClick()
            }

            // Every result is logged at error level, whatever its code.
            override fun notifyResult(target: ShareTarget?, code: Int, extra: Throwable?) {
                Logger2.error(buildLogMessage("type=$target, code=$code, error=$extra"))
                // Only 200, 201 and 202 show a toast; any other code shows nothing.
                when (code) {
                    200 -> ToastUtil.show("分享成功")
                    201 -> ToastUtil.show("分享取消")
                    202 -> ToastUtil.show("分享失败")
                }
            }
        })
    }

    /**
     * Inflates the layout into `parent` before any listener is set, because the listeners read the
     * lazy views.
     */
    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_share_family, parent)
        // Swallow clicks on the content area
        parent.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {

                }.attachToView(it)
            }
        }

        /**
         * Cancel Btn
         */
        cancelView.setOnClickListener {
            // Cancel closes the dialog only when it is cancelable.
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    dismissIfCancelable()
                }.attachToView(it)
            }
        }

        // The four share buttons differ only in the `ShareTarget` they pass.
        qqView.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(familyId, ShareTarget.QQ)
                }.attachToView(it)
            }
        }

        qzoneView.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(familyId, ShareTarget.QZONE)
                }.attachToView(it)
            }
        }

        wechatView.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(familyId, ShareTarget.WEIXIN)
                }.attachToView(it)
            }
        }

        momentView.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(familyId, ShareTarget.WEIXIN_MONMENT)
                }.attachToView(it)
            }
        }

        // The friends button opens the in-app chat list instead of an outside share client.
        friendsView.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    showInviteFriendsDialog()
                }.attachToView(it)
            }
        }
    }
}
