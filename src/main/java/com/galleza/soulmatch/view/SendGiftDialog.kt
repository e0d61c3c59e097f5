/*
 * Shows a centered gift-confirmation dialog with no enter or exit animation, laid out according to
 * the GiftDialogConfig. initContent inflates the view and wires a quantity picker only when the
 * config is sendable and the gift is not a lucky gift. It then normalises gift.num through
 * decor.getCount and calls refreshInfo to fill in the price, intimacy and count labels. The picker
 * writes into the same GiftBean and re-runs refreshInfo, so gift.num drives both the labels and
 * what onConfirm receives.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import common.app.core.gift.GiftDialogConfig
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.R as SoulmatchR
import com.galleza.soulmatch.bean.GiftBean
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SendGiftDialog(
	fragmentActivity: FragmentActivity,
	private val gift: GiftBean,
	private val decor: GiftDialogConfig,
	private val onConfirm: ((GiftBean) -> Unit)?
)
	: BottomBaseDialog(fragmentActivity) {

	/**
	 * Non-null while the quantity picker is showing; the picker's dismiss listener resets it to
	 * null.
	 */
	private var numSelectPopup: GiftNumSelectPopupWindow? = null

	override fun isOverlayAllowed(): Boolean {
		return false
	}

	override fun isStatusBarTransparent(): Boolean = true

	override fun getGravity(): Int {
		return Gravity.CENTER_HORIZONTAL
	}

	override fun createEnterAnimation(): Animation {
		return AnimationUtils.loadAnimation(context, R.anim.no_anim)
	}

	override fun createExitAnimation(): Animation {
		return AnimationUtils.loadAnimation(context, R.anim.no_anim)
	}

	@SuppressLint("SetTextI18n")
	private fun refreshInfo() {
		// A lucky gift in a sendable dialog shows luckyGold unchanged. Every other case shows num
		// times gold with a unit suffix, so num 3 and gold 10 gives 30.
		parent.findViewById<TextView>(SoulmatchR.id.giftPriceText).text =
			if (gift.isFromLuckyGift() && decor.isSendable()) {
				"${gift.luckyGold}"
			} else {
				"${gift.num * gift.gold}" + "钻石"
			}

		parent.findViewById<TextView>(SoulmatchR.id.giftIntimacyText).text = "（亲密度+${gift.num * gift.intimacyValue}℃）"
		parent.findViewById<TextView>(SoulmatchR.id.giftNum).text = "x${gift.num}"
	}

	override fun dismiss() {
		super.dismiss()
		// The picker is closed together with the dialog so it does not outlive it.
		numSelectPopup?.dismiss()
	}

	@SuppressLint("SetTextI18n")
	override fun initContent(parent: FrameLayout) {
		View.inflate(context, R.layout.dialog_send_gift, parent)
		parent.findViewById<SafetySimpleDraweeView>(SoulmatchR.id.giftImg).setImageURI(
			if (gift.giftResId > 0) {
				GiftResourceManager.getSpineResPic(gift.giftResId)
			} else gift.image
		)

		if (decor.isSendable()) {
			if (gift.isFromLuckyGift()) {
				parent.findViewById<ImageView>(SoulmatchR.id.giftNumSelectArrow).visibility = View.GONE
			} else {
				parent.findViewById<LinearLayout>(SoulmatchR.id.giftNumSelectLayout).setOnClickListener { v ->
					if (ClickGuard.isFastClick(v)) {
						return@setOnClickListener
					}
					GlobalScope.launch(Dispatchers.Main) {
						// giftNum shows "x<num>"; fall back to 1 when it can't be parsed
						val old = try {
							val numText = parent.findViewById<TextView>(SoulmatchR.id.giftNum).text
							numText.subSequence(1, numText.length).toString().toInt()
						} catch (e: IndexOutOfBoundsException) {
							1
						} catch (nfe: NumberFormatException) {
							1
						}
						// Integer division of the manager's maximum by the unit price; a maximum
						// of 1000 and a gold of 30 give 33.
						val maxNum = GiftResourceManager.getMaxGold() / gift.gold
						numSelectPopup =
								GiftNumSelectPopupWindow(v.context, parent).apply {
									setOnDismissListener {
										numSelectPopup = null
									}
									filterItems(old, maxNum)
									setOnNumSelected {
										// Mutates the shared GiftBean, so the confirm button later
										// passes this amount to onConfirm.
										gift.num = it
										refreshInfo()
									}
								}

						numSelectPopup?.showAtAnchor(parent.findViewById<LinearLayout>(SoulmatchR.id.giftNumSelectLayout))
					}.attachToView(v)
				}
			}
		} else {
			// Non-sendable dialogs get no picker. The total count shows only for own gifts, and
			// the picker row is INVISIBLE there, keeping its space, or GONE otherwise.
			parent.findViewById<TextView>(SoulmatchR.id.giftTotalNum).visibility =
				if (decor.isOwnGift()) View.VISIBLE else View.GONE
			parent.findViewById<TextView>(SoulmatchR.id.giftTotalNum).text = "共${gift.num}个"
			parent.findViewById<LinearLayout>(SoulmatchR.id.giftNumSelectLayout).visibility =
				if (decor.isOwnGift()) View.INVISIBLE else View.GONE
		}
		parent.findViewById<TextView>(SoulmatchR.id.giftContent).text = decor.getGiftTitle(gift)
		parent.findViewById<TextView>(SoulmatchR.id.giftConfirm).apply {
			text = decor.getButtonText()
			setOnClickListener { v ->
				if (ClickGuard.isFastClick(v)) {
					return@setOnClickListener
				}
				GlobalScope.launch(Dispatchers.Main) {
					onConfirm?.invoke(gift)
					dismiss()
				}.attachToView(v)
			}
		}
		// Runs before refreshInfo, so the first render already shows the config-adjusted count.
		gift.num = decor.getCount(gift.num)
		refreshInfo()
	}
}
