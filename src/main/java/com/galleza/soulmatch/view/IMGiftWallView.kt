/*
 * Shows a bottom gift panel: gifts in pages of eight in a view pager, a quantity picker popup, the
 * wallet balance and a send button that hands a copy of the chosen gift to PGiftWall. Touches on
 * the combo button go to the presenter, which reports back through changeComboViewInfo and
 * setComboEnabled. Tapping the panel slides it down 295dp, makes it invisible and calls peekUp.
 * onPause reverses this: it shows the panel, slides it up, refreshes the wallet and calls popUp.
 * The quantity is kept only as the "xN" label text, which both the picker and the send path parse.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.adapter.GiftWallAdapter
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.financial.WalletUtils
import com.galleza.soulmatch.presenter.PGiftWall
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.util.dpToPx
import app.combo.ComboViewInfoCallback
import app.combo.LifecycleListener
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.android.synthetic.main.view_im_gift_wall.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class IMGiftWallView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), ComboViewInfoCallback, LifecycleListener {

    var pGiftWall: PGiftWall? = null

    private var gold = 0
    /**
     * Last gift reported by the adapter's pick callback; the send-layout handler compares it with
     * the adapter's current selection to decide whether the count label must reset to x1.
     */
    private var selectedGift: GiftBean? = null
    private var numSelectPopup: GiftNumSelectPopupWindow? = null

    /**
     * Copied onto every gift sent from this panel.
     */
    var buzId = 1

    private var popUp: () -> Unit = {}
    private var peekUp: () -> Unit = {}

    @SuppressLint("SetTextI18n")
    private val adapter = GiftWallAdapter {
        selectedGift = it
        tvIntimacy.text = context.getString(R.string.chat_git_wall_intimacy, it.intimacyValue.formatFloat())
        setComboEnabled(false)
        MainScope().launch {
            giftWallNum.text = "x1"
        }.attachToView(this@IMGiftWallView)
    }

    init {
        View.inflate(getContext(), R.layout.view_im_gift_wall, this)
        setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                hideWithAnimation()
            }.attachToView(it)
        }
        giftWallViewPager.adapter = adapter
        giftWallCharge.setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                //mine money
                UserChargeDialog(context as FragmentActivity, "8") {
                    updateWallet()
                }.show()
            }.attachToView(it)
        }
        giftWallSendLayout.setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                if (adapter.getSelectedGift() != selectedGift) {
                    giftWallNum.text = "x1"
                }

                // The count is read by dropping the leading "x" from the label, so "x5" gives 5.
                // Empty or non-numeric text falls back to 1.
                val num = try {
                    giftWallNum.text.substring(1).toInt()
                } catch (e: IndexOutOfBoundsException) {
                    1
                } catch (e: NumberFormatException) {
                    1
                }
                // With no gift selected the price is taken as 10.
                val curPrice = adapter.getSelectedGift()?.gold ?: 10
                // A gift's own maxNum wins; otherwise, for example, a max gold of 1000 at price 50
                // allows 20, and a price of zero or less divides by 10 instead.
                val maxNum = adapter.getSelectedGift()?.maxNum
                        ?: GiftResourceManager.manager.getMaxGold() / if (curPrice > 0) curPrice else 10
                giftSendNumArrow.isSelected = true
                // Kept in a field so hideWithAnimation can dismiss it; the dismiss listener clears
                // the field and the arrow state.
                numSelectPopup = GiftNumSelectPopupWindow(context, this@IMGiftWallView).apply {
                    setOnDismissListener {
                        giftSendNumArrow.isSelected = false
                        numSelectPopup = null
                    }
                    filterItems(num, maxNum)
                    setOnNumSelected { selectNum ->
                        giftWallNum.text = "x$selectNum"
                        // Intimacy scales with the chosen count, e.g. 1.5 per gift × 3 shows 4.5.
                        tvIntimacy.text = context.getString(R.string.chat_git_wall_intimacy, adapter.getSelectedGift()?.intimacyValue?.times(selectNum)?.formatFloat())
                    }
                }
                numSelectPopup?.showAtAnchor(giftWallNumLayout)
            }.attachToView(it)
        }
        giftWallSend.setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Count and buzId are written to the safeCopy result, not to adapter.getSelectedGift()
                // itself.
                adapter.getSelectedGift()?.safeCopy()?.also { gift ->
                    gift.num = try {
                        // Same label parsing as the picker: "x3" sends 3, and unreadable text
                        // sends 1.
                        giftWallNum.text.substring(1).toInt()
                    } catch (e: IndexOutOfBoundsException) {
                        1
                    } catch (e: NumberFormatException) {
                        1
                    }
                    gift.buzId = buzId
                    // Nothing is sent when no gift is selected or no presenter is set.
                    pGiftWall?.sendGift(gift)
                }
            }.attachToView(it)
        }
        setupComboView()
        loadGiftList()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupComboView() {
        // The empty formatter keeps the ring from drawing any progress text.
        giftComboProgress.setProgressFormatter(EmptyProgressFormatter)
        // Returns false without a presenter, so the touch is not consumed.
        giftWallCombo.setOnTouchListener { view, motionEvent ->
            pGiftWall?.onTouch(view, motionEvent) ?: false
        }
    }

    private fun hideWithAnimation() {
        // Combo state and any open picker are cleared before the panel slides away.
        pGiftWall?.resetCombo()
        numSelectPopup?.dismiss()
        // TranslateAnimation only moves the drawing, so the view is made invisible when the
        // animation ends; otherwise it would snap back into place.
        TranslateAnimation(0F, 0F, 0F, dpToPx(295F)).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    visibility = View.INVISIBLE
                    peekUp()
                }

                override fun onAnimationStart(animation: Animation?) {}
            })
            startAnimation(this)
        }
    }

    private fun loadGiftList() {
        val gifts = GiftResourceManager.manager.getNormalGifts()
        // With no gifts the pager keeps no pages and the tab strip stays unbound.
        if (gifts.isEmpty()) {
            return
        }
        // Splits the list into pages of eight and keeps a short last page, so 19 gifts give pages
        // of 8, 8 and 3.
        adapter.setGifts(gifts.windowed(8, 8, true))
        giftWallTab.setViewPager(giftWallViewPager)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Uses the reported visibility, so the combo also follows changes passed down from an
        // ancestor.
        pGiftWall?.setComboVisible(visibility == View.VISIBLE)
    }

    override fun onPause() {
        // Made visible first so the slide up from 295dp below can be seen.
        visibility = View.VISIBLE
        TranslateAnimation(0F, 0F, dpToPx(295F), 0F).apply {
            duration = 200
            startAnimation(this)
        }
        updateWallet()
        popUp()
    }

    override fun updateWallet() {
        // The balance arrives in a callback; both the field and the label are set from it.
        WalletUtils.getWalletDetails {
            gold = it.gold
            giftWallGoldNum.text = "${it.gold}"
        }
    }

    override fun changeComboViewInfo(picUrl: String?, count: Int?, progress: Int?) {
        // A null argument leaves that part of the combo display unchanged.
        picUrl?.let { giftComboPic.setImageURI(it) }
        count?.let { giftComboNum.text = "x$it" }
        progress?.let { giftComboProgress.setProgress(it) }
    }

    override fun setComboEnabled(enabled: Boolean) {
        // INVISIBLE keeps the button's layout space, so the views around it do not shift.
        giftWallCombo.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    private object EmptyProgressFormatter : CircleProgressBar.ProgressFormatter {
        override fun format(progress: Int, max: Int): String = ""
    }

    // Whole values are shown without a fractional part
    private fun Float.formatFloat(): String = when {
        // 2.5 gives "2.5" and 3.0 gives "3".
        this - this.toInt() > 0 -> "$this"
        else -> "${this.toInt()}"
    }
}
