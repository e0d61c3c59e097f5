/*
 * Shows a first-charge offer dialog with a close button, a button that opens the charge dialog and
 * a button that opens the user task web page. Each button first checks ClickGuard, then runs its
 * work in a main-dispatcher coroutine attached to the clicked view. Both action buttons dismiss
 * this dialog and send FirstChargeClickTrack, which marks the chosen option with "1" or "0".
 */
package com.galleza.soulmatch.user.charge

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity

import com.galleza.localmeet.R
import com.galleza.soulmatch.R as SoulmatchR
import com.galleza.soulmatch.track.FirstChargeClickTrack
import com.galleza.soulmatch.track.FirstChargePostTrack
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserFirstChargeDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    val source: String? = null

    override fun getGravity(): Int = 1

    override fun isStatusBarTransparent(): Boolean = true

    /**
     * Neither cancelling nor an outside touch closes the dialog, so the close button below
     * dismisses it explicitly.
     */
    override fun isDialogCancelable(): Boolean = false

    override fun isDismissOnTouchOutside(): Boolean = false

    override fun createEnterAnimation(): Animation {
        // Enter and exit both load the same no_anim resource.
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    /**
     * The layout is inflated straight into parent, so the lookups below search the new content
     * through parent.
     */
    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_user_first_charge, parent)

        // Each click is ignored when the guard reports a repeated click
        parent.findViewById<ImageView>(SoulmatchR.id.first_charge_close).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                dismissAllowingStateLoss()
            }.attachToView(it)
        }

        parent.findViewById<View>(SoulmatchR.id.first_charge_go).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // The charge dialog is shown before this one is dismissed, using this dialog's
                // act.
                UserChargeDialog(act, "9").show()
                dismissAllowingStateLoss()
                FirstChargeClickTrack("1", source).send()
            }.attachToView(it)
        }
        parent.findViewById<View>(SoulmatchR.id.first_charge_task).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // Uses the clicked view's context to open the task page, then dismisses and sends
                // the track marked "0".
                InKeWebActivity.openLink(it.context, WebKitParam(H5Url.USER_TASK.url, true))
                dismissAllowingStateLoss()
                FirstChargeClickTrack("0", source).send()
            }.attachToView(it)
        }
        // Sent each time initContent runs, before any button is clicked.
        FirstChargePostTrack(source).send()
    }
}
