/*
 * Shows a chat message as a user profile card. bindMessage looks up the user model for the
 * message's userId, fills in the avatar, age, nickname and description, and routes taps on the
 * card to an action from the supplied map. The view fields are lateinit and are assigned only in
 * buildContent, so buildContent must run before bindMessage. buildContent inflates the card into
 * the `other` container, hides content, status and avatar so only the card shows, and clears the
 * item margins.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMOutgoingUserInfoViewHolder(itemView: View) : IMMessageViewHolder(itemView) {

    lateinit var userAvatar: SafetySimpleDraweeView
    lateinit var userGender: TextView
    lateinit var userNick: TextView
    lateinit var userJump: ImageView
    lateinit var userDes: TextView
    lateinit var conBg: ConstraintLayout

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        with(UserModelRepositoryGlue.getInstance(message.userId).user) {
            // When the repository has no user for message.userId, this block is skipped and the
            // views keep whatever text a previous binding left in them.
            this?.run {
                userAvatar.loadAvatar(portrait, gender)
                // The gender badge shows the age as its text, and its background icon shows the
                // gender.
                userGender.text = age.toString()
                userNick.text = nick
                userDes.text = description
                userGender.setBackgroundResource(
                        if (gender == 0) {
                            R.mipmap.ic_message_gender_woman
                        } else {
                            R.mipmap.ic_message_gender_man
                        }
                )
            }
        }
        // The listener is replaced on every bind, so a recycled holder always passes its current
        // message.
        conBg.setOnClickListener {
            // Taps that ClickGuard reports as too fast are dropped before any coroutine is
            // launched.
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // the action registered under key 2048 handles taps on the user card
                actions[2048](message)
            }.attachToView(it)
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        // The layout is inflated into `other`, not into the supplied content frame, which is
        // hidden below.
        View.inflate(itemView.context, R.layout.message_list_incoming_user_info, other)
        userAvatar = other.findViewById(R.id.message_item_incoming_user_info_avatar)
        userGender = other.findViewById(R.id.message_item_incoming_user_info_gender)
        userNick = other.findViewById(R.id.message_item_incoming_user_info_nick)
        userJump = other.findViewById(R.id.message_item_incoming_user_info_jump)
        userDes = other.findViewById(R.id.message_item_incoming_user_info_des_tv)
        conBg = other.findViewById(R.id.message_item_incoming_user_info_con)

        content.visibility = View.GONE
        status.visibility = View.GONE
        avatar.visibility = View.GONE
        other.visibility = View.VISIBLE

        // Margins are zeroed only when the params are RecyclerView.LayoutParams, and any other
        // params are assigned back unchanged.
        itemBg.layoutParams = itemBg.layoutParams.apply {
            if (this is RecyclerView.LayoutParams) {
                setMargins(0, 0, 0, 0)
            }
        }
    }
}
