/*
 * A bottom dialog lists a family's group chat members in sections (owner, deputies, elders,
 * members), each led by a header row, and lets the current user remove members or change their
 * roles. refresh rebuilds the whole sectioned list from page 1, and loadMore appends further pages
 * of plain members through MemberAdapter. The adapter keys rows by userId, so header rows use
 * negative ids and render through TabViewHolder. myRole and dataChanged are shared state: requests
 * update them, and onDestroy reads dataChanged to decide whether the family repository needs a
 * refresh.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.UserManager
import display.DisplayUtils
import app.base.common.ui.layout.insets.LayoutHelper
import app.cache.BirthdayUtils
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupMembersBean
import com.galleza.soulmatch.family.http.ChatGroupMemberPermissionBean
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.soulmatch.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.soulmatch.family.http.ApiChatGroupSetRoleParams
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.trimSpecial
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * memberClickListener is passed to every member row holder. Header rows get none.
 */
class FamilyGroupChatMemberListDialog(activity: FragmentActivity, private val familyId: Int, val memberClickListener: ((UserModel) -> Unit)?) : BottomBaseDialog(activity) {


    /**
     * The dialog has one adapter for its whole life. refresh replaces its contents and loadMore
     * appends to it.
     */
    private val adapter: MemberAdapter = MemberAdapter()
    /**
     * Set after a successful removal or role change. onDestroy then refreshes the shared family
     * repository.
     */
    private var dataChanged = false
    /**
     * The page last requested. refresh resets it to 1, and loadMore rolls it back when the request
     * fails.
     */
    private var pageIndex = 1

    /**
     * Rows live in an insertion-ordered map keyed by userId, so a member sent twice shows up only
     * once. visibleMembers is rebuilt from the map after every change so that views can index rows
     * by position.
     */
    inner class MemberAdapter : RecyclerView.Adapter<BaseMemberViewHolder>() {
        private val membersById: LinkedHashMap<Int, FamilyMember> = LinkedHashMap()
        var visibleMembers: MutableList<FamilyMember> = mutableListOf()
        /**
         * Section headers are the rows with userId -1 to -4 that refresh creates, so any id of
         * zero or below counts as a header.
         */
        private val FamilyMember.isPlaceholder: Boolean
            get() = userId <= 0

        /**
         * A lookup miss gives -1, and -1 falls outside the range, so nothing changes. If the
         * removed row was the last one in a trailing section, that section's header is removed
         * too. For example, removing A from [-1, owner, -4, A] leaves -4 last, so -4 is dropped as
         * well.
         */
        fun removeMember(position: Int) {
            if (position in 0..membersById.size) {
                val keys = membersById.keys.toMutableList()
                membersById.remove(keys[position])
                if (membersById.values.last().isPlaceholder) {
                    membersById.remove(membersById.keys.last())
                }
                visibleMembers = membersById.values.toMutableList()
                notifyDataSetChanged()
            }
        }

        fun replaceMembers(newMember: List<FamilyMember>) {
            membersById.clear()
            // If userIds repeat, associateBy keeps the last bean for each key.
            membersById.putAll(newMember.associateBy(FamilyMember::userId))
            visibleMembers = membersById.values.toMutableList()
            notifyDataSetChanged()
        }

        /**
         * The inserted range counts only keys that are new. Rows already present are overwritten
         * in place. For example, with 10 rows and a page of 12 in which 2 are already known, 10
         * rows are inserted starting at position 10.
         */
        fun appendMembers(newMember: List<FamilyMember>) {
            val itemCount = membersById.size
            membersById.putAll(newMember.associateBy(FamilyMember::userId))
            visibleMembers = membersById.values.toMutableList()
            notifyItemRangeInserted(itemCount, membersById.size - itemCount)
        }

        /**
         * View type 2 means a section header and 1 means a member row. onCreateViewHolder picks
         * the layout from this value.
         */
        override fun getItemViewType(position: Int): Int = if (visibleMembers[position].isPlaceholder) 2 else 1

        override fun getItemCount(): Int = membersById.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMemberViewHolder = when (viewType) {
            2 -> TabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_family_member_tab, parent, false))
            else -> NormalMemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_family_group_chat_member, parent, false), memberClickListener)
        }

        /**
         * Views not yet attached are skipped here. onViewAttachedToWindow binds them once they
         * attach.
         */
        override fun onBindViewHolder(holder: BaseMemberViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        /**
         * The position is checked first because it can be -1 or stale while the view is in
         * transition. showDivider is true only for the first row under a header.
         */
        override fun onViewAttachedToWindow(holder: BaseMemberViewHolder) {
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) {
                return
            }
            holder.bind(visibleMembers[holder.adapterPosition], holder.adapterPosition >= 1 && getItemViewType(holder.adapterPosition - 1) == 2)
        }

    }

    abstract class BaseMemberViewHolder(itemView: View, val clickListener: ((UserModel) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(bean: FamilyMember, showDivider: Boolean)
    }

    /**
     * Fills one member row: avatar, name, medal, age, contribution and gender styling. It also
     * shows a self tag for the current user.
     */
    inner class NormalMemberViewHolder(itemView: View, clickListener: ((UserModel) -> Unit)?) : BaseMemberViewHolder(itemView, clickListener) {
        val dialog get() = this@FamilyGroupChatMemberListDialog

        @SuppressLint("SetTextI18n")
        override fun bind(bean: FamilyMember, showDivider: Boolean) {
            with(itemView) groupChatMember@{
                val id = bean.userId
                val avatar = findViewById<SafetySimpleDraweeView>(R.id.groupChatAvatar)
                avatar.loadAvatar(bean.portrait, bean.gender)
                val groupChatName = findViewById<TextView>(R.id.groupChatName)
                val name = bean.nick.trimSpecial()
                groupChatName.text = name.ellipsizeWith()
                groupChatName.setUserNameColor(bean.isVipFlag())
                val medalView = findViewById<MedalView>(R.id.groupChatMedal)
                medalView.setMedal(false, bean.authentication == 1, bean.isVipFlag())
                @Suppress("SpellCheckingInspection")
                val birthday = bean.birth
                // The age is computed only when the birth string has at least 10 characters.
                // Otherwise the row shows the fixed text "18".
                findViewById<TextView>(R.id.groupChatAge).text = if (birthday.isNotBlank() && birthday.length >= 10) {
                    BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birthday)).toString()
                } else {
                    "18"
                }

                findViewById<TextView>(R.id.groupChatContribution).text = "总贡献：${bean.contribution}"

                // Gender 1 gets the male styling. Every other value, unknown ones included, gets
                // the female styling.
                when (bean.gender) {
                    1 -> {
                        findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.shape_timeline_item_male)
                        findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.shape_timeline_item_female)
                        findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                    }
                }
                findViewById<TextView>(R.id.groupChatSelf).visibility = if (id == UserManager.ins().uid) View.VISIBLE else View.INVISIBLE
                findViewById<View>(R.id.chatMemberDivider).visibility = if (!showDivider) View.INVISIBLE else View.VISIBLE
                // The click listener is given this holder, the user id and the bean.
                setOnClickListener(NormalMemberClickListener(this@NormalMemberViewHolder, id, bean))
            }
        }
    }

    inner class TabViewHolder(itemView: View) : BaseMemberViewHolder(itemView, null) {

        /**
         * Header rows show their label, which refresh stored in the nick field.
         */
        override fun bind(bean: FamilyMember, showDivider: Boolean) {
            itemView.findViewById<TextView>(R.id.groupChatTabText).text = bean.nick
        }

    }


    /**
     * 127 is used while the role is unknown and again when the permission response has no role.
     * refresh sets it to 1 when the current user is the creator. getFamilyRole writes the server
     * value.
     */
    private var myRole = 127

    companion object {
        /**
         * Gives outside code read access to the private role.
         */
        fun getMyRole(dialog: FamilyGroupChatMemberListDialog) = dialog.myRole
    }
    fun openUserInfo(userId: Int) {
        UserInfoActivity.Builder(requireContext(), userId).start()
    }

    /**
     * The row is looked up by userId after the request returns, since the list may have changed
     * by then.
     */
    fun delFamilyMember(userId: Int, adapterPosition: Int) {
        val dialog = IkLoadingDialog.Builder(requireContext()).build()
        reqSupervisorScope(FamilyApi::class.java, reqAction = {
            suspendApi<ApiResult<*>> { c -> removeFamilyMember(
                ApiChatGroupFamilyDelMemberParam(
                    familyId,
                    userId
                ), c
            ) }
        }, success = { val result = this
            adapter.removeMember(adapter.visibleMembers.indexOfFirst { it.userId == userId })
            dataChanged = true
        }, fail = { }, reqBack = { dialog.dismiss() })
    }

    fun getFamilyRole() {
        reqSupervisorScope(FamilyApi::class.java, reqAction = {
            suspendApi<ApiResult<ChatGroupMemberPermissionBean>> { c -> fetchMemberPermission(
                ApiChatGroupMemberPermissionParams(
                    familyId,
                    UserManager.ins().uid
                ), c
            ) }
        }, success = { val result = this
            myRole = result.data?.userFamilyPermission?.role ?: 127
        })
    }

    /**
     * Fetches the current user's role and reloads the list from page 1.
     */
    fun reloadAll() {
        getFamilyRole()
        refresh()
    }

    /**
     * On success the whole list is reloaded rather than edited in place. A role change can move
     * the member into another section, and the headers have to be rebuilt.
     */
    fun setFamilyMemberRole(userId: Int, role: Int) {
        reqSupervisorScope(FamilyApi::class.java, reqAction = {
            suspendApi<ApiResult<*>> { c -> setRole(
                ApiChatGroupSetRoleParams(
                    familyId,
                    userId,
                    role
                ), c
            ) }
        }, success = { val result = this
            refresh()
            dataChanged = true
        }, fail = { })
    }

    fun loadMore() {
        // The page number goes up before the request is made, and fail or onException set it back
        // so the next try asks for the same page. New members go after everything already in the
        // list, which is under the members section.
        pageIndex++
        reqSupervisorScope(FamilyApi::class.java, reqAction = { suspendApi<ApiResult<ApiChatGroupMembersBean>> { c -> FamilyApi.FamilyApiDefaults.fetchMembersWithDefaults(this, familyId, pageIndex, 0, 0, c, 12, null) } }, success = { val result = this
            result.data?.let {
                // Load-more is switched on or off to match hasMore in the response.
                parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(it.hasMore())
            }
            result.data?.members?.let { newMember ->
                adapter.appendMembers(newMember)
            }
        }, fail = { pageIndex-- }, onException = { pageIndex-- }, reqBack = {
            parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishLoadMore()
        })
    }

    /**
     * Starts again from page 1. The list is rebuilt only when the response has a creator;
     * otherwise the current rows stay. Each non-empty group gets its own negative-id header before
     * its members, so the list can read [-1, owner, -2, deputies…, -4, members…].
     */
    fun refresh() {
        pageIndex = 1
        reqSupervisorScope(FamilyApi::class.java, reqAction = { suspendApi<ApiResult<ApiChatGroupMembersBean>> { c -> FamilyApi.FamilyApiDefaults.fetchMembersWithDefaults(this, familyId, pageIndex, 0, 0, c, 12, null) } }, success = { val result = this
            result.data?.let {
                parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(it.hasMore())
            }
            result.data?.creator?.let { owner ->
                val deputies: List<FamilyMember>? = result.data?.deputies
                val elders: List<FamilyMember>? = result.data?.elders
                val members: List<FamilyMember>? = result.data?.members
                if (owner.userId == UserManager.ins().uid) {
                    myRole = 1
                }
                val newMember = mutableListOf(
                    FamilyMember(-1, getString(R.string.family_owner_label)),
                    owner
                )

                if (!deputies.isNullOrEmpty()) {
                    newMember.add(
                        FamilyMember(-2, getString(R.string.family_deputy_label))
                    )
                    result.data?.deputies?.let { deputy ->
                        newMember.addAll(deputy)
                    }
                }

                if (!elders.isNullOrEmpty()) {
                    newMember.add(
                        FamilyMember(-3, getString(R.string.family_elder_label))
                    )
                    result.data?.elders?.let { elder ->
                        newMember.addAll(elder)
                    }
                }

                if (!members.isNullOrEmpty()) {
                    newMember.add(
                        FamilyMember(-4, getString(R.string.family_member_label))
                    )
                    newMember.addAll(members)
                }

                adapter.replaceMembers(newMember)
            }

        }, reqBack = {
            if (it == null && adapter.itemCount <= 0) {
                // The error view is shown only when the callback argument is null and the list is
                // still empty. The refresh spinner is stopped whatever happens.
                parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView).visibility = View.VISIBLE
            }
            parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishRefresh(0)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Other screens that use the family repository reload only after this dialog has changed
        // something.
        if (dataChanged) {
            FamilyModelRepositoryGlue.getOrCreate(familyId).refresh()
        }
    }

    /**
     * The window is bottom-aligned with no dim. Its width is the smaller screen dimension and its
     * height is the real screen height minus the bottom inset, which overrides the earlier
     * MATCH_PARENT. For example, on a 1080×2400 screen with a 100px inset the window is 1080×2300.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                height = WindowManager.LayoutParams.MATCH_PARENT
                val screenWidth = DisplayUtils.getScreenWidth(context)
                val screenHeight = DisplayUtils.getRealScreenHeight(context)
                width = if (screenWidth >= screenHeight) screenHeight else screenWidth
                height = screenHeight - LayoutHelper.getBottomInset(context)
            }
        }
    }


    override fun isDismissOnTouchOutside(): Boolean = false

    /**
     * Wires the back button, the list and the pull-to-refresh and load-more handlers, then starts
     * the first load through reloadAll. The error view's retry button gets an ActionClickListener.
     */
    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_family_group_chat_mamber_list, parent).apply {
            findViewById<ImageView>(R.id.back).setOnClickListener(DismissClickListener(this@FamilyGroupChatMemberListDialog))
            findViewById<RecyclerView>(R.id.groupChatRecyclerview).layoutManager = LinearLayoutManager(this@FamilyGroupChatMemberListDialog.context)
            findViewById<RecyclerView>(R.id.groupChatRecyclerview).adapter = adapter
            findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).apply {
                this.setOnRefreshListener {
                    this@FamilyGroupChatMemberListDialog.refresh()
                }
                this.setOnLoadMoreListener {
                    this@FamilyGroupChatMemberListDialog.loadMore()
                }
            }
            reloadAll()
            findViewById<ErrorView>(R.id.groupChatMemberErrorView).findViewById<TextView>(R.id.errorRetry).setOnClickListener(ActionClickListener(this@FamilyGroupChatMemberListDialog))
        }
    }

}
