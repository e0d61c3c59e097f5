/*
 * Shows one horizontal row of user items, each an inflated item_luck layout with an avatar, a
 * shortened nickname and a selection marker. setUser adds one item per user with 15dp gaps between
 * them. Each item's ItemViewHolder binds its user. On a click that ClickGuard lets through, the
 * holder toggles the marker and reports the user through the row's onUserSelect.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.dpToPx
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToView
import app.click.ClickGuard

class LuckUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val holders = arrayListOf<ItemViewHolder>()
    var onUserSelect: ((UserModel) -> Unit) = {}
    init {
        // Only the top padding is set, to 25dp; the other sides keep their current values.
        setPadding(paddingLeft, dpToPxInt(25), paddingRight, paddingBottom)
        orientation = HORIZONTAL
    }

    fun setUser(list: List<UserModel>) {
        list.forEachIndexed { index, userModel ->
            if (index != 0) {
                // A fixed-width spacer goes before every item except the first, so three users
                // produce two gaps.
                addView(Space(context), LayoutParams(dpToPxInt(15), 0))
            }
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_luck, this@LuckUserView, false)
            addView(view)
            ItemViewHolder(view).apply {
                bind(userModel)
                holders.add(this)
            }
        }
    }

    private inner class ItemViewHolder(view: View) {
        private val avatarView: SafetySimpleDraweeView = view.findViewById(com.galleza.soulmatch.R.id.luckAvatar)
        private val nameView: TextView = view.findViewById(com.galleza.soulmatch.R.id.luckName)
        private val selectorView: ImageView = view.findViewById(com.galleza.soulmatch.R.id.luckSelector)
        private var user: UserModel? = null

        init {
            view.setOnClickListener { clickedView ->
                if (ClickGuard.isFastClick(clickedView)) return@setOnClickListener
                // The toggle runs on the main thread. isShown also checks every ancestor's
                // visibility. INVISIBLE keeps the marker's space, so the item's size does not
                // change.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    if (selectorView.isShown) {
                        selectorView.visibility = View.INVISIBLE
                    } else {
                        selectorView.visibility = View.VISIBLE
                    }
                    // The callback fires on both select and deselect, and it is read from the row
                    // at click time. If bind has not yet set a user, no callback happens.
                    user?.let { onUserSelect(it) }
                }
                job.attachToView(clickedView)
            }
        }

        fun bind(user: UserModel) {
            this.user = user
            avatarView.loadAvatar(user.portrait, user.gender, radius = dpToPx(6f))
            nameView.text = user.nick.ellipsizeWith(5)
        }
    }

}
