/*
 * Fills one row of a gift-receiver picker with a group member's avatar, nickname, medal, age and
 * gender badge, and loads members page by page through ChatGroupApi.getOnlineUsers. onRefresh
 * requests with cursor 0, replaces the adapter items and stores data.versionId in lastLoadedId.
 * onLoadMore sends that stored value to fetch the next page and appends the result. Both drop the
 * logged-in user's own entry. Row clicks and checkmark state go through the listener from the base
 * class.
 */
package com.galleza.soulmatch.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.http.api.ChatGroupApi
import app.cache.BirthdayUtils
import app.cache.attachToView
import app.network.intercept.ApiResult
import app.click.ClickGuard
import app.login.UserManager
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersBean
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersParam
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.reqSupervisorScope
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelectGiftReceiverFragment : SelectGiftReceiverBaseFragment<UserModel>() {

    override val layoutId: Int
        get() = com.galleza.localmeet.R.layout.item_select_gift_receiver

    override fun bindItemData(itemView: View, item: UserModel) {
        itemView.findViewById<SafetySimpleDraweeView>(R.id.groupChatAvatar).loadAvatar(item.portrait, item.gender)
        itemView.findViewById<TextView>(R.id.groupChatName).text = item.nick.ellipsizeWith()
        itemView.findViewById<MedalView>(R.id.groupChatMedal).setUser(item)

        val birthday = item.birth
        // Fall back to "18" when the birthday is missing or too short to parse
        itemView.findViewById<TextView>(R.id.groupChatAge).text = if (birthday.isBlank() || birthday.length < 10) {
            "18"
        } else {
            BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birthday)).toString()
        }
        // Any gender value other than 1 gets the female badge and background, so only exactly 1 is
        // styled as male.
        if (item.gender != 1) {
            itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(com.galleza.localmeet.R.drawable.shape_timeline_item_female)
            itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(com.galleza.localmeet.R.drawable.ic_voice_card_feed_item_gender_female)
        } else {
            itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(com.galleza.localmeet.R.drawable.shape_timeline_item_male)
            itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(com.galleza.localmeet.R.drawable.ic_voice_card_feed_item_gender_male)
        }
        // Without a listener the row is displayed but gets no selection state or click handler;
        // with one, the checkmark is re-read by user id on every bind so recycled rows show the
        // current choice.
        listener?.let { listener ->
            itemView.findViewById<ImageView>(R.id.ivSelect).isSelected = listener.isUserSelected(item.id)
            itemView.setOnClickListener {
                // Rapid repeat taps on the same view are dropped before any coroutine is launched.
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                // The listener call runs in a coroutine on the main thread, and the job is handed
                // to attachToView together with the clicked row.
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onUserClick(item, it.findViewById(R.id.ivSelect))
                }.attachToView(it)
            }
        }
    }

    override fun onRefresh() {
        // The third and fifth lambdas both clear the list and show the empty view, while the
        // fourth stops the refresh and load-more indicators with a delay of 0.
        reqSupervisorScope(
            ChatGroupApi::class.java,
            { suspendApi<ApiResult<ApiChatGroupOnlineUsersBean>> { c -> getOnlineUsers(ApiChatGroupOnlineUsersParam(groupId, 0, gender), c) } },
            {
                val result = this
                // A null data payload leaves the current list and empty view as they were.
                result.data?.let { data ->
                    lastLoadedId = data.versionId
                    refreshView.setEnableLoadMore(data.hasMore())
                    // Skip the logged-in user
                    val tmpList = mutableListOf<UserModel>().apply {
                        for (e in data.list) {
                            // For example, a page of 5 entries that includes the current user
                            // yields 4 rows.
                            if (e.user.id != UserManager.ins().uid) {
                                add(e.user)
                            }
                        }
                    }
                    adapter.setItems(tmpList)

                    // Emptiness is checked after filtering, so a page holding only the current
                    // user still shows the empty view.
                    if (tmpList.isEmpty()) {
                        requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.INVISIBLE
                    }
                }
            },
            {
                adapter.setItems(emptyList())
                requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
            },
            {
                refreshView.finishRefresh(0)
                refreshView.finishLoadMore(0)
            },
            {
                adapter.setItems(emptyList())
                requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
            }
        )
    }

    override fun onLoadMore() {
        reqSupervisorScope(
            ChatGroupApi::class.java,
            {
                // Sending lastLoadedId continues from where the previous page ended rather than
                // from the start.
                suspendApi<ApiResult<ApiChatGroupOnlineUsersBean>> { c -> getOnlineUsers(ApiChatGroupOnlineUsersParam(
                    groupId,
                    lastLoadedId,
                    gender
                ), c) }
            },
            {
                val result = this
                result.data?.let { data ->
                    refreshView.setEnableLoadMore(data.hasMore())
                    lastLoadedId = data.versionId

                    // Skip the logged-in user
                    val tmpList = mutableListOf<UserModel>().apply {
                        data.list.forEach { item ->
                            if (item.user.id != UserManager.ins().uid) {
                                add(item.user)
                            }
                        }
                    }
                    // Items are appended rather than replaced, and the empty view is not changed
                    // here even when nothing new arrives.
                    adapter.addItems(tmpList)
                }
            },
            reqBack = {
                refreshView.finishLoadMore()
            }
        )
    }

    /**
     * Only delegates to the superclass, adding no cleanup of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
