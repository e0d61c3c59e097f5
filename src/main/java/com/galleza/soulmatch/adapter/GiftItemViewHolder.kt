/*
 * Shows one gift cell in the gift wall: picture, name, price, an optional badge and a combo
 * marker, with a looping animation while selected. Instances come only from create, which inflates
 * item_gift_wall and passes in the selection callback. Both a click and a bind with selected =
 * true go through onSelect rather than highlighting directly. The receiver of onSelect then
 * decides when to call updateSelection on this holder and on the one it replaces.
 */
package com.galleza.soulmatch.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.attachToView
import app.click.ClickGuard
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.localmeet.R.id
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftItemViewHolder private constructor(view: View,
                         private val onSelect: (GiftBean, GiftItemViewHolder) -> Unit) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * The constructor is private, so this is the only way to build a holder; the layout is
         * inflated without attaching it to parent.
         */
        fun create(parent: ViewGroup,
                   selectCallback: (GiftBean, GiftItemViewHolder) -> Unit): GiftItemViewHolder {
            val holder = GiftItemViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_gift_wall, parent, false),
                    selectCallback
            )
            return holder
        }
    }

    /**
     * One animation instance per holder, reused across binds and stopped in
     * updateSelection(false).
     */
    private val breathAnimation = AnimationUtils.loadAnimation(view.context, R.anim.gift_breath_anim)

    @SuppressLint("SetTextI18n")
    fun bind(giftData: GiftBean, selected: Boolean) {
        // Child views are looked up with findViewById on every bind and every selection change
        // rather than held in fields.
        itemView.findViewById<SafetySimpleDraweeView>(id.giftItemPic).setImageURI(giftData.image)
        itemView.findViewById<TextView>(id.giftItemName).text = giftData.name
        // The price is the gold value with a suffix, e.g. gold 520 shows "520钻石".
        itemView.findViewById<TextView>(id.giftItemGoldNum).text = "${giftData.gold}钻石"
        itemView.setOnClickListener { view ->
            // Ignore clicks that come too quickly after the previous one
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // onSelect runs later in a Main-dispatcher coroutine, not inside the click callback
            // itself.
            GlobalScope.launch(Dispatchers.Main) {
                onSelect(giftData, this@GiftItemViewHolder)
            }.attachToView(view)
        }

        // Only the first entry of giftBadgeId is read, so the list needs at least one element. A
        // null icon URL becomes "", which hides the badge below.
        val url = GiftResourceManager.manager.getBadgeIcon(giftData.giftBadgeId[0]) ?: ""
        if (url.isNotBlank())
            itemView.findViewById<SimpleDraweeView>(id.giftItemBadge).run {
                setImageURI(url)
                visibility = View.VISIBLE
            }
        else
            itemView.findViewById<SimpleDraweeView>(id.giftItemBadge).run {
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so cells with
                // and without badges line up.
                visibility = View.INVISIBLE
            }

        // A gift counts as combo only when its type equals GiftType.COMBO.value; any other type
        // hides the marker.
        if (giftData.type == GiftType.COMBO.value)
            itemView.findViewById<TextView>(id.giftItemCombo).run {
                visibility = View.VISIBLE
            }
        else
            itemView.findViewById<TextView>(id.giftItemCombo).run {
                visibility = View.INVISIBLE
            }

        // A holder bound as the selected gift reports itself through onSelect, so the adapter can
        // move the highlight here. bind clears the highlight of an unselected gift but does not
        // set it itself.
        if (selected) onSelect(giftData, this) else updateSelection(false)
    }

    /**
     * Sets itemView.isSelected, which drives selector drawables. It also starts or stops the
     * breathing animation on the picture.
     */
    fun updateSelection(selected: Boolean) {
        itemView.isSelected = selected
        if (selected) {
            itemView.findViewById<SafetySimpleDraweeView>(id.giftItemPic).startAnimation(breathAnimation)
        } else {
            // Cancels the shared animation and then clears it from the picture, so a recycled
            // holder does not keep pulsing.
            breathAnimation.cancel()
            itemView.findViewById<SafetySimpleDraweeView>(id.giftItemPic).clearAnimation()
        }
    }
}
