/*
 * Shows a family's pending join applications as a paged list and lets the user accept or reject
 * them one at a time or all at once. The first page comes either from a bean passed in the launch
 * intent or from a fetch with cursor 0. Later pages are requested with the nextVersionId cursor
 * from the previous response, and each response's hasMore() switches SmartRefreshLayout's
 * load-more on or off. MemberAdapter owns the rows and keeps the empty view and the batch button
 * in step with its item count, while MemberViewHolder sends per-user audit requests and drops the
 * handled row. Accepts and batch rejects set needsRefresh so the family repository is reloaded in
 * onDestroy, and Builder packs the intent extras that readIntent later reads.
 */
package com.galleza.soulmatch.family.apply

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R as LocalR
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.soulmatch.family.http.ApplyMemberBean
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.requestWithLifecycle
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import app.global.util.StatusBarUtil
import app.family.http.FamilyApi
import app.cache.BirthdayUtils
import app.cache.attachToView
import app.global.ToastUtil
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.ArrayList

class FamilyApplyListActivity : BaseActivity() {

    /**
     * Inner adapter, so its mutators can reach the activity's empty view and batch button
     * directly.
     */
    private val adapter = MemberAdapter()
    /**
     * Stays -1 until readIntent reads FAMILY_ID, and stays -1 if that extra is absent, in which
     * case every request carries -1.
     */
    private var familyId = -1
    /**
     * Paging cursor used only by loadMore. refresh always asks with 0 and then overwrites it, and
     * a response with a list but no nextVersionId resets it to -1.
     */
    private var nextVersionId = -1L
    /**
     * Read only in onDestroy. It is set by a single accept and by both batch actions, but not by a
     * single reject.
     */
    private var needsRefresh = false

    /**
     * With a transparent status bar the content draws underneath it, which is why onCreate sizes
     * titleGuideline to the status bar height.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LocalR.layout.activity_family_apply)
        // The spacer's height is taken once, at creation, from StatusBarUtil.
        findViewById<Space>(R.id.titleGuideline).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this))
        findViewById<RecyclerView>(R.id.familyApplyRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.familyApplyRecyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout).apply {
            setOnRefreshListener {
                refresh()
            }
            setOnLoadMoreListener {
                loadMore()
            }
        }
        // Disabled until the adapter holds rows. Every adapter mutator re-derives this state from
        // itemCount.
        findViewById<TextView>(R.id.familyApplyBtn).isEnabled = false
        findViewById<TextView>(R.id.familyApplyBtn).setOnClickListener { view ->
            // ignore repeated fast clicks
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            // The dialog is built in a main-dispatcher coroutine, and the resulting Job is passed
            // to attachToView along with the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                IkAlertDialog.Builder(this@FamilyApplyListActivity).apply {
                    setMessage("一键处理所有加入申请")
                    setNegativeButton("全部拒绝") { _, _ ->
                        val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                        // Batch reject sends type 2 without a user list. On success all rows are
                        // cleared and load-more is turned off so no further page is fetched after
                        // the clear.
                        requestWithLifecycle(
                            FamilyApi::class.java,
                            {
                                // audit type 2: reject
                                suspendApi<ApiResult<*>> { auditFamilyApply(ApiChatGroupFamilyApplyAuditParam(familyId, 2), it) }
                            },
                            {
                                adapter.clearAll()
                                findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout).setEnableLoadMore(false)
                                needsRefresh = true
                            },
                            fail = {
                                val text = this.message
                                ToastUtil.show(if (text.isNullOrBlank()) "批量拒绝失败" else text)
                            },
                            reqBack = {
                                loading.dismiss()
                            }
                        )
                    }
                    setPositiveButton("全部通过") { dialog, _ ->
                        val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                        // Batch accept mirrors batch reject but sends type 1. The loading dialog
                        // is closed only in reqBack, not in the success or fail branch.
                        requestWithLifecycle(
                            FamilyApi::class.java,
                            {
                                // audit type 1: accept
                                suspendApi<ApiResult<*>> { auditFamilyApply(ApiChatGroupFamilyApplyAuditParam(familyId, 1), it) }
                            },
                            {
                                adapter.clearAll()
                                findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout).setEnableLoadMore(false)
                                needsRefresh = true
                            },
                            fail = {
                                val text = this.message
                                ToastUtil.show(if (text.isNullOrBlank()) "批量通过失败" else text)
                            },
                            reqBack = {
                                loading.dismiss()
                            }
                        )
                        // Called right after the request is started, without waiting for its
                        // result. The loading dialog covers the wait.
                        dialog.dismiss()
                    }
                }.show()
            }.attachToView(view)
        }
        // Retry on the error view reruns refresh, so the list restarts from cursor 0.
        findViewById<ErrorView>(R.id.familyApplyErrorView).findViewById<TextView>(R.id.errorRetry).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                refresh()
            }.attachToView(view)
        }
        findViewById<FrameLayout>(R.id.back).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The back icon goes through onBackPressed, the same path as the system back key.
                onBackPressed()
            }.attachToView(view)
        }
        readIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set after an accept or a batch reject; the family repository is reloaded once,
        // when the screen closes.
        if (needsRefresh) {
            FamilyModelRepositoryGlue.getOrCreate(familyId).refresh()
        }
    }

    private fun readIntent() {
        familyId = intent.getIntExtra(FAMILY_ID, -1)
        // A passed-in bean lets the first page appear without a request. The cursor and load-more
        // state are taken from it the same way refresh takes them from a response.
        val listBean = intent.getParcelableExtra(FAMILY_APPLY_LIST_BEAN) as ApiChatGroupFamilyApplyListBean?
        if (listBean != null) {
            findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout).setEnableLoadMore(listBean.hasMore())
            nextVersionId = listBean.nextVersionId
            adapter.replaceItems(listBean.list)
        } else {
            // Without a bean, the first page is fetched. Pull-to-refresh calls the same method.
            refresh()
        }
    }

    private fun loadMore() {
        requestWithLifecycle(
            FamilyApi::class.java,
            {
                // Asks for the page after nextVersionId. The response is appended, never replacing
                // the rows.
                suspendApi<ApiResult<ApiChatGroupFamilyApplyListBean>> { fetchFamilyApplyList(familyId, nextVersionId, it) }
            },
            { val result = this
                // Load-more is set from hasMore() even when the page carries no list.
                result.data?.run {
                    findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout)
                        .setEnableLoadMore(hasMore())
                }
                // The cursor moves only when a list came back. A null list leaves nextVersionId
                // unchanged, so the next load-more sends the same request again.
                result.data?.list?.let {
                    nextVersionId = result.data?.nextVersionId ?: -1L
                    adapter.appendItems(it)
                }
            },
            reqBack = {
                findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout).finishLoadMore()
            }
        )
    }

    private fun refresh() {
        requestWithLifecycle(
            FamilyApi::class.java,
            {
                // Cursor 0 asks for the first page, and its rows replace the current ones.
                suspendApi<ApiResult<ApiChatGroupFamilyApplyListBean>> { fetchFamilyApplyList(familyId, 0L, it) }
            },
            { val result = this
                // A successful response hides any error view left over from an earlier failed
                // load.
                findViewById<ErrorView>(R.id.familyApplyErrorView).visibility = View.GONE
                result.data?.run {
                    findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout).setEnableLoadMore(hasMore())
                }
                result.data?.list?.let {
                    nextVersionId = result.data?.nextVersionId ?: -1L
                    adapter.replaceItems(it)
                }
            },
            reqBack = {
                if (it == null) {
                    // When reqBack's argument is null and no row is shown, the error view appears.
                    // If rows already exist, they stay on screen and only the spinner stops.
                    if (adapter.itemCount <= 0) {
                        findViewById<ErrorView>(R.id.familyApplyErrorView).visibility = View.VISIBLE
                    }
                }
                findViewById<SmartRefreshLayout>(R.id.familyApplyRefreshLayout).finishRefresh(0)
            }
        )
    }

    inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {

        /**
         * Every mutator below updates the empty view and the batch button itself, so callers never
         * adjust them.
         */
        private val items = ArrayList<ApplyMemberBean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return MemberViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        LocalR.layout.item_family_apply,
                        parent,
                        false
                    )
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Only attached holders are bound here. A holder bound while detached is filled in later
         * by onViewAttachedToWindow, which reads the current adapterPosition rather than the
         * position passed here.
         */
        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: MemberViewHolder) {
            // adapterPosition is -1 for a holder without a position. The range check skips that
            // case, and also any stale index past the end.
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                holder.bind(items[holder.adapterPosition])
            }
        }

        fun replaceItems(_items: List<ApplyMemberBean>) {
            items.clear()
            items.addAll(_items)
            // INVISIBLE rather than GONE keeps the empty view's layout space when rows exist. For
            // example, replacing with an empty list shows the empty view and disables the batch
            // button.
            findViewById<SoulMatchListEmptyView>(R.id.familyApplyEmptyView).visibility =
                if (items.size <= 0 && _items.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            notifyDataSetChanged()
            findViewById<TextView>(R.id.familyApplyBtn).isEnabled = itemCount > 0
        }

        fun appendItems(_items: List<ApplyMemberBean>) {
            val oldSize = items.size
            items.addAll(_items)
            // Inserts are announced from the old size: with 20 rows and a page of 10, positions 20
            // to 29 are notified. The empty view is left as it is.
            notifyItemRangeInserted(oldSize, _items.size)
            findViewById<TextView>(R.id.familyApplyBtn).isEnabled = itemCount > 0
        }

        fun clearAll() {
            items.clear()
            // Always shows the empty view. With itemCount now 0, the batch button ends up
            // disabled.
            findViewById<SoulMatchListEmptyView>(R.id.familyApplyEmptyView).visibility = View.VISIBLE
            notifyDataSetChanged()
            findViewById<TextView>(R.id.familyApplyBtn).isEnabled = itemCount > 0
        }

        fun removeAt(position: Int) {
            // Out-of-range positions are ignored, so a call whose position is -1 changes nothing.
            if (position >= 0 && position < itemCount) {
                items.removeAt(position)
                findViewById<SoulMatchListEmptyView>(R.id.familyApplyEmptyView).visibility =
                    if (items.size <= 0) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                // Only the removed row is notified. The rows after it shift down by one index.
                notifyItemRemoved(position)
                findViewById<TextView>(R.id.familyApplyBtn).isEnabled = itemCount > 0
            }
        }
    }

    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(bean: ApplyMemberBean) = itemView.run {
            val user = bean.user
            findViewById<SafetySimpleDraweeView>(R.id.familyApplyAvatar).loadAvatar(user.portrait, user.gender)
            findViewById<TextView>(R.id.familyApplyName).text =
                user.nick.trimSpecial().ellipsizeWith()
            findViewById<TextView>(R.id.familyApplyName).setUserNameColor(user.isVipFlag())
            // The medal takes the user's authentication and VIP flags, with the first argument
            // fixed to false here.
            findViewById<MedalView>(R.id.familyApplyMedal).setMedal(false, user.isAuthentication(), user.isVipFlag())
            val birth = user.birth
            // fall back to 18 when the birthday is blank or too short to parse
            findViewById<MedalView>(R.id.familyApplyMedal).findViewById<TextView>(R.id.userMadelAge).text =
                if (!birth.isBlank() && birth.length >= 10) {
                    BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth)).toString()
                } else {
                    "18"
                }
            // Gender 1 gets the male drawables. Every other value, including 0 or unknown codes,
            // gets the female ones.
            if (user.gender != 1) {
                findViewById<MedalView>(R.id.familyApplyMedal).findViewById<LinearLayout>(R.id.userMadelGenderAndAge).setBackgroundResource(
                    LocalR.drawable.shape_timeline_item_female
                )
                findViewById<MedalView>(R.id.familyApplyMedal).findViewById<ImageView>(R.id.userMadelGender).setImageResource(
                    LocalR.drawable.ic_voice_card_feed_item_gender_female
                )
            } else {
                findViewById<MedalView>(R.id.familyApplyMedal).findViewById<LinearLayout>(R.id.userMadelGenderAndAge).setBackgroundResource(
                    LocalR.drawable.shape_timeline_item_male
                )
                findViewById<MedalView>(R.id.familyApplyMedal).findViewById<ImageView>(R.id.userMadelGender).setImageResource(
                    LocalR.drawable.ic_voice_card_feed_item_gender_male
                )
            }
            // The gender and age badge is forced visible on every bind, whatever state the
            // recycled view had.
            findViewById<MedalView>(R.id.familyApplyMedal).findViewById<LinearLayout>(R.id.userMadelGenderAndAge).visibility = View.VISIBLE
            bean.reason.let {
                findViewById<TextView>(R.id.familyApplyReason).run {
                    // The text is set even when the view is hidden, so a blank reason still leaves
                    // a prefix-only string in the view.
                    visibility = if (it.isBlank()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    text = "申请理由: $it"
                }
            }
            // The listeners are reattached on every bind and capture this bean, so the request
            // carries the user id of the row most recently bound to this holder.
            findViewById<TextView>(R.id.familyApplyAccept).setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                    requestWithLifecycle(
                        FamilyApi::class.java,
                        {
                            // audit type 1: accept
                            suspendApi<ApiResult<*>> { auditFamilyApply(
                                ApiChatGroupFamilyApplyAuditParam(familyId, 1, mutableListOf(bean.user.userId)), it
                            ) }
                        },
                        {
                            // adapterPosition is read when the callback runs, so any earlier
                            // removals that shifted this row are taken into account.
                            adapter.removeAt(adapterPosition)
                            // A single accept marks the repository for reload when the screen
                            // closes.
                            needsRefresh = true
                        },
                        fail = {
                            val text = this.message
                            ToastUtil.show(if (text.isNullOrBlank()) "通过失败" else text)
                            adapter.removeAt(adapterPosition)
                        },
                        reqBack = {
                            loading.dismiss()
                        }
                    )
                }.attachToView(view)
            }
            // Reject follows the same path as accept, but sends audit type 2.
            findViewById<TextView>(R.id.familyApplyRefuse).setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                    requestWithLifecycle(
                        FamilyApi::class.java,
                        {
                            // audit type 2: reject
                            suspendApi<ApiResult<*>> { auditFamilyApply(
                                ApiChatGroupFamilyApplyAuditParam(familyId, 2, mutableListOf(bean.user.userId)), it
                            ) }
                        },
                        {
                            // A single reject does not set needsRefresh, so rejecting alone leaves
                            // the repository untouched on close.
                            adapter.removeAt(adapterPosition)
                        },
                        fail = {
                            val text = this.message
                            ToastUtil.show(if (text.isNullOrBlank()) "拒绝失败" else text)
                            adapter.removeAt(adapterPosition)
                        },
                        reqBack = {
                            loading.dismiss()
                        }
                    )
                }.attachToView(view)
            }
        }


    }

    companion object {

        /**
         * These keys are shared by Builder.launch and readIntent, and both sides must use the same
         * strings for the extras to be found.
         */
        private val FAMILY_ID: String = "family_id"
        private val FAMILY_APPLY_LIST_BEAN: String = "apply_list_bean"
    }

    class Builder(private val context: Context) {

        /**
         * 开启家族成员申请列表页面
         */
        fun launch(familyId: Int, applyListBean: ApiChatGroupFamilyApplyListBean? = null) {
            val intent = Intent(context, FamilyApplyListActivity::class.java)
            intent.putExtra(FAMILY_ID, familyId)
            // The bean is added to the intent only when given, and readIntent's null check then
            // falls back to refresh.
            applyListBean?.let {
                intent.putExtra(FAMILY_APPLY_LIST_BEAN, applyListBean)
            }
            // Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK.
            // Any other context launches the activity without that flag.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
