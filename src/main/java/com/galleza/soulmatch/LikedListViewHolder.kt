/*
 * Binds one liked-card row from a CardLikeBean: it fills the like count, card picture, relative
 * time, medal, avatar and nickname, then sets two click listeners. A row click hands the card
 * owner's id to onUserClick. A picture click hands the signed-in user's uid and the card id to
 * onCardClick. Both callbacks are nullable and are invoked on the main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickGuard
import app.util2.DateUtils2
import app.login.UserManager
import app.cache.attachToView
import com.galleza.soulmatch.bean.CardLikeBean
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Called again each time the holder is recycled, so views are looked up again and both
     * listeners are replaced; old callbacks and beans are not kept.
     */
    fun bindData(cardBean: CardLikeBean, onUserClick: ((userId: Int) -> Unit)?, onCardClick: ((uid: Int, cardId: Int) -> Unit)?) {
        val likedListLikedNum = itemView.findViewById<TextView>(R.id.likedListLikedNum)
        likedListLikedNum.text = cardBean.cardLikeNum.toString()
        val likedListImg = itemView.findViewById<SafetySimpleDraweeView>(R.id.likedListImg)
        likedListImg.setImageURI(cardBean.cardPic)
        val likedListTime = itemView.findViewById<TextView>(R.id.likedListTime)
        // The current time is read here, so the text stays fixed until the next bind.
        likedListTime.text = DateUtils2.formatTime(System.currentTimeMillis(), cardBean.timestamp)
        val user = cardBean.user
        val likedListMedalView = itemView.findViewById<MedalView>(R.id.likedListMedalView)
        likedListMedalView.setUser(user)
        val likedListAvatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.likedListAvatar)
        likedListAvatar.setImageURI(user.portrait)
        val likedListName = itemView.findViewById<TextView>(R.id.likedListName)
        likedListName.text = user.nick

        // Repeated clicks are ignored; the launched job is tied to the clicked view.
        itemView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // A null callback leaves the launched job with nothing to do.
                onUserClick?.invoke(user.id)
            }.attachToView(it)
        }
        likedListImg.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // The uid comes from UserManager at click time, not from cardBean.user.
                onCardClick?.invoke(UserManager.ins().uid, cardBean.cardId)
            }.attachToView(it)
        }
    }
}
