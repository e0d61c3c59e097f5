/*
 * A slide-up gift panel for group chat that shows gifts in pages of eight, lets the user pick a
 * count in a popup, opens a charge dialog, and passes the chosen gift to the presenter in
 * pGiftWall for sending. Setting pGiftWall loads the gift pages into the ViewPager and links the
 * tab strip to them. The presenter also drives the combo button: touches are forwarded to it, and
 * it pushes picture, count and progress back through changeComboViewInfo. The chosen count is
 * stored only as the "xN" text of giftWallNum and is parsed back whenever it is needed. onPause
 * slides the panel in and refreshes gold, and tapping the panel background slides it out.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.combo.ComboViewInfoCallback
import app.combo.LifecycleListener
import app.cache.attachToView
import app.click.ClickGuard
import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.adapter.GiftWallAdapter
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.financial.WalletUtils
import com.galleza.soulmatch.presenter.PGiftWall
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.util.dpToPx
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GroupChatGiftWallView : ConstraintLayout, ComboViewInfoCallback, LifecycleListener {

    /**
     * Balance from the latest wallet callback in onStop, kept in step with the giftWallGoldNum
     * label.
     */
    private var gold = 0

    var pGiftWall: PGiftWall? = null

        set(value) {
            field = value
            // Assigning a presenter reloads the gift pages at once; assigning null keeps the
            // current pages, because refreshGifts then does nothing.
            refreshGifts()
        }

    /**
     * Gift last tapped in the adapter. When the count popup opens, a mismatch with
     * adapter.getSelectedGift() resets the label to x1.
     */
    private var selectedGift: GiftBean? = null

    /**
     * The open count popup, or null. Its dismiss listener clears it, so hide only dismisses a
     * popup that is still showing.
     */
    private var numSelectWindow: GiftNumSelectPopupWindow? = null

    /**
     * Picking a gift hides the combo button and resets the count to x1, so a count chosen for one
     * gift is not sent with another.
     */
    @SuppressLint("SetTextI18n")
    private val adapter = GiftWallAdapter { gift ->

        selectedGift = gift

        setComboEnabled(false)

        MainScope().launch {
            findViewById<TextView>(R.id.giftWallNum).text = "x1"
        }.attachToView(this@GroupChatGiftWallView)

    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        View.inflate(context, com.galleza.localmeet.R.layout.view_group_chat_gift_wall, this)

        // Only taps that reach the panel itself, and not child views that consume them, hide the
        // panel.
        setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {
                hide()
            }.attachToView(it)
        }

        val giftWallViewPager = findViewById<ViewPager>(R.id.giftWallViewPager)

        giftWallViewPager.adapter = adapter

        findViewById<LinearLayout>(R.id.giftWallCharge).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {
                (context as FragmentActivity).let {
                    val dialog = UserChargeDialog(it, "8")

                    dialog.show()
                }
            }.attachToView(it)

        }

        findViewById<LinearLayout>(R.id.giftWallSendLayout).setOnClickListener {

            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {

                val numImage = findViewById<ImageView>(R.id.giftSendNumArrow)

                val gift = adapter.getSelectedGift()

                // If the adapter's selection differs from the last tapped gift, the count is reset
                // to x1 before it is read.
                if (gift != selectedGift) {

                    findViewById<TextView>(R.id.giftWallNum).text = "x1"

                }

                // The count label reads "xN"; fall back to 1 when it can't be parsed
                var giftNum = try {

                    val giftNumStr = findViewById<TextView>(R.id.giftWallNum).text

                    // subSequence(1, length) drops the leading "x", so "x12" gives 12. An empty
                    // label throws IndexOutOfBoundsException, and "x" or non-digits throw
                    // NumberFormatException.
                    Integer.parseInt(giftNumStr.subSequence(1, giftNumStr.length).toString())

                } catch (e: java.lang.IndexOutOfBoundsException) {

                    1

                } catch (e: NumberFormatException) {

                    1

                }

                // With no gift selected, a unit price of 10 is used.
                val gold = gift?.gold ?: 10

                // The upper limit is the gift's maxNum when set. Otherwise it is the maximum gold
                // divided by the unit price, using 10 when the price is zero or less; for example,
                // 1000 at price 30 gives 33.
                val total = gift?.maxNum
                    ?: (GiftResourceManager.manager.getMaxGold() / if (gold > 0) gold else 10)

                // The arrow stays selected while the popup is open, and the dismiss listener
                // clears it.
                numImage.isSelected = true

                GiftNumSelectPopupWindow(context, this@GroupChatGiftWallView).apply {

                    setOnDismissListener {
                        numImage.isSelected = false
                        numSelectWindow = null
                    }

                    filterItems(giftNum, total)

                    setOnNumSelected {
                        findViewById<TextView>(R.id.giftWallNum).text = "x$it"
                    }

                    numSelectWindow = this

                }

                numSelectWindow?.run {
                    showAtAnchor(findViewById<LinearLayout>(R.id.giftWallNumLayout))
                }
            }.attachToView(it)
        }

        findViewById<TextView>(R.id.giftWallSend).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {

                // Nothing is sent when no gift is selected. The count is parsed the same way as in
                // the count picker, with 1 on failure.
                adapter.getSelectedGift()?.safeCopy()?.apply {

                    val selectGiftNum = try {
                        findViewById<TextView>(R.id.giftWallNum).text.run {
                            Integer.parseInt(subSequence(1, length).toString())
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        1
                    } catch (e: NumberFormatException) {
                        1
                    }

                    num = selectGiftNum

                    buzId = 4

                }?.let {

                    pGiftWall?.sendGift(it)

                }

            }.attachToView(it)

        }

        initComboView()

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initComboView() {
        findViewById<CircleProgressBar>(R.id.giftComboProgress)
            .setProgressFormatter(BlankProgressFormatter)
        // Combo touches go to the presenter. Without one the listener returns false and the event
        // is not consumed.
        findViewById<View>(R.id.giftWallCombo).setOnTouchListener { view, motionEvent ->
            pGiftWall?.onTouch(view, motionEvent) ?: false
        }
    }

    private fun hide() {

        // The combo is reset and the popup closed before the 295dp slide-down starts.
        pGiftWall?.resetCombo()

        numSelectWindow?.dismiss()

        TranslateAnimation(0f, 0f, 0f, dpToPx(295f)).apply {

            this.duration = 200L

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // INVISIBLE keeps the layout space and triggers onVisibilityChanged, which
                    // hides the presenter's combo.
                    visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })

        }.let {

            startAnimation(it)

        }
    }

    private fun refreshGifts() {
        // A null or empty list leaves the existing pages unchanged.
        pGiftWall?.getGiftList()?.takeIf {
            it.isNotEmpty()
        }?.let { giftList ->

            val gifts = giftList.windowed(8, 8, true)
            adapter.setGifts(gifts)

            // The tabs are bound after setGifts so their count matches the new pages.
            findViewById<SmartTabLayout>(R.id.giftWallTab).setViewPager(
                findViewById(R.id.giftWallViewPager)
            )

        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {

        // This is also called when an ancestor's visibility changes; the combo is shown only for
        // VISIBLE.
        pGiftWall?.setComboVisible(visibility == View.VISIBLE)

    }

    // Slides the wall in and refreshes the gold balance
    override fun onPause() {

        // hide leaves the panel INVISIBLE, so it must be made visible before the slide-up can be
        // seen.
        visibility = View.VISIBLE

        TranslateAnimation(0f, 0f, dpToPx(295f), 0f).apply {

            this.duration = 200L

        }.let {

            startAnimation(it)

        }

        // onStop is reused here to refresh the gold balance each time the panel opens.
        onStop()

    }

    override fun onStop() {

        WalletUtils.getWalletDetails { wallet ->

            gold = wallet.gold

            findViewById<TextView>(R.id.giftWallGoldNum).text = "${wallet.gold}"

        }
    }

    fun setUser(user: UserModel) {

        findViewById<GiftWallTopView>(R.id.giftWallTopView).updateSingleUser(user)

    }

    fun setUsers(users: List<UserModel>) {

        findViewById<GiftWallTopView>(R.id.giftWallTopView).updateSelectUsers(users)

        // The presenter receives the selected users' ids in list order.
        pGiftWall?.updateReceivers(users.map { it.id }.toIntArray())

    }

    @SuppressLint("SetTextI18n")
    override fun changeComboViewInfo(url: String?, num: Int?, progress: Int?) {
        // Each non-null argument updates only its own element; a null leaves that element
        // unchanged.
        url?.let { findViewById<SafetySimpleDraweeView>(R.id.giftComboPic).setImageURI(it) }
        num?.let { findViewById<TextView>(R.id.giftComboNum).text = "x$it" }
        progress?.let { findViewById<CircleProgressBar>(R.id.giftComboProgress).progress = it }
    }

    override fun setComboEnabled(enabled: Boolean) {
        // INVISIBLE rather than GONE keeps the combo's space in the layout.
        findViewById<View>(R.id.giftWallCombo).visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Returning an empty string keeps the progress ring free of text.
     */
    private object BlankProgressFormatter : CircleProgressBar.ProgressFormatter {
        override fun format(progress: Int, max: Int): String? {
            return ""
        }

    }
}
