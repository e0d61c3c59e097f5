/*
 * Binds a fan row in the friend list and sets a follow button whose look depends on the relation
 * field. Only a "befollow" relation gets an unselected follow button with a click handler. Tapping
 * it, once past the fast-click guard, calls SocialActions.follow on the main thread. When that
 * result is true, the holder waits one second on the Default dispatcher and then refreshes social
 * and friend-type data in UserModelRepositoryGlue.
 */
package com.galleza.soulmatch.adapter

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.click.ClickGuard
import app.cache.attachToView
import social.api.SocialActions
import com.galleza.localmeet.R
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FansViewHolder(itemView: View) : FriendListViewHolder(itemView) {

    val followBtn = itemView.findViewById<TextView>(R.id.friendListFollowBtn)

    override fun bind(bean: UserFriendEntity) {
        super.bind(bean)
        when (bean.relation) {
            "befollow" -> {
                followBtn.setText(R.string.user_follow)
                followBtn.isSelected = false
                followBtn.setOnClickListener {
                    if (!ClickGuard.isFastClick(it)) {
                        // The launched job is attached to the tapped button through attachToView.
                        GlobalScope.launch(Dispatchers.Main) {
                            SocialActions.follow(bean.targetId).observeOnce {
                                if (it) {
                                    this@FansViewHolder.lifecycleScope.launch(Dispatchers.Default) {
                                        val userModelRepositoryGlue = UserModelRepositoryGlue.getInstance()
                                        // 等待一秒后再刷新
                                        delay(1000)
                                        userModelRepositoryGlue.refreshSocial()
                                        userModelRepositoryGlue.refreshFriendTypes()
                                    }
                                }
                            }
                        }.apply { attachToView(it) }
                    }
                }
            }
            else -> {
                // Any other relation, including null, shows the followed text with the button
                // selected.
                followBtn.setText(R.string.user_followed)
                followBtn.isSelected = true
            }
        }
    }
}
