/*
 * Bottom dialog that offers three choices: close, open the top-up dialog, or open the user task
 * web page. initContent inflates the layout into the parent given by BottomBaseDialog and wires
 * the three buttons. Each button ignores fast repeat clicks, then runs its action in a main-thread
 * coroutine attached to the clicked view, and ends by calling dismiss(). The remaining overrides
 * set plain animations and the dismissal rules.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.galleza.localmeet.R

import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 消息聊天不足充值弹窗
 *
 */
class MessageChargeDialog(activity: FragmentActivity, private val tips:String):
	BottomBaseDialog(activity) {
	override fun initContent(parent: FrameLayout) {
		View.inflate(parent.context, R.layout.dialog_message_charge, parent)

		// A blank tips string keeps the tip text that the layout already has.
		if (tips.isNotBlank()) {
			parent.findViewById<TextView>(com.galleza.soulmatch.R.id.tvTip).text = tips
		}
		parent.findViewById<ImageView>(com.galleza.soulmatch.R.id.close).setOnClickListener { view ->
			// ignore repeated fast clicks
			if (ClickGuard.isFastClick(view)) {
				return@setOnClickListener
			}
			GlobalScope.launch(Dispatchers.Main) {
				dismiss()
			}.attachToView(view)
		}

		parent.findViewById<TextView>(com.galleza.soulmatch.R.id.chargeMoney).setOnClickListener { view ->
			if (ClickGuard.isFastClick(view)) {
				return@setOnClickListener
			}
			GlobalScope.launch(Dispatchers.Main) {
				// The top-up dialog is only shown while the activity is still alive; otherwise
				// only a warning is logged. In both cases the dialog is then dismissed.
				if (act.isFinishing || act.isDestroyed) {
					Logger2.logw("MessageChargeDialog context error")
				} else {
					UserChargeDialog(act, "9").show()
				}
				dismiss()
			}.attachToView(view)
		}

		parent.findViewById<TextView>(com.galleza.soulmatch.R.id.chargeFree).setOnClickListener { view ->
			if (ClickGuard.isFastClick(view)) {
				return@setOnClickListener
			}
			GlobalScope.launch(Dispatchers.Main) {
				// The page opens with the clicked view's context before this dialog goes away.
				InKeWebActivity.openLink(
					view.context,
					WebKitParam(H5Url.USER_TASK.url, true)
				)
				dismiss()
			}.attachToView(view)
		}
	}

	/**
	 * Enter and exit load the same resource, so showing and hiding look the same.
	 */
	override fun createEnterAnimation(): Animation {
		return AnimationUtils.loadAnimation(getContext(), R.anim.no_anim)
	}

	override fun createExitAnimation(): Animation {
		return AnimationUtils.loadAnimation(getContext(), R.anim.no_anim)
	}

    override fun getGravity(): Int {
        return 1
    }

	override fun isStatusBarTransparent(): Boolean {
		return true
	}

	/**
	 * Touches outside do not close it, so only one of the three buttons can dismiss it.
	 */
	override fun isDismissOnTouchOutside(): Boolean {
		return false
	}
}
