/*
 * Fills one friend row with an avatar, a nickname, an ID line and a click that opens that user's
 * profile, then keeps the medal and name colour in step with the user's repository data. The
 * holder is its own LifecycleOwner, and the lifecycle comes from an AttachedLiveDataOwner tied to
 * itemView. Each bind first calls clearLiveData on that helper. It then starts a fresh observeUser
 * call with this holder as owner and stores the result under the key "user".
 */
package com.galleza.soulmatch.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.cache.attachToView
import app.lifecycle.AttachedLiveDataOwner
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.trimSpecial
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class FriendListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {

    private val avatarView = itemView.findViewById<SafetySimpleDraweeView>(R.id.friendListAvatar)
    private val medalView = itemView.findViewById<MedalView>(R.id.friendListMedalView)
    private val nameView = itemView.findViewById<TextView>(R.id.friendListName)
    private val idView = itemView.findViewById<TextView>(R.id.friendListId)
    /**
     * Built from itemView; its lifecycle is the one getLifecycle returns, so observers registered
     * with this holder follow it.
     */
    private val lifecycleHelper = AttachedLiveDataOwner(itemView)

    override fun getLifecycle(): Lifecycle {
        return lifecycleHelper.lifecycle
    }

    @SuppressLint("SetTextI18n")
    open fun bind(bean: UserFriendEntity) {
        // Runs before anything else in bind, ahead of the new observation registered at the end.
        lifecycleHelper.clearLiveData()

        avatarView.loadAvatar(bean.portrait, bean.gender, true)
        val nickName = bean.nick
                .trimSpecial()
        // If trimSpecial leaves the nick blank, the row falls back to the ID, e.g. targetId 1024
        // gives "用户1024".
        nameView.text = if (nickName.isNotBlank()) nickName
        else "用户${bean.targetId}"

        idView.text = "ID: ${bean.targetId}"
        itemView.setOnClickListener { view ->
            // Ignore clicks that come too quickly after the previous one
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // The profile screen is started from a Main-dispatcher coroutine, which attachToView
            // then ties to the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoActivity.Builder(itemView.context, bean.targetId)
                        .start()
            }.attachToView(view)
        }
        // observeUser is given this holder as LifecycleOwner, so updates follow lifecycleHelper's
        // lifecycle.
        val data: LiveData<UserModelWrapper> =
                UserModelRepositoryGlue
                        .getInstance(bean.targetId)
                        .observeUser(this, Observer<UserModelWrapper> { data ->
                            data?.let {
                                medalView.setUser(
                                        data.user.toModel())
                                nameView.setUserNameColor(data.user.isVip)
                            }
                        })
        // Stores the new LiveData under the key "user" in the helper that the next bind clears
        // first.
        lifecycleHelper.replaceLiveData("user", data)
    }
}
