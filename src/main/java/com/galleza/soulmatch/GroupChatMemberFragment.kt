/*
 * Shows the online members of a group chat in a pull-to-refresh list, either for opening a
 * member's profile and greeting them or, once a callback is set, for picking a member.
 * onViewCreated reads the liveId and gender arguments, wires the refresh and load-more listeners
 * and runs a first refresh. refresh and loadMore both call getOnlineUsers and share the versionId
 * field: refresh sends 0 and replaces the list, while loadMore sends the versionId saved from the
 * last response and appends. Each row loads its user's profile through live data when it is
 * attached to the window.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.login.LoginManager
import app.log.Logger2
import app.click.ClickGuard
import app.http.api.ChatGroupApi
import app.lifecycle.AttachedLiveDataOwner
import app.user.live.UserLiveDataHelper
import app.cache.BirthdayUtils
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersParam
import com.galleza.soulmatch.http.OnlineUserBean
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.track.PublicChatTeaseTrack
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.tease
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_group_chat_member.*
import kotlinx.android.synthetic.main.item_group_chat_member.view.*
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatMemberFragment : BaseFragment() {
    private lateinit var refreshView: SmartRefreshLayout
    /**
     * Sent as the type of the online-users request; it comes from the "gender" argument.
     */
    private var gender:Int = 0
    private var liveId:Int = 0
    /**
     * Paging value taken from each response; loadMore sends it back, and refresh always sends 0
     * but overwrites it.
     */
    private var versionId:Long = 0
    /**
     * When this is non-null the list is in picking mode: the current user is filtered out, the
     * greet button is hidden and a row tap passes the user here.
     */
    private var callBack: ((user: UserModel) -> Unit)? = null
    /**
     * Must be called before the rows are bound, because bind reads the callback at bind time and
     * the self-filter is applied only as responses arrive.
     */
    fun setCallback(callBack: (user: UserModel) -> Unit){
        this.callBack = callBack
    }
    /**
     * After the request block comes the success block; the other blocks either clear the list and
     * show the empty view or end the refresh animation with finishRefresh(0).
     */
    private fun refresh() {
        reqSupervisorScope(ChatGroupApi::class.java, {
            suspendApi<ApiResult<ApiChatGroupOnlineUsersBean>> { c -> getOnlineUsers(ApiChatGroupOnlineUsersParam(liveId, versionId = 0, type = gender), c) }
        }, { val result = this
            val bean = result.data
            if (bean != null) {
                var list: List<OnlineUserBean> = bean.list
                versionId = bean.versionId
                // Load-more is switched on or off on every page, so a first page without more data
                // also disables the load-more gesture.
                refreshView.setEnableLoadMore(bean.hasMore())
                // When picking a member, the current user is left out of the list.
                if (callBack != null) {
                    list = list.filterNot {
                        it.user.id == LoginManager.getInstance().uid
                    }
                }
                adapter.replaceItems(list)
                val view: SoulMatchListEmptyView = groupChatEmptyView
                // INVISIBLE rather than GONE, so the empty view keeps its place in the layout.
                if (list.isEmpty()) view.visibility = View.VISIBLE else view.visibility =
                    View.INVISIBLE
            }
        }, {
            adapter.replaceItems(emptyList())
            val view: SoulMatchListEmptyView = groupChatEmptyView
            view.visibility = View.VISIBLE
        }, {
            refreshView.finishRefresh(0)
        }, {
            adapter.replaceItems(emptyList())
            val view: SoulMatchListEmptyView = groupChatEmptyView
            view.visibility = View.VISIBLE
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_group_chat_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the field's own value is kept only when
        // there is no arguments Bundle at all.
        gender = arguments?.getInt("gender")?:gender
        liveId = arguments?.getInt("liveId")?:liveId
        // The layout's root view must be the SmartRefreshLayout, or this cast throws.
        refreshView = view as SmartRefreshLayout
        refreshView.setOnRefreshListener {
            refresh()
        }
        refreshView.setOnLoadMoreListener {
            loadMore()
        }
        groupChatRecyclerview.adapter = adapter
        groupChatRecyclerview.layoutManager = SafeLinearLayoutManager(context)
        refresh()
    }

    /**
     * Unlike refresh, a null bean or a failed request leaves the current rows and the empty view
     * as they are; the reqBack block ends the load-more animation either way.
     */
    private fun loadMore() {
        reqSupervisorScope(ChatGroupApi::class.java, {
            suspendApi<ApiResult<ApiChatGroupOnlineUsersBean>> { c -> getOnlineUsers(ApiChatGroupOnlineUsersParam(liveId, versionId = versionId, type = gender), c) }
        }, { val result = this
            val bean = result.data
            if (bean != null) {
                var list: List<OnlineUserBean> = bean.list
                refreshView.setEnableLoadMore(bean.hasMore())
                versionId = bean.versionId
                // Uses the same self-filter as refresh, so the current user stays out of the list
                // in picking mode on every page.
                if (callBack != null) {
                    list = list.filterNot {
                        it.user.id == LoginManager.getInstance().uid
                    }
                }
                adapter.appendItems(list)
            }
        }, reqBack = {
            refreshView.finishLoadMore()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lazy, so onViewCreated and the response blocks all use one adapter instance.
     */
    private val adapter: GroupChatMemberAdapter by lazy {
        GroupChatMemberAdapter()
    }

    private inner class GroupChatMemberAdapter :
        RecyclerView.Adapter<GroupChatMemberViewHolder>() {
        private val items = ArrayList<OnlineUserBean>()

        /**
         * Only the new range is announced; with 20 rows and a page of 10,
         * notifyItemRangeInserted(20, 10) is sent and rows 0 to 19 are not rebound.
         */
        fun appendItems(list: List<OnlineUserBean>) {
            val pos = items.size
            items.addAll(list)
            notifyItemRangeInserted(pos, list.size)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GroupChatMemberViewHolder {
            return GroupChatMemberViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_group_chat_member,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        // Binding happens in onViewAttachedToWindow; views that are already attached are rebound here.
        override fun onBindViewHolder(holder: GroupChatMemberViewHolder, position: Int) {
            // A holder that is not yet attached is skipped here; onViewAttachedToWindow binds it
            // when it appears.
            if (!holder.itemView.isAttachedToWindow) return
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: GroupChatMemberViewHolder) {
            // adapterPosition is -1 while an update is pending and can be past the end after
            // replaceItems shrinks the list, so both cases are skipped.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            val item = items[holder.adapterPosition]
            holder.bind(item, callBack)
        }

        /**
         * Clears and refills the backing list in place, then redraws every row with
         * notifyDataSetChanged.
         */
        fun replaceItems(list: List<OnlineUserBean>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()

        }
    }

    private inner class GroupChatMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Live-data owner tied to this row's itemView; the profile and relation observers are
         * registered on it.
         */
        private val binding = AttachedLiveDataOwner(itemView)

        /**
         * Is called again each time the holder is attached, so click listeners are reassigned
         * every time and the visibility of the tease and self views is set on each branch.
         */
        fun bind(bean: OnlineUserBean, callback: ((user: UserModel) -> Unit)?) {
            val uid = bean.user.id
            // Reads the user once from the repository for this uid and fills the avatar, name,
            // medal, age and gender views; a null wrapper or user leaves the views as they were.
            UserLiveDataHelper.getUserOnce(UserModelRepositoryGlue.getInstance(uid), binding, object : Observer<UserModelWrapper> {
                override fun onChanged(wrapper: UserModelWrapper?) {
                    wrapper?.user?.let { user ->
                        itemView.groupChatAvatar.loadAvatar(user.portrait,user.gender)
                        itemView.groupChatName.text = user.nick.ellipsizeWith()
                        itemView.groupChatName.setUserNameColor(user.isVip)
                        itemView.groupChatMedal.setUser(user.toModel())
                        val birthday = user.birth
                        // Only birth strings that are not blank and at least 10 characters long
                        // are parsed; any other value shows the age text "18".
                        itemView.groupChatAge.text = if (birthday.isNotBlank() && birthday.length >= 10) {
                            BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birthday)).toString()
                        } else {
                            "18"
                        }
                        // Gender 1 gets the male background and icon; any other value, 0 included,
                        // gets the female ones.
                        if(user.gender == 1){
                            itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_male)
                            itemView.groupChatGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                        }else{
                            itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_female)
                            itemView.groupChatGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                        }
                    }
                }
            })
            // In picking mode a tap hands the row's user to the callback on the main thread;
            // ClickGuard drops repeated fast taps, and the job is passed to attachToView with the
            // tapped view.
            if (callback != null){
                itemView.groupChatTease.visibility = View.INVISIBLE
                itemView.setOnClickListener {
                    if(ClickGuard.isFastClick(it)){
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        callback(bean.user)
                    }
                    job.attachToView(it)
                }
            } else {
                itemView.setOnClickListener {
                    if(ClickGuard.isFastClick(it)){
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        UserInfoActivity.Builder(it.context, uid).start()
                    }
                    job.attachToView(it)
                }
                // The current user's own row shows the self marker and no greet button, so it
                // needs no relation observer.
                if (uid == LoginManager.getInstance().uid) {
                    itemView.groupChatTease.visibility = View.INVISIBLE
                    itemView.groupChatSelf.visibility = View.VISIBLE
                } else {
                    itemView.groupChatTease.visibility = View.VISIBLE
                    itemView.groupChatSelf.visibility = View.INVISIBLE
                    val observer = object : Observer<UserRelationWrapper> {
                        override fun onChanged(value: UserRelationWrapper?) {
                            value?.let {
                                // The holder may have been rebound to another user meanwhile.
                                if (it.relation.targetId != uid) return
                                refreshGreet(uid, it.relation.greet)
                            }
                        }
                    }
                    // The relation observer is registered under the "relations" key; the targetId
                    // check above still drops updates for a uid that this holder no longer shows.
                    binding.replaceLiveData("relations",UserLiveDataHelper.getRelations(UserModelRepositoryGlue.getInstance(), uid, binding, observer))
                }
            }
        }

        /**
         * Sets the greet button from the relation: when greetType is 1 it opens the message list
         * with uid, and any other value sets up the tease action.
         */
        private fun refreshGreet(uid: Int, greetType: Int) {
            if (greetType == 1) {
                itemView.groupChatTeaseIcon.setImageResource((R.mipmap.tease_icon_im))
                itemView.groupChatTeaseText.text = "私聊"
                itemView.groupChatTease.setBackgroundResource((R.drawable.chat_switch_button))
                itemView.groupChatTease.setOnClickListener {
                    if(ClickGuard.isFastClick(it)){
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        IMMessageListActivity.MessageListLauncher(it.context, uid).start()
                    }
                    job.attachToView(it)
                }
            } else {
                itemView.groupChatTeaseIcon.setImageResource((R.mipmap.tease_icon_package))
                itemView.groupChatTeaseText.text = "搭讪"
                itemView.groupChatTease.setBackgroundResource((R.drawable.tease_switch_button))
                // After a tease, relations for uid are refreshed so the observer above can call
                // refreshGreet again. The tracking event is sent on the IO dispatcher, and any
                // exception it throws is swallowed so the click is unaffected.
                itemView.groupChatTease.tease(uid){
                    _,_ ->
                    Logger2.log(buildLogMessage("tease click"))
                    UserModelRepositoryGlue.getInstance().refreshRelations(uid)
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            PublicChatTeaseTrack(uid.toString()).send()
                        }catch (ignore: Exception){ }
                        // Switches back to the main thread; nothing is done with the result there.
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }
                }
            }
        }
    }
}
