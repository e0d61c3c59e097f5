/*
 * Shows a bottom dialog with a cancel button and four share buttons (QQ, QZone, WeChat, Moment).
 * initContent inflates the layout, then gives every button and the background one click pattern:
 * ClickGuard.isFastClick drops repeated taps, and the action runs in a coroutine on the main
 * dispatcher that attachToView ties to the tapped view. Each share button sends its ShareTarget to
 * share, which reads data from shareHelper.
 */
package com.quavatro.cyvozo.common.widget.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.share.model.SoulmatchShareSource as ShareSource
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.base.share.core.ShareTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareUserDialog protected constructor(act: FragmentActivity) : BottomBaseDialog(act) {

    /**
     * Each lookup runs only on first access. In this code that first access is in initContent,
     * after the inflate below has added the layout.
     */
    val cancel by lazy { parent.findViewById<TextView>(R.id.inviteCancel) }
    val qq by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQQ) }
    val qzone by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQZone) }
    val wechat by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithWechat) }
    val moment by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithMoment) }
    /**
     * Must be assigned before any share button is tapped, because reading a lateinit property
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var shareHelper: ShareSource

    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_share_user, parent)
        // Setting a listener on the background makes it clickable, so taps there go through the
        // same throttle and do not pass through.
        parent.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // clicks on the background are consumed without action
            }.attachToView(view)
        }
        cancel.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                dismissIfCancelable()
            }.attachToView(view)
        }
        qq.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // The label makes share resolve to the dialog's private method from inside the
                // coroutine lambda.
                this@ShareUserDialog.share(ShareTarget.QQ)
            }.attachToView(view)
        }
        qzone.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                this@ShareUserDialog.share(ShareTarget.QZONE)
            }.attachToView(view)
        }
        wechat.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                this@ShareUserDialog.share(ShareTarget.WEIXIN)
            }.attachToView(view)
        }
        moment.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                this@ShareUserDialog.share(ShareTarget.WEIXIN_MONMENT)
            }.attachToView(view)
        }
    }

    private fun share(target: ShareTarget) {
        val sourceInfo = shareHelper.getShareData()
    }
}
