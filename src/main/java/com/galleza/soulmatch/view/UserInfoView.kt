/*
 * Shows a user's profile as a RecyclerView of typed rows backed by the activity's
 * UserInfoViewModel. On attach the view registers observers on the model's LiveData, and each
 * observer writes an InfoData into the matching slot of infoItems. submitInfoItems then turns the
 * filled slots, in list order, into the list the ListAdapter diffs. UserModelObserver parses the
 * profile's raw JSON into a map to fill the id, verification and signature rows and to build the
 * gender/age flow row. The adapter maps each row's Type ordinal to a view holder, falling back to
 * a padded TextView, and most click handlers pass ClickGuard before starting a page or navigation
 * in a coroutine on the main thread.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.UserOnlineBean
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import app.network.intercept.ApiResult
import app.global.ToastUtil
import app.click.ClickGuard
import app.log.Logger
import app.env.AppEnv
import app.login.UserManager
import app.floatwindow.UserInfoFragmentDirections
import app.http.api.UserRelationApi
import app.main.core.api.requestApi
import app.voice.util.formatAge
import app.cache.attachToView
import app.cache.lifecycleScope
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.localmeet.R
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserGiftWallFragment
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.http.api.PeerOnlineApi
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.TimelinePostContentActivity
import com.galleza.soulmatch.bean.TimelineImageContent
import com.galleza.soulmatch.bean.TimelineVideoContent
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import pelvoRio.follow
import kotlinx.coroutines.CoroutineScope
import android.view.LayoutInflater
import androidx.recyclerview.widget.ListAdapter
import app.base.lib.device.media.copyText
import app.im.convert.toTimelinePost
import com.galleza.soulmatch.TimelinePostActivity
import com.galleza.soulmatch.UserPhotoContentActivity
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.loadImage
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import core.feature.app.timeline.TimelineVHNavClickListener
import core.feature.app.timeline.TimelineVHPickClickListener

/**
 * The profile's info list: id, verification, a flow row of gender/age and profile fields, and the
 * signature, filled from the user's raw profile JSON by UserModelObserver.
 */
class UserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * Each constant's ordinal is the adapter's view type, and onCreateViewHolder turns it back
     * with Type.values(), so adding or reordering constants changes the ids but keeps both sides
     * in step. Six of the thirteen (Auth, Text, Flow, Space, VoiceCard, Level) have no dedicated
     * holder and render as plain TextViews.
     */
    enum class Type { Auth, Id, Text, Flow, Album, Cavalier, Complete, Family, Gift, Space, Timeline, VoiceCard, Level }

    /**
     * One row's content: key is the label or text a holder shows and also the row's diff identity,
     * while type selects the view holder. Each subclass carries the payload its holder binds.
     */
    sealed class InfoData(val key: String, val type: Type) {
        class AuthInfoData(key: String, type: Type, val state: Int) : InfoData(key, type)
        class IdInfoData(key: String, type: Type, val id: String, val copied: Boolean, val vip: Boolean) : InfoData(key, type)
        class TextInfoData(key: String, type: Type, val text: String) : InfoData(key, type)
        class FlowInfoData(key: String, type: Type, val items: List<String>) : InfoData(key, type)
        class AlbumInfoData(key: String, type: Type, val photos: List<UserPhotoEntity>) : InfoData(key, type)
        class CavalierInfoData(key: String, type: Type, val cavaliers: List<UserCavalierEntity>) : InfoData(key, type)
        /**
         * A singleton whose key is fixed to "complete"; CompleteVH does not show this key but the
         * label of the "complete" InfoItem.
         */
        object CompleteInfoData : InfoData("complete", Type.Complete)
        class FamilyInfoData(key: String, type: Type, val family: FamilyDetailModel) : InfoData(key, type)
        class GiftInfoData(key: String, type: Type, val gifts: List<GiftBean>) : InfoData(key, type)
        /**
         * Has no dedicated holder, so it goes through the TextView fallback, which shows its key.
         */
        object SpaceInfoData : InfoData("space", Type.Space)
        class TimelineInfoData(key: String, type: Type, val timeline: UserTimelineEntity) : InfoData(key, type)
        class VoiceCardInfoData(key: String, type: Type, val cards: List<UserCardEntity>) : InfoData(key, type)
        class UserLevelData(key: String, type: Type, val levelEntity: UserLevelEntity) : InfoData(key, type)

        /** The row's identity for DiffCallback: its key. */
        fun notifyDataChanged() = key
    }

    /** One row: type is the raw profile key it is filled from, key its label. */
    class InfoItem(val type: String, val key: String, var data: InfoData? = null)

    /** Paging state of the profile page, shared while one profile is shown. */
    class PageCache {
        var pageIndex = 0
        var canRefresh = true
    }

    companion object {
        /**
         * Lives in the companion object, so one instance is shared by every UserInfoView in the
         * process rather than kept per profile.
         */
        val cache = PageCache()
        // How many posts the shown user has in all, as the profile's timeline paging learns it.
        var totalTimelineCount = 0

        /** The number of posts the profile's timeline rows hold now. */
        fun checkBoxTab(count: Int) {
            // Only overwrites the shared count; like cache, the value carries over from one
            // profile view to the next.
            totalTimelineCount = count
        }
    }

    internal val infoItems = mutableListOf(
        InfoItem("id", "ID"),
        InfoItem("authentication", "认证"),
        InfoItem("complete", "完善资料"),
        InfoItem("flow", ""),
        InfoItem("description", "签名"),
        InfoItem("album", "相册"),
        InfoItem("voicecard", "声音名片"),
        InfoItem("cavalier", "守护"),
        InfoItem("family", "家族"),
        InfoItem("gift", "收到礼物")
    )
    // Profile fields shown for another female user, and for everyone else.
    private val selfInfoItems = listOf(InfoItem("height", "身高"), InfoItem("marital", "情感状态"))
    /**
     * Keys here are never blank, so each found value is written as "label  value". For example, a
     * height of 170.0 becomes "身高  170".
     */
    private val fullInfoItems = listOf(
        InfoItem("height", "身高"), InfoItem("weight", "体重"),
        InfoItem("marital", "情感状态"), InfoItem("appointment", "接受约会")
    )

    /**
     * Set in onAttachedToWindow. While it is null, holders treat the profile as someone else's
     * because watchOther defaults to true, and the cavalier and auth rows get no model.
     */
    internal var viewModel: UserInfoViewModel? = null
    private val userObserver = UserModelObserver<Any>()
    // The gifts the user received, shown as the gift row (GiftListVH) once the server sent some.
    private val giftObserver = Observer<List<GiftBean>> { setRow("gift", if (it.isEmpty()) null else InfoData.GiftInfoData("收到礼物", Type.Gift, it)) }
    /**
     * An empty album sets the slot to null, which drops the album row from the next submitted
     * list.
     */
    private val albumObserver = Observer<List<UserPhotoEntity>> { setRow("album", if (it.isEmpty()) null else InfoData.AlbumInfoData("相册", Type.Album, it)) }
    /**
     * Unlike gifts and album, an empty list still produces a row, which CavalierVH shows as the
     * invitation to become a guardian.
     */
    private val cavalierObserver = Observer<List<UserCavalierEntity>> { setRow("cavalier", InfoData.CavalierInfoData("守护", Type.Cavalier, it)) }
    /**
     * A null model, or one whose fid is 0 or below, clears the family row.
     */
    private val familyObserver = Observer<FamilyDetailModel?> { setRow("family", it?.takeIf { f -> f.fid > 0 }?.let { f -> InfoData.FamilyInfoData("家族", Type.Family, f) }) }
    private val timelineObserver = TimelineObserver(this)
    /**
     * Every submitInfoItems call ends this layout's refresh animation.
     */
    internal var swipeRefreshLayout: SmartRefreshLayoutCustom? = null
    // Timeline paging state, kept by TimelineObserver.
    internal var loadingMore = false
    internal var enableRefresh = true
    internal var pendingRefresh = true
    internal var loadedPages = 0
    internal var saveTimeLineList: MutableList<UserTimelineEntity>? = mutableListOf()
    // Diamond cost per minute of a voice / video call with this user, from the financial info.
    private var voiceDiamond = 0
    private var videoDiamond = 0
    var levHolder: LevelVH? = null

    init {
        // Set in init so that the cast to InfoAdapter in submitInfoItems holds; swapping in
        // another adapter would make that cast throw.
        layoutManager = LinearLayoutManager(context)
        adapter = InfoAdapter()
    }

    /**
     * Writes the first item whose type matches, and an unknown type changes nothing. The whole
     * list is then resubmitted, so each observer update goes through one diff.
     */
    private fun setRow(type: String, data: InfoData?) {
        infoItems.find { it.type == type }?.data = data
        submitInfoItems()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a FragmentActivity context nothing is observed and viewModel stays null, so the
        // list stays empty.
        val activity = context as? FragmentActivity ?: return
        // Made by the sub page after the fragment bound its views: the page's refresh layout is found here.
        swipeRefreshLayout = swipeRefreshLayout ?: rootView.findViewById(R.id.swiprefreshlayout)
        // The model is scoped to the activity, so every view and fragment of that activity asking
        // for UserInfoViewModel gets this same instance and its data.
        val model = ViewModelProvider(activity).get(UserInfoViewModel::class.java)
        viewModel = model
        // Falls back to the model as lifecycle owner when the view tree has none, which the
        // observe signature requires the model to be. LiveData delivers the current value on
        // registration once the owner is started, so rows fill at once when data is already
        // loaded.
        model.userInfo.observe(ViewTreeLifecycleOwner.get(this) ?: model, userObserver)
        model.gifts.observe(ViewTreeLifecycleOwner.get(this) ?: model, giftObserver)
        model.album.observe(ViewTreeLifecycleOwner.get(this) ?: model, albumObserver)
        model.cavalier.observe(ViewTreeLifecycleOwner.get(this) ?: model, cavalierObserver)
        model.family.observe(ViewTreeLifecycleOwner.get(this) ?: model, familyObserver)
        model.timeline.observe(ViewTreeLifecycleOwner.get(this) ?: model, timelineObserver)
    }

    /**
     * Removes every observer added on attach before detaching, so a later attach can register them
     * again. LiveData refuses to observe the same observer under a second owner.
     */
    override fun onDetachedFromWindow() {
        viewModel?.userInfo?.removeObserver(userObserver)
        viewModel?.gifts?.removeObserver(giftObserver)
        viewModel?.album?.removeObserver(albumObserver)
        viewModel?.cavalier?.removeObserver(cavalierObserver)
        viewModel?.family?.removeObserver(familyObserver)
        viewModel?.timeline?.removeObserver(timelineObserver)
        super.onDetachedFromWindow()
    }

    fun setVoiceDiamond(diamond: Int) {
        voiceDiamond = diamond
    }

    fun setVideoDiamond(diamond: Int) {
        videoDiamond = diamond
    }

    fun setSwipeRefreshLayout(layout: SmartRefreshLayoutCustom) {
        swipeRefreshLayout = layout
    }

    /** Rows of the items that have data, in list order. */
    fun submitInfoItems() {
        (adapter as InfoAdapter).submitList(infoItems.mapNotNull { it.data })
        // Any row update, from any observer, ends a running pull-to-refresh.
        swipeRefreshLayout?.finishRefresh()
    }

    /** Gson reads numbers as doubles: whole ones are shown without the ".0". */
    private fun Any.formatValueOf(): String? = when (this) {
        is Double -> if (this % 1.0 == 0.0) this.toLong().toString() else this.toString()
        is Map<*, *>, is List<*> -> null
        else -> this.toString()
    }

    /**
     * Inner so that it reads the view's viewModel and infoItems while creating and binding.
     * Holders are chosen purely by the row's Type.
     */
    private inner class InfoAdapter : ListAdapter<InfoData, RecyclerView.ViewHolder>(DiffCallback()) {
        override fun getItemViewType(position: Int) = getItem(position).type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            when (Type.values()[viewType]) {
                // The gift wall holder learns at creation whether the profile is someone else's;
                // with no model yet, it is built as for another user.
                Type.Gift -> return UserGiftWallFragment.GiftListVH.create(parent, viewModel?.isWatchOther ?: true)
                Type.Id -> return IdVH(inflater.inflate(R.layout.item_user_info_id, parent, false))
                Type.Album -> return AlbumVH(inflater.inflate(R.layout.item_user_info_album, parent, false) as ViewGroup)
                Type.Cavalier -> return CavalierVH(inflater.inflate(R.layout.item_user_info_cavalier, parent, false) as ViewGroup)
                Type.Family -> return FamilyVH(inflater.inflate(R.layout.item_user_info_family, parent, false))
                Type.Timeline -> return TimelineVH(inflater.inflate(R.layout.item_user_info_timeline, parent, false))
                // Reuses the family row's layout, since CompleteVH only sets the same name
                // TextView.
                Type.Complete -> return CompleteVH(inflater.inflate(R.layout.item_user_info_family, parent, false), OpenUserInfoEditAction(this@UserInfoView))
                else -> {}
            }
            // Fallback for the types without a dedicated case. The padding is given in raw pixels,
            // not dp.
            val text = TextView(parent.context)
            text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text.setPadding(30, 20, 30, 20)
            return object : RecyclerView.ViewHolder(text) {}
        }

        /**
         * The casts below depend on each holder having been created for the matching Type in
         * onCreateViewHolder. A holder bound with another payload type would throw
         * ClassCastException.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = getItem(position)
            val watchOther = viewModel?.isWatchOther ?: true
            // With no viewModel, the cavalier holder returns without being bound.
            when (holder) {
                is UserGiftWallFragment.GiftListVH -> return holder.bind(data.key, (data as InfoData.GiftInfoData).gifts)
                is IdVH -> return holder.bind(data as InfoData.IdInfoData)
                is AlbumVH -> return holder.bind((data as InfoData.AlbumInfoData).photos, watchOther)
                is CavalierVH -> return holder.bind((data as InfoData.CavalierInfoData).cavaliers, viewModel ?: return)
                is FamilyVH -> return holder.bind((data as InfoData.FamilyInfoData).family)
                is TimelineVH -> return holder.bind((data as InfoData.TimelineInfoData).timeline, watchOther)
                is CompleteVH -> return holder.bind(infoItems.find { it.type == "complete" }?.key ?: "")
            }
            // Only fallback holders reach this point. For example, an AuthInfoData with state 1
            // reads "已认证" and any other state reads "未认证". A flow of ["男  25", "身高  170"] reads "男
            // 25 | 身高  170".
            val text = holder.itemView as TextView
            text.text = when (data) {
                is InfoData.AuthInfoData -> if (data.state == 1) "已认证" else "未认证"
                is InfoData.TextInfoData -> data.text
                is InfoData.FlowInfoData -> data.items.joinToString(" | ")
                else -> data.key
            }
            // Fallback TextViews are recycled across row types, so the old listener is cleared
            // before a new one is set for auth, text or flow rows.
            text.setOnClickListener(null)
            val model = viewModel
            if (data is InfoData.AuthInfoData && model != null) {
                // AuthVH is abstract and BindClickListener is an inner class, so an empty
                // anonymous subclass is made just to own the listener, with this view passed as
                // its container.
                text.setOnClickListener(object : AuthVH(this@UserInfoView) {}.BindClickListener(model, model.userId))
            }
            // On one's own profile the signature row opens the edit page; on another user's
            // profile it stays without a listener.
            if (data is InfoData.TextInfoData && !watchOther) {
                TextVH().bind(text)
            }
            // The flow row is clickable only on one's own profile.
            if (data is InfoData.FlowInfoData && !watchOther) {
                text.setOnClickListener(FlowClickListener())
            }
        }
    }

    /** The id row: a tap on the id copies it, the VIP badge opens the VIP page. */
    class IdVH(view: View) : RecyclerView.ViewHolder(view) {
        private val idText = view.findViewById<TextView>(R.id.userInfoItemPropertyValue)
        private val vip = view.findViewById<TextView>(R.id.userInfoItemPropertyNameIcon)

        fun bind(data: InfoData.IdInfoData) {
            // Shows the label and the id; for example, key "ID" and id "10086" read "ID: 10086".
            idText.text = "${data.key}: ${data.id}"
            vip.visibility = if (data.vip) View.VISIBLE else View.GONE
            vip.setOnClickListener(IdTextClickListener())
            idText.setOnClickListener {
                it.context.copyText(data.id)
                ToastUtil.show("已复制")
            }
        }
    }

    class FamilyVH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(family: FamilyDetailModel) {
            // FamilyClickListener receives the holder and the bound family, so each rebind
            // replaces the target of the click.
            itemView.findViewById<TextView>(R.id.userInfoFamilyName).text = family.name
            itemView.setOnClickListener(FamilyClickListener(this, family))
        }
    }

    /** The complete-your-profile row of one's own profile; onClick opens the edit page. */
    class CompleteVH(view: View, val onClick: () -> Unit) : RecyclerView.ViewHolder(view) {
        fun bind(text: String) {
            // Shows the label it is given, which onBindViewHolder takes from the "complete"
            // InfoItem.
            itemView.findViewById<TextView>(R.id.userInfoFamilyName).text = text
            itemView.setOnClickListener(CompleteClickListener(this))
        }
    }

    /**
     * A post of the user (an empty entity: none yet). The title opens the user's timeline; the
     * text opens the post; on one's own profile without posts the text starts a new one.
     */
    class TimelineVH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Wires the helper once per holder. contentLayout and the content text in bind use the
         * same view id, so both refer to one view, and the last listener set on it wins.
         */
        private val timeNewVH = TimeNewVH().apply {
            name = view.findViewById(R.id.userInfoItemTimelineNum)
            singleImage = view.findViewById(R.id.timelineSingle)
            contentLayout = view.findViewById(R.id.userInfoItemTimelineContent)
        }

        fun bind(entity: UserTimelineEntity, watchOther: Boolean) {
            itemView.findViewById<View>(R.id.userInfoItemTimelineNext).setOnClickListener(TimelineVHNavClickListener())
            val content = itemView.findViewById<TextView>(R.id.userInfoItemTimelineContent)
            // Only the URLs are kept, and TimeNewVH uses just the first of them.
            val images = entity.content?.images.orEmpty().map { it.url }
            // The video button is visible only when a video exists, which ensures the video is
            // present whenever TimeNewVH's listener on it can run.
            timeNewVH.singleImage.visibility = if (entity.content?.video != null) View.VISIBLE else View.GONE
            // A missing post id marks the placeholder entity. The early return skips setting the
            // tag and calling TimeNewVH.bind, so the text keeps the listener set here.
            if (entity.postId.isNullOrEmpty()) {
                content.text = if (watchOther) "暂无动态" else "发布动态"
                content.setOnClickListener(if (watchOther) null else TimelineVHPickClickListener(itemView))
                return
            }
            content.text = entity.content?.text
            // The tag is what timeNewVHBindClickBody reads to find the post to open.
            content.tag = entity
            timeNewVH.bind(entity, images)
        }
    }

    inner class UserModelObserver<T> : Observer<UserModelEntity> {
        override fun onChanged(user: UserModelEntity) {
            // The whole rebuild runs in a coroutine on the main thread, so infoItems is changed on
            // the main thread here just as it is in setRow.
            this@UserInfoView.lifecycleScope.launch(Dispatchers.Main) {

                // Set when any row or flow entry changes, and the list is resubmitted only when it
                // is true.
                var isSubmitChangeSet = false

                @Suppress("UNCHECKED_CAST")
                val gsonRawDataMap = {
                    try {
                        // Parses the raw profile JSON into a string-keyed map, and Gson reads
                        // every JSON number as a Double, which formatValueOf later turns back into
                        // text. A parse error yields null and is logged only in debug builds. A
                        // null map becomes empty, so every lookup below misses.
                        getGson().fromJson(
                            user.rawString,
                            LinkedTreeMap::class.java
                        )
                    } catch (e: Exception) {
                        if (AppEnv.isDebug) {
                            Logger.info(e.toString())
                        }
                        null
                    }
                }() as LinkedTreeMap<String, Any?>?

                val rawDataMap: Map<String, Any?> = gsonRawDataMap.orEmpty()

                // If description is missing, setDescOut is not called here. The empty catch
                // swallows a non-integer authentication value, so the flow row is still built.
                try {
                    // Unlike the row below, this also passes a blank description to setDescOut. A
                    // nested object or array formats to null and is not passed.
                    val description = rawDataMap["description"]?.formatValueOf()
                    description?.let { d -> viewModel?.setDescOut(d) }
                    infoItems
                        .filter {
                            it.type == "authentication" || it.type == "id" || it.type == "description"
                        }
                        .forEach {
                            // A missing or blank value leaves the row's earlier data in place
                            // rather than clearing it.
                            val value = rawDataMap[it.type]?.formatValueOf().takeUnless { value ->
                                value.isNullOrBlank()
                            } ?: return@forEach

                            // Rows are handled in infoItems order: id, then authentication, then
                            // description. A whole-number authentication such as 1.0 formats to
                            // "1" and parses. A value such as 1.5 makes toInt throw, which ends
                            // the loop, so the description row is not filled in that pass.
                            when (it.type) {
                                "authentication" -> {
                                    it.data = InfoData.AuthInfoData(
                                        it.key,
                                        Type.Auth,
                                        value.toInt()
                                    )
                                }
                                "id" -> {
                                    // The vip flag is true only when is_vip equals 1, and a
                                    // missing is_vip gives false. A non-integer is_vip throws,
                                    // just as in the authentication case.
                                    it.data = InfoData.IdInfoData(
                                        it.key,
                                        Type.Id,
                                        value.toString(),
                                        false,
                                        rawDataMap["is_vip"]?.formatValueOf()?.toInt() == 1
                                    )
                                }
                                "description" -> {
                                    it.data = InfoData.TextInfoData(it.key, Type.Text, value)
                                }

                            }
                            // setDescOut is called again with the same non-blank value that was
                            // already handed over before the loop.
                            if (it.type == "description") {
                                viewModel?.setDescOut(value)
                            }
                            isSubmitChangeSet = true
                        }
                } catch (e: Exception) {
                }
                // Any gender other than 1 is shown as female.
                val gender: String = if (user.gender == 1) "男" else "女"
                val age: String? = user.formatAge("")

                val flowItemList: MutableList<String> = mutableListOf()
                // The first flow entry is always gender and age joined by two spaces.
                flowItemList.add(
                    listOf<String>(
                        gender,
                        "$age".toString()
                    ).joinToString("  ")
                )
                when {
                    // Another user whose gender is not 1 gets only the height and marital fields.
                    // One's own profile and male profiles get all four fields.
                    user.gender != 1 && user.uid != UserManager.ins().uid -> {
                        // 如果是女的特殊逻辑
                        selfInfoItems.forEach {
                            val value = rawDataMap[it.type]?.formatValueOf().takeUnless { value ->
                                value.isNullOrBlank()
                            } ?: return@forEach

                            if (it.key.isNotBlank()) {
                                flowItemList.add("${it.key}  $value")
                            } else {
                                flowItemList.add("$value")
                            }
                            isSubmitChangeSet = true
                        }
                    }
                    else -> {
                        fullInfoItems.forEach {
                            val value = rawDataMap[it.type]?.formatValueOf().takeUnless { value ->
                                value.isNullOrBlank()
                            } ?: return@forEach

                            if (it.key.isNotBlank()) {
                                flowItemList.add("${it.key}  $value")
                            } else {
                                flowItemList.add("$value")
                            }
                            isSubmitChangeSet = true
                        }
                    }
                }

                // As long as infoItems keeps its flow item, the flow slot is filled even when only
                // gender and age are known, so the list is resubmitted on every profile update.
                infoItems.find {
                    it.type == "flow"
                }?.also { flowInfoItem ->
                    flowInfoItem.data = InfoData.FlowInfoData(
                        flowInfoItem.key,
                        Type.Flow,
                        flowItemList
                    )
                    // 有flow条目时总是刷新
                    isSubmitChangeSet = true
                }
                checkCompleteInfo(this@UserInfoView)
                // submitInfoItems is posted to Main and is only posted when some item changed.
                if (isSubmitChangeSet) {
                    // Launched as a child of the rebuild coroutine on the main dispatcher, so the
                    // submit runs after this body has finished.
                    launch(Dispatchers.Main) {
                        submitInfoItems()
                    }
                }
            }
        }
    }

    /**
     * 相册部分
     */
    class AlbumVH(val containerView: ViewGroup) : RecyclerView.ViewHolder(containerView) {

        /** The photo count and thumbnails: the row opens the album, a thumbnail its photo full screen. */
        fun bind(photos: List<UserPhotoEntity>, watchOther: Boolean) {
            // The count covers all photos, while only the first four get thumbnails.
            containerView.findViewById<TextView>(R.id.userInfoItemPhotoNum).text = "相册 ${photos.size}"
            containerView.setOnClickListener(AlbumClickListener())
            val content = containerView.findViewById<ViewGroup>(R.id.userInfoItemAlbumContent)
            // Cleared on every bind so a recycled holder does not keep the previous list's
            // thumbnails.
            content.removeAllViews()
            photos.take(4).forEachIndexed { index, photo ->
                val image = SafetySimpleDraweeView(content.context)
                // Each thumbnail is a 72dp square, converted to pixels.
                image.layoutParams = ViewGroup.LayoutParams(dpToPxInt(72), dpToPxInt(72))
                image.loadImage(photo.url, R.drawable.placeholder_user_info_row)
                // Hands over a copy of the full list together with the tapped index. The first
                // four thumbnails share their indexes with the full list, so the viewer opens on
                // the tapped photo.
                image.setOnClickListener { UserPhotoContentActivity.ContentLauncher(it.context, ArrayList(photos), index, watchOther).start() }
                content.addView(image)
            }
        }

        class AlbumClickListener() : View.OnClickListener {
            override fun onClick(v: View) {
                // A click within the ClickGuard window is dropped.
                if (ClickGuard.isFastClick(v)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    val toAlbumPage = UserInfoFragmentDirections.actions.toUserAlbumFragment()
                    // The view's context must be a BaseActivity hosting userInfoNavHost, or the
                    // cast or the controller lookup throws.
                    Navigation.findNavController(
                        v.context as BaseActivity,
                        R.id.userInfoNavHost
                    ).navigate(toAlbumPage)
                }
                job.attachToView(v)
            }
        }
    }

    class CavalierVH(private val container: ViewGroup) : RecyclerView.ViewHolder(container) {

        /** The guardians' names (each opens its profile); the row opens the ranking, or without one the way to guard. */
        fun bind(cavaliers: List<UserCavalierEntity>, viewModel: UserInfoViewModel) {
            val content = container.findViewById<ViewGroup>(R.id.cavalierRecyclerView)
            content.removeAllViews()
            // Only the first three nicknames are shown, while the count text below covers all of
            // them.
            cavaliers.take(3).forEach {
                val nick = TextView(content.context)
                nick.text = it.nick
                nick.setPadding(0, 0, dpToPxInt(12), 0)
                nick.setOnClickListener(OpenUserInfoListener(it.targetId))
                content.addView(nick)
            }
            container.findViewById<TextView>(R.id.cavalierValue).text = if (cavaliers.isEmpty()) "成为TA的守护" else "${cavaliers.size}位守护"
            // With no guardians, the row leads to becoming one for this profile's user id;
            // otherwise it gets the cavalier listener bound to the model.
            container.setOnClickListener(if (cavaliers.isEmpty()) CavalierApplyClickListener(this, viewModel.userId) else CavalierClickListener(viewModel))
        }

        /**
         * Inner so that the click can start the profile from the holder's container context.
         */
        inner class OpenUserInfoListener(val uid: Int) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickGuard.isFastClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(container.context, uid).start()
                }
                job.attachToView(view)
            }
        }
    }

    abstract class AuthVH(containerView: ViewGroup) {

        /**
         * Used by the auth row. On another user's profile a tap sends a verification invite for
         * uid; on one's own it goes through UserVerifyActivity's builder.
         */
        inner class BindClickListener(val viewModel: UserInfoViewModel, val uid: Int) :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickGuard.isFastClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    if (viewModel.isWatchOther) {
                        inviteUserVerify(uid)
                    } else {
                        UserVerifyActivity.Builder(view.context).build()
                    }
                }
                job.attachToView(view)
            }
        }

        /**
         * Passes the request and two result handlers to requestApi. The second handler toasts the
         * server's tips, or "邀请成功" when they are null or blank. The third toasts the tips, or
         * "邀请失败".
         */
        private fun inviteUserVerify(uid: Int) {
            requestApi<UserRelationApi, ApiCommonInvitePeerRealAuthBean>(
                { suspendApi<ApiResult<ApiCommonInvitePeerRealAuthBean>> { c -> invitePeerRealAuth(uid, c) } },
                { result: ApiResult<ApiCommonInvitePeerRealAuthBean> ->
                    val tips = result.data?.tips
                    ToastUtil.show(
                        tips.takeIf { text ->
                            !text.isNullOrBlank()
                        } ?: "邀请成功"
                    )
                },
                { result: ApiResult<ApiCommonInvitePeerRealAuthBean> ->
                    val tips = result.data?.tips
                    ToastUtil.show(
                        tips.takeIf { text ->
                            !text.isNullOrBlank()
                        } ?: "邀请失败"
                    )
                }
            )
        }
    }

    class TextVH {
        fun bind(i_view: View) {
            // Installs the edit-page navigation on the given view, whose context must be a
            // BaseActivity with the userInfoNavHost host.
            i_view.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val directions = UserInfoFragmentDirections.actions.toUserInfoEditFragment()
                    val ctx = it.context as BaseActivity
                    val controller = Navigation.findNavController(ctx, R.id.userInfoNavHost)
                    controller.navigate(directions)
                }.attachToView(it)

            }
        }
    }

    /**
     * Holds three views that the owner must assign before bind; TimelineVH does so when it is
     * built.
     */
    class TimeNewVH {
        lateinit var name: TextView
        lateinit var singleImage: View
        lateinit var contentLayout: View

        fun bind(entity: UserTimelineEntity, images: List<String>) {
            // Runs only while singleImage is visible, which TimelineVH allows only when a video
            // exists, so the video read with !! is present when tapped.
            singleImage.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val video = TimelineVideoContent()
                    video.cover = entity.content?.video!!.cover
                    video.url = entity.content?.video!!.url
                    val imageList = ArrayList<TimelineImageContent>()
                    // Starts with an empty url, which the first image replaces.
                    val image = TimelineImageContent("")
                    // Only the first image is passed; an empty list passes none.
                    images.firstOrNull()?.let { first ->
                        image.url = first
                        imageList.add(image)
                    }
                    // Bundles the first image, the video and the post's order and text. content is
                    // non-null here, since a visible video already implies it.
                    val content = com.galleza.soulmatch.bean.TimelineContent(
                        imageList,
                        video,
                        entity.content!!.order,
                        entity.content!!.text
                    )
                    val context = name.context
                    // Opens the content page at index 0 from the name view's context.
                    TimelinePostContentActivity.TimelinePostContentLauncher(context, content, 0).start()
                }.attachToView(it)
            }

            // Set on every bind, replacing any listener set earlier on the same view.
            contentLayout.setOnClickListener(TimeNewVHBindClickListener())
        }

        class MultipleAdapt : GridAdapt() {
            /**
             * Defaults to a no-op, so clicks do nothing until a handler is assigned.
             */
            var onItemClick: ((Int) -> Unit) = {}
            /**
             * Binds the click to the position passed here. The handler runs on the main thread
             * after the ClickGuard check.
             */
            override fun getView(position: Int, convertView: View) {
                convertView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        onItemClick(position)
                    }.attachToView(it)
                }
            }
        }

    }

    /**
     * nameView and voiceCallView are lateinit and must be set before bind or toggleFollow, or
     * access throws UninitializedPropertyAccessException.
     */
    class LevelVH {
        lateinit var nameView: TextView
        lateinit var voiceCallView: View
        var online: Boolean = false

        fun bind(userInfo: UserLevelEntity) {
            // The lis label lets the guard return from the listener lambda alone.
            voiceCallView.setOnClickListener lis@{
                if (ClickGuard.isFastClick(it)) {
                    return@lis
                }
                GlobalScope.launch(Dispatchers.Main) {
                    toggleFollow(it)
                }.attachToView(it)
            }
        }

        fun toggleFollow(i_view: View) {
            // The loading dialog stays up until either follow LiveData reports a result after this
            // call.
            val dialog = IkLoadingDialog(i_view.context)
            dialog.show()

            // Gets the same activity-scoped model as UserInfoView, so the view's context must be a
            // BaseActivity.
            val model = ViewModelProvider(i_view.context as BaseActivity).get(UserInfoViewModel::class.java)

            val observer = object : Observer<Boolean> {
                // Stays false while the observer is registering, so the value replayed by
                // observeForever is ignored. It is set right after both registrations.
                var armed = false
                override fun onChanged(success: Boolean) {
                    if (!armed) return
                    dialog.dismiss()
                    // The first result from either LiveData removes the observer from both, so one
                    // toggle handles exactly one result.
                    model.onSubFollow.removeObserver(this)
                    model.onAddFollow.removeObserver(this)

                    if (!success) {
                        return
                    }

                    // Only a successful change refreshes the relation data for the shown user.
                    model.me.refreshRelations(model.userId)
                }
            }
            // observeForever needs no lifecycle owner and hands over at once the result an earlier
            // call left, which is skipped: the observer takes this call's result and then goes.
            model.onSubFollow.observeForever(observer)
            model.onAddFollow.observeForever(observer)
            observer.armed = true

            // When online is true this calls addFollow, and when false subFollow, for the model's
            // user id.
            if (isOnline()) {
                model.addFollow(model.userId, nameView.context ?: return)
            } else {
                model.subFollow(model.userId, nameView.context ?: return)
            }
        }

        fun isOnline() = online

        /**
         * The only setter of online, which toggleFollow reads through isOnline to pick the call.
         */
        fun setOnlineStateLoaded(loaded: Boolean) {
            online = loaded
        }

        private suspend fun getUserOnlineState(i_userApi: PeerOnlineApi, uid: Int) = suspendApi<ApiResult<UserOnlineBean>> { c -> i_userApi.getPeerOnlineStatus(uid, c) }

        /**
         * Does nothing for a null param. Otherwise it reports a follow event to
         * DiscoveryBehaviorWrapper with the param's scene, item, position, token and expr on the
         * IO dispatcher.
         */
        fun loadUserOnlineState(i_scope: CoroutineScope, param: MiddleGroundParam?) {
            param?.let {
                i_scope.launch(Dispatchers.IO) {
                    try {
                        DiscoveryBehaviorWrapper.follow(
                            it.sceneId,
                            it.itemId,
                            it.position,
                            it.token,
                            it.expr
                        )
                    } catch (e: Exception) {
                        // reporting failures are ignored
                    }

                    // nothing is done with the result on the main thread
                    i_scope.launch(Dispatchers.Main) {

                    }
                }
            }
        }
    }

}

/** Opens the post a timeline row shows (the clicked view's tag). */
internal fun timeNewVHBindClickBody(view: View) {
    // Reads the post from the view's tag, which TimelineVH sets on its content text; without a
    // UserTimelineEntity tag, the click does nothing.
    val entity = view.tag as? UserTimelineEntity ?: return
    // Converts the entity with toTimelinePost and starts the post page from the view's context.
    TimelinePostActivity.PostLauncher(view.context, TimelinePost(entity.toTimelinePost(), null)).launch()
}
