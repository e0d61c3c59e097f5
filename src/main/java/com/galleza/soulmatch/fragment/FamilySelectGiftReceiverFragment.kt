/*
 * Fills the gift-receiver picker with the members of one family group. A refresh asks FamilyApi
 * for the group's members and puts the creator ahead of them. It then keeps only members of the
 * chosen gender who are not the logged-in user and have a positive userId, and hands them to the
 * base adapter. For each row, bindItemData shows the avatar, name, medal, age, gender badge and
 * role label. When a selection listener is set, it also marks the row's selection state and
 * forwards clicks. The groupId, gender and listener it reads are fields of the base fragment.
 */
package com.galleza.soulmatch.fragment

import android.view.View

import com.galleza.localmeet.R
import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.reqSupervisorScope

import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupMembersBean
import app.cache.BirthdayUtils
import app.cache.attachToView
import app.login.UserManager
import app.click.ClickGuard

import kotlinx.android.synthetic.main.fragment_select_gift_receiver.*
import kotlinx.android.synthetic.main.item_family_select_gift_receiver.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilySelectGiftReceiverFragment : SelectGiftReceiverBaseFragment<FamilyMember>() {

    override fun onRefresh() {
        reqSupervisorScope(FamilyApi::class.java, {
            // The gender argument is 1 only when gender is 1; any other value, 0 included, sends
            // 2.
            suspendApi<ApiResult<ApiChatGroupMembersBean>> { c -> fetchMembers(groupId, 0, 0, if (gender == 1) 1 else 2, c) }
        }, { val result = this
            if (result.data != null) {
                val response = result.data!!
                // Load more is switched on from hasMore, but the list shown is always rebuilt from
                // this single response.
                refreshView.setEnableLoadMore(response.hasMore())
                val members = response.members.toMutableList()
                // The creator is inserted at index 0 before filtering, so when it passes the
                // filter it becomes the first row.
                members.add(0, response.creator)
                val mUsers = ArrayList<FamilyMember>()
                for (member in members) {
                    // Example: with gender 2, a gender-2 creator stays, while the logged-in user's
                    // own entry and any entry with userId 0 are dropped.
                    if (UserManager.ins().uid != member.userId && member.gender == gender && member.userId > 0) {
                        mUsers.add(member)
                    }
                }
                adapter.setItems(mUsers)
                // INVISIBLE rather than GONE keeps the empty view's space in the layout.
                groupChatEmptyView.visibility = if (mUsers.isEmpty()) View.VISIBLE else View.INVISIBLE
            }
        }, {
            // This callback and the last one both empty the list and show the empty view, so those
            // outcomes leave no rows from an earlier refresh.
            adapter.setItems(emptyList())
            groupChatEmptyView.visibility = View.VISIBLE
        }
        ,{
            // Both the refresh and load-more indicators are stopped at once, whichever gesture
            // started the request.
            refreshView.finishRefresh(0)
            refreshView.finishLoadMore(0)
        }, {
            adapter.setItems(emptyList())
            groupChatEmptyView.visibility = View.VISIBLE
        })
    }

    override fun onLoadMore() {
    }


    override fun bindItemData(itemView: View, user: FamilyMember) {
        itemView.groupChatAvatar.loadAvatar(user.portrait, user.gender)
        itemView.groupChatName.text = user.nick.ellipsizeWith()
        itemView.groupChatMedal.setUser(user.toUserModel())
        val birth = user.birth
        // A blank birth, or one shorter than 10 characters, shows 18. For example, "1990" shows
        // 18, while a full date is parsed and turned into an age by BirthdayUtils.
        itemView.groupChatAge.text = "${(if (birth.isBlank() || birth.length < 10) {
            18
        } else {
            BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth))
        })}"
        // Any gender other than 1, including 0, gets the female styling.
        if (user.gender != 1) {
            itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_female)
            itemView.groupChatGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
        } else {
            itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_male)
            itemView.groupChatGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
        }

        // 1: owner, 2: deputy, 3: elder
        when (user.role) {
            1 -> {
                itemView.memberLabel.text = getString(R.string.family_owner_label)
                itemView.memberLabel.setTextColor(itemView.memberLabel.resources.getColor(R.color.family_creator_label_color))
                itemView.memberLabel.setBackgroundResource(R.drawable.bg_family_label_creator)
                itemView.memberLabel.visibility = View.VISIBLE
            }
            2 -> {
                itemView.memberLabel.text = getString(R.string.family_deputy_label)
                itemView.memberLabel.setTextColor(itemView.memberLabel.resources.getColor(R.color.family_deputy_label_color))
                itemView.memberLabel.setBackgroundResource(R.drawable.bg_family_label_deputy)
                itemView.memberLabel.visibility = View.VISIBLE
            }
            3 -> {
                itemView.memberLabel.text = getString(R.string.family_elder_label)
                itemView.memberLabel.setTextColor(itemView.memberLabel.resources.getColor(R.color.family_elder_label_color))
                itemView.memberLabel.setBackgroundResource(R.drawable.bg_family_label_elder)
                itemView.memberLabel.visibility = View.VISIBLE
            }
            else ->
                itemView.memberLabel.visibility = View.GONE
        }
        // The listener is read into a local once per bind, and the click lambda keeps that value.
        // Without a listener, the row gets neither a selection state nor a click handler.
        val listener = this.listener
        if (listener != null) {
            itemView.ivSelect.isSelected = listener.isUserSelected(user.userId)
            itemView.setOnClickListener {
                // Taps that ClickGuard counts as too fast are ignored rather than each reaching
                // onUserClick.
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    val userModel = user.toUserModel()
                    // it is the clicked row view, so ivSelect here is that row's select icon,
                    // passed along with the member converted to a user model.
                    listener.onUserClick(userModel, it.ivSelect)
                }
                // tie the job to the clicked view
                job.attachToView(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The base adapter inflates this layout for every row.
     */
    override val layoutId: Int
        get() = R.layout.item_family_select_gift_receiver
}
