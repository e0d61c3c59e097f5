/*
 * Runs the family group chat screen. It wires a view model's live data (messages, mute state,
 * unread mentions, join requests, gift and entry events) to views that are looked up by id on each
 * use, and routes taps, keyboard actions and menus back into the view model's message strategy.
 * The companion's start and Launcher fill the two intent extras that onCreate reads. onCreate
 * defers all view setup to initViews through a posted runnable. A layout-change listener on the
 * message area keeps the floating extra views above whichever bottom panel is highest.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import androidx.recyclerview.widget.RecyclerView
import app.floatwindow.ListEntry
import app.banner.GroupChatAdapter
import app.family.http.FamilyApi
import i.f.c.entrance.EntranceQueue
import app.chat.callback.CountProvider
import app.chat.callback.RedPackageDetailProvider
import app.login.UserManager
import app.context.AppContext as ResourceHelper
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import app.log.Logger
import app.core.base.data.storage.CacheDirectory
import app.voice.util.DialogHelper
import webview.HashUtil
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.GroupChatTextContent
import com.galleza.soulmatch.bean.RefsData
import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean
import com.galleza.soulmatch.family.http.ApiFamilyMembersRankBean
import com.galleza.soulmatch.family.red_package.RedPackageOpenDialog
import com.galleza.soulmatch.http.GroupChatInfo
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.model.FamilyGroupChatViewModel
import com.galleza.soulmatch.model.GroupGiftConfigViewModel
import com.galleza.soulmatch.presenter.PGiftPlay
import com.galleza.soulmatch.presenter.PGiftWall
import com.galleza.soulmatch.util.ellipsizeWith as ellipsize
import com.galleza.soulmatch.util.formatDuration
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.objectbox.util.toJsonString
import com.galleza.soulmatch.view.ActivityEntryView
import com.galleza.soulmatch.view.EmojiconView
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatEnterGroupView
import com.galleza.soulmatch.view.GroupChatGiftBubbleView
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.MessageImageView
import com.galleza.soulmatch.view.SpineControlView
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.widget.emoji.model.Emojicon
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.keyboard.KeyboardUtil as PanelKeyboardHelper
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import com.galleza.soulmatch.message.checkSelfFamily
import com.galleza.soulmatch.giftResendAction as showGiftResendDialog

class FamilyGroupChatActivity : BaseActivity(), CountProvider, RedPackageDetailProvider {

    companion object {
        /**
         * Does nothing unless LinkAlertManager.ensureIdle() returns true. Otherwise it asks
         * FamilyApi for the group info of familyId and hands the result to
         * FamilyGroupInfoResultHandler with the context and id; the empty failure lambda means a
         * failed request opens nothing and shows nothing.
         */
        fun start(context: Context, familyId: Int) {
            if (!LinkAlertManager.ensureIdle()) {
                return
            }
            RetrofitManager.request(
                FamilyApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupFamilyGroupInfo>> { c -> it.fetchFamilyGroupInfo(familyId, c) } },
                FamilyGroupInfoResultHandler(context, familyId),
                { }
            )
        }

    }

    /**
     * Holds the chat state. onCreate fills familyId, liveId, name, slot and send settings here
     * before reqInfo(), and the observers set up in initViews read from it.
     */
    val viewModel: FamilyGroupChatViewModel by viewModels(factoryProducer = FamilyGroupChatViewModelFactoryProvider)
    private val giftConfigViewModel: GroupGiftConfigViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Created at construction with this activity as its context, and attached to the RecyclerView
     * in initRecyclerView.
     */
    internal val layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    internal val adapter = GroupChatAdapter(null)
    internal var giftWall: PGiftWall? = null
    private var giftPlay: PGiftPlay? = null
    private var enterGroupPresenter: EntranceQueue? = null

    /**
     * Mirrors the last value applied from viewModel.forbid, so changeForbidLayout runs only when
     * the mute state actually changes.
     */
    private var forbidden = false
    internal var autoScroll = true
    /**
     * The gold value a gift from another user to another user must reach before its animation
     * plays. It starts at 520 and is replaced in initViews once the group gift config arrives.
     */
    private var minGoldForPlay = 520

    class Launcher(
        private val context: Context,
        private val chatInfo: GroupChatInfo?,
        private val familyId: Int
    ) {
        /**
         * The extra keys "family_id" and "chat_info" must match the ones onCreate reads back.
         * chatInfo may be null, and then the screen skips reqInfo().
         */
        fun start() {
            context.startActivity(Intent(context, FamilyGroupChatActivity::class.java).apply {
                putExtra("family_id", familyId)
                putExtra("chat_info", chatInfo)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galleza.localmeet.R.layout.activity_family_group_chat)
        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        // Sizes the placeholder to the status bar height, which takes the place of the top inset
        // on this immersive, transparent-status-bar screen.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(
            0,
            StatusBarUtil.getStatusBarHeight(this)
        )
        // A missing extra gives -1. That matches no family id, so the membership check in onResume
        // then finishes the screen.
        viewModel.familyId = intent.getIntExtra("family_id", -1)
        // Only a present chat_info fills the view model and triggers reqInfo(). Without it the
        // title stays unset and no info request is made here.
        intent.getParcelableExtra<GroupChatInfo>("chat_info")?.also { info ->
            viewModel.liveId = info.liveId
            viewModel.familyName = info.title
            viewModel.slotId = info.slot
            viewModel.first = info.first
            viewModel.interval = info.sendInterval
            viewModel.reqInfo()
            findViewById<TextView>(R.id.groupChatName).text = info.title.ellipsize()
        }
        // Deferring to a posted runnable delays the heavy view wiring until after the first pass.
        // initViews re-checks isFinishing and isDestroyed because the activity may be closing by
        // the time the runnable runs.
        window.decorView.post {
            initViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        giftPlay?.release()
    }

    /**
     * Dropping queued gift animations on pause means a backlog is not replayed when the user
     * returns.
     */
    override fun onPause() {
        super.onPause()
        giftPlay?.cleanQueue()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks membership on every resume. The screen closes with a toast when the response
        // has no data, no family, or a family whose fid differs from viewModel.familyId. For
        // example, if familyId is 12 and fid comes back as 30, the activity finishes.
        requestWithLifecycle(
            FamilyApi::class.java,
            { checkSelfFamily() },
            { val result: ApiResult<ApiChatGroupCheckBean> = this
                if (result.data == null ||
                    result.data!!.family == null ||
                    viewModel.familyId != result.data!!.family!!.fid
                ) {
                    ToastUtil.show("您已不是家族成员或家族已解散")
                    finish()
                }
            }
        )
    }

    override fun onStop() {
        super.onStop()
        giftPlay?.stopPlay()
    }

    override fun isImmersionEnabled(): Boolean = true

    override fun isStatusBarColorTransparent(): Boolean = true

    private fun initViews() {
        if (isFinishing || isDestroyed) {
            return
        }
        // This order matters. initGift creates giftWall before initRecyclerView registers handlers
        // that use it, and initForbid attaches its observers before initWidget hooks up the send
        // button they enable and disable.
        initBar()
        initGift()
        initEnterGroup()
        initImUnread()
        initRecyclerView()
        initForbid()
        initWidget()
        initExtra()
        findViewById<ActivityEntryView>(R.id.activityEntryView).attachActivity(this, true)
        // Pushes the extra view container up by however much the lowest-topped of three views
        // (bottom input bar, open emoji panel, visible gift wall) reaches above the container
        // bottom. Passes with a zero bottom are skipped.
        findViewById<FrameLayout>(R.id.messageContainer).addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (!(bottom > 0)) {
                return@addOnLayoutChangeListener
            }
            val groupChatBottomH = findViewById<RelativeLayout>(R.id.groupChatBottomLayout).top
            val keyboardTop =
                if (findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility == View.VISIBLE) {
                    findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).top
                } else bottom
            val giftWallTop = if (findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).visibility == View.VISIBLE) {
                findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).findViewById<View>(R.id.giftWallEmptyTop).top
            } else bottom
            // For example, with bottom 1800, the input bar top at 1650, the emoji panel hidden (so
            // 1800) and the gift wall hidden (so 1800), minTop is 1650 and the margin becomes 150.
            val minTop = Math.min(groupChatBottomH, Math.min(keyboardTop, giftWallTop))
            val lp = findViewById<LinearLayout>(R.id.extraViewContainer).layoutParams as FrameLayout.LayoutParams
            // Layout params are reassigned only when the margin changes. Setting them every time
            // would request another layout and fire this listener again.
            if (lp.bottomMargin != bottom - minTop) {
                lp.bottomMargin = bottom - minTop
                findViewById<LinearLayout>(R.id.extraViewContainer).layoutParams = lp
            }
            // This block snaps to the last message only when the list can still scroll down, is
            // idle, the keyboard or emoji panel looks open, and there is at least one item. This
            // local autoScroll is separate from the field of the same name.
            if (bottom > 0 && findViewById<RecyclerView>(R.id.groupChatContent).canScrollVertically(1)) {
                val autoScroll = findViewById<RecyclerView>(R.id.groupChatContent).scrollState == RecyclerView.SCROLL_STATE_IDLE
                val keyboardIsShow = findViewById<ImageView>(R.id.groupChatEmoji).isSelected || findViewById<AppCompatEditText>(R.id.groupChatText).isFocused
                val count = adapter.itemCount
                if (autoScroll && keyboardIsShow && count > 0) {
                    findViewById<RecyclerView>(R.id.groupChatContent).smoothScrollToPosition(count - 1)
                }
            }
        }

        lifecycleScope.launch {
            // await() suspends until the config is loaded. A null config or a null field keeps the
            // 520 fallback.
            minGoldForPlay = giftConfigViewModel.groupGiftConfig.await()?.minGoldForPlay ?: 520
        }
    }

    private fun initBar() {
        findViewById<RelativeLayout>(R.id.back).setOnClickListener(InitBarClickListener(this))
    }

    @SuppressLint("SetTextI18n")
    private fun initForbid() {
        // A null value is stored as false. Any change calls changeForbidLayout, which toggles the
        // input controls.
        viewModel.forbid.observe(this) {
            if (forbidden == it) {
                return@observe
            }
            forbidden = it ?: false
            changeForbidLayout()
        }
        viewModel.forbidTime.observe(this) {
            // A null time counts as -1, so the countdown text is written only for zero or positive
            // values. It never hides the label itself; changeForbidLayout does that.
            if ((it ?: -1) > -1) {
                findViewById<TextView>(R.id.groupChatForbid).apply {
                    text = formatDuration(it!!) + "后解除禁言"
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.groupChatContent).adapter = adapter
        findViewById<RecyclerView>(R.id.groupChatContent).layoutManager = layoutManager
        // Each integer key picks which click on a chat item runs which handler inside
        // GroupChatAdapter.
        adapter.viewFactories.apply {
            put(1, AvatarClickHandler(this@FamilyGroupChatActivity))
            // A content tap first closes the keyboard. Image messages open a viewer over every
            // image message in the list. Gift and luck-gift messages go to the resend dialog.
            // Other types do nothing.
            put(4) { message: GroupChatBean ->
                Logger.d(buildLogMessage("GroupChatAdapter.onContentClick():${message.content}"))
                hideKeyboard()
                when (message.type) {
                    GroupChatMessageType.IMAGE.value -> {
                        val imageView = MessageImageView(this@FamilyGroupChatActivity)
                        val messageList = imageMessages
                        // Opens the viewer on the tapped image. If the message is no longer among
                        // the current image messages, indexOf gives -1 and the viewer starts at
                        // the first picture instead.
                        val pos = messageList.indexOf(message).let { if (it >= 0) it else 0 }
                        val picList = ArrayList<ListEntry>()
                        for (msg in messageList) {
                            val content = msg.parsedContent().imageContent
                            picList.add(ListEntry().apply {
                                // Prefers the remote URL and falls back to the local path only
                                // when the URL is blank, so images that have not finished
                                // uploading still show. The message id goes along as the entry's
                                // detail.
                                label = content.url.ifBlank { content.localUrl }
                                detail = msg.msgId.toString()
                            })
                        }
                        val activityPresent = IKPhotoPresent().apply {
                            bind(
                                this@FamilyGroupChatActivity,
                                imageView
                            )
                            fitsSystemWindows = true
                        }
                        activityPresent.setPhotosAt(picList, pos)
                        activityPresent.show()
                    }
                    GroupChatMessageType.GIFT.value, GroupChatMessageType.LUCK_GIFT.value -> {
                        giftResendAction(message)
                    }
                }
            }
            put(8) { message: GroupChatBean ->
                UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.senderId())
                    .start()
            }
            put(32) { message: GroupChatBean ->
                UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.receiverId())
                    .start()
            }
            // Resends a message through the strategy. Nothing happens while messageStrategy is
            // null.
            put(2) { message: GroupChatBean ->
                viewModel.messageStrategy?.resendMessage(message)
            }
            put(16) { message: GroupChatBean ->
                atUser(message.sendUser)
            }
            put(64, RedPackClickHandler(this@FamilyGroupChatActivity))
        }
        viewModel.messages.observe(this, FamilyGroupChatMessagesObserver(this))
        // Counts below 1 leave the mention badge as it is. Larger counts show it, with anything
        // above 99 shown as "99+", so 150 reads "99+" and 7 reads "7".
        viewModel.atNum.observe(this) {
            if (it ?: 0 < 1) {
                return@observe
            }
            findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.chatListUnread).text = if (it!! <= 99) {
                it.toString()
            } else {
                "99+"
            }
        }
        findViewById<TextView>(R.id.groupChatAudit).setOnClickListener(ApplyClickListener(this))
        findViewById<ImageView>(R.id.groupChatDetail).setOnClickListener(FamilyGroupChatRecyclerClickListener(this))
        viewModel.apply.observe(this) {
            if (it == null) {
                return@observe
            }
            // true shows the apply banner; false uses INVISIBLE rather than GONE, so the banner
            // keeps its space. Null values are ignored above.
            findViewById<LinearLayout>(R.id.groupChatApplyLayout).visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        // Returns false so the RecyclerView still gets the touch and scrolls. The listener only
        // closes the keyboard on each press.
        findViewById<RecyclerView>(R.id.groupChatContent).setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
            }
            false
        }
    }

    private fun initImUnread() {
        // Counts unread conversations of the four listed contact types. This observer only ever
        // makes the badge visible; a later drop to zero leaves it shown.
        ImCenter.conversationUnread(
            ConversationContactType.NORMAL,
            ConversationContactType.TEASE,
            ConversationContactType.SYSTEM,
            ConversationContactType.FAMILY
        ).observe(this) {
            if ((it ?: 0) > 0) {
                findViewById<TextView>(R.id.imUnread).visibility = View.VISIBLE
            }
        }
    }

    private fun initGift() {
        // Starts loading the family gift wall list before the wall is built, because getGiftList
        // reads from GiftResourceManager.
        GiftResourceManager.reqFamilyGiftWallList()
        giftPlay = PGiftPlay(findViewById<SpineControlView>(R.id.messageSpineView))
        // The same GroupChatGiftWallView acts as both the wall view and the combo view.
        // onGiftSelected stamps each chosen gift with the current liveId as a string, so gifts are
        // sent against this chat's room.
        giftWall = object : PGiftWall(
            comboTotal = 30000,
            giftWallView = findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView),
            giftComboView = findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView),
            onGiftSelected = { gift: GiftBean -> gift.liveId = viewModel.liveId.toString() },
            giftSendCallback = { }
        ) {
            override fun getGiftList(): MutableList<GiftBean> = GiftResourceManager.getUserGifts().toMutableList()
            // Ignores visible and only requests a layout of the message container. That fires the
            // layout-change listener in initViews, which re-measures the gift wall and moves the
            // extra views.
            override fun setComboVisible(visible: Boolean) {
                findViewById<FrameLayout>(R.id.messageContainer).requestLayout()
            }
        }
        findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).pGiftWall = giftWall
        // Each gift message is both added to the bubble stack and passed to playGiftAnimation,
        // which may still skip the animation. Null emissions are dropped.
        viewModel.giftMessage.observe(this) { message: GroupChatBean? ->
            if (message == null) {
                return@observe
            }
            findViewById<GroupChatGiftBubbleView>(R.id.chatListGiftBubble).pushGift(message)
            playGiftAnimation(message)
        }

        findViewById<GroupChatGiftBubbleView>(R.id.chatListGiftBubble).apply {
            avatarAction = { uid: Int ->
                UserInfoActivity.Builder(this@FamilyGroupChatActivity, uid).start()
            }
            contentAction = this@FamilyGroupChatActivity::giftResendAction
        }
        findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).findViewById<GiftWallTopView>(R.id.giftWallTopView).clickAction = InitGiftReceiverAction(this)
    }

    private fun giftResendAction(message: GroupChatBean) {
        hideKeyboard()
        // The dialog is shown from a coroutine on the main dispatcher because showGiftResendDialog
        // is called from a coroutine; the keyboard is closed first so the dialog is not covered.
        lifecycleScope.launch(Dispatchers.Main) {
            showGiftResendDialog(message)
        }
    }

    internal fun hideKeyboard() {
        // Deselecting the emoji toggle comes first, so its state is reset even when hiding the
        // panel throws. Any exception from the helper is swallowed.
        findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
        try {
            PanelKeyboardHelper.hideKeyboard(findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout))
        } catch (t: Exception) {
            // do nothing
        }
    }

    private fun changeForbidLayout() {
        // The 100 ms delay lets the keyboard hide before the controls are disabled. When muted,
        // the draft text is cleared and album, emoji and submit are disabled; unmuting re-enables
        // them but cannot bring back the cleared text.
        hideKeyboard()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100L)
            if (forbidden) {
                findViewById<ImageView>(R.id.groupChatAlbum).isEnabled = false
                findViewById<ImageView>(R.id.groupChatEmoji).isEnabled = false
                findViewById<TextView>(R.id.groupChatForbid).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
                findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
            } else {
                findViewById<ImageView>(R.id.groupChatAlbum).isEnabled = true
                findViewById<ImageView>(R.id.groupChatEmoji).isEnabled = true
                findViewById<TextView>(R.id.groupChatForbid).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
            }
        }
    }

    /**
     * Recomputed on each read from the current message list. It gives an empty list when there are
     * no messages yet, so indexes taken from it can go stale after new messages arrive.
     */
    private val imageMessages: List<GroupChatBean>
        get() = viewModel.messages.value?.filter { it.isImage() } ?: emptyList()

    private fun initEnterGroup() {
        enterGroupPresenter = EntranceQueue(findViewById<GroupChatEnterGroupView>(R.id.chatListEnterGroup))
        findViewById<GroupChatEnterGroupView>(R.id.chatListEnterGroup).setPEnterGroup(enterGroupPresenter)
        // Each non-null (Int, String) pair is queued on EntranceQueue, which drives the entry
        // banner view it was built with.
        viewModel.enterRoom.observe(this) { pair: Pair<Int, String>? ->
            if (pair != null) {
                enterGroupPresenter?.enqueue(pair)
            }
        }
    }

    /**
     * Satisfies CountProvider by returning the chat's liveId.
     */
    override fun count(): Int = viewModel.liveId

    /**
     * Looks up the red-package message by id in the strategy's messages. When the strategy is null
     * or holds no message with that id, it logs and opens nothing.
     */
    override fun showRedPackageDetail(messageId: Long) {
        val message = viewModel.messageStrategy?.findMessageById(messageId)
        if (message == null) {
            Logger.error(buildLogMessage("showRedPackageDetail can not find message messageId: $messageId"))
            return
        }
        RedPackageOpenDialog.show(this, viewModel.liveId, message, RedPackageDetailCallback(this, message))
    }

    private fun initWidget() {
        reqRank()
        findViewById<FrameLayout>(R.id.groupChatTopCandidate).setOnClickListener(FamilyGroupChatWebClickListener(this))
        findViewById<FrameLayout>(R.id.groupChatAtLayout).setOnClickListener(FamilyGroupChatAtClickListener(this))
        // The IME send action and the Enter key both go through performClick on the submit button,
        // and only while it is enabled. A muted user, whose submit button is disabled, cannot send
        // from the keyboard either. Both paths return true, so the key is consumed even when
        // nothing is sent.
        findViewById<AppCompatEditText>(R.id.groupChatText).apply {
            imeOptions = EditorInfo.IME_ACTION_SEND
            setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
            setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
                Logger.d(buildLogMessage("OnEditorAction(): $actionId"))
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (findViewById<TextView>(R.id.groupChatSubmit).isEnabled) {
                        findViewById<TextView>(R.id.groupChatSubmit).performClick()
                    }
                    true
                } else {
                    false
                }
            }
            setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
                Logger.d(buildLogMessage("OnKeyListener(): $keyCode"))
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (findViewById<TextView>(R.id.groupChatSubmit).isEnabled) {
                        findViewById<TextView>(R.id.groupChatSubmit).performClick()
                    }
                    true
                } else {
                    false
                }
            }

            addTextChangedListener(FamilyGroupChatTextWatcher(this@FamilyGroupChatActivity))
        }
        findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).setIgnoreRecommendHeight(true)
        findViewById<TextView>(R.id.groupChatSubmit).setOnClickListener(FamilyGroupChatSendClickListener(this))

        // Backspace and emoji taps from the panel edit the same text field as the keyboard, so
        // emoji and mentions share one Editable.
        findViewById<EmojiconView>(R.id.groupChatEmojiView).apply {
            setOnEmojiconBackspaceClickedListener(object : EmojiconView.OnEmojiconBackspaceClickedListener {
                override fun onBackspaceClicked() {
                    EmojiconView.sendBackspace(findViewById<AppCompatEditText>(R.id.groupChatText))
                }
            })
            setOnEmojiconClickedListener(object : EmojiconView.OnEmojiconClickedListener {
                override fun onEmojiconClicked(emojicon: Emojicon) {
                    EmojiconView.insertEmoji(findViewById<AppCompatEditText>(R.id.groupChatText), emojicon)
                }
            })
        }

        findViewById<ImageView>(R.id.groupChatAlbum).setOnClickListener(AlbumClickListener(this))
        findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).setIgnoreRecommendHeight(true)
        findViewById<ImageView>(R.id.groupChatEmoji).setOnClickListener(SoftInputClickListener(this))
        findViewById<ImageView>(R.id.groupChatRedPackage).setOnClickListener(RedPackageClickListener(this))
        // Runs when the soft keyboard is shown or hidden. It re-lays out the panel and, when the
        // keyboard appears, clears the emoji toggle so the two are not both marked as open.
        setImmersionCallback { isShow: Boolean ->
            findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).requestLayout()
            if (isShow) {
                findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            }
        }
        findViewById<ImageView>(R.id.groupChatGift).setOnClickListener(GiftWallClickListener(this))
    }

    private fun initExtra() {
    }

    /**
     * Empty lists return at once. Otherwise compression runs on Dispatchers.IO, and each resulting
     * path is sent in the same order as the input.
     */
    internal fun onImageSubmit(files: List<String>) {
        Logger.d(buildLogMessage(files.toJsonString()))
        if (files.isEmpty()) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            Logger.d(buildLogMessage("compress ${files.toJsonString()}"))
            // Reuse an already compressed copy in the cache, otherwise compress; fall back to the original path
            val result = files.map {
                // The cached copy is named by HashUtil.hash of the source path. A non-empty file
                // from an earlier run is reused, and if optimizing fails the original path is sent
                // as it is.
                val temp = File(CacheDirectory.imageCacheDir(), HashUtil.hash(it))
                if (temp.exists() && temp.length() > 0) {
                    temp.absolutePath
                } else {
                    if (ImageOptimizer.optimizeFromPaths(it, temp.absolutePath)) {
                        temp.absolutePath
                    } else {
                        it
                    }
                }
            }

            if (files.isEmpty()) {
                return@launch
            }
            for (file in result) {
                viewModel.messageStrategy?.sendImage(file)
            }
        }
    }

    private fun playGiftAnimation(message: GroupChatBean) {
        // Gifts with a count of zero or below never animate.
        if (message.parsedContent().giftContent.giftNum <= 0) {
            return
        }
        // The animation is skipped only when all three hold: the gift was sent by someone else, to
        // someone other than the current user, and is worth less than minGoldForPlay. For example,
        // a 100-gold gift between two other members is skipped while the limit is 520, but the
        // same gift to the current user plays.
        if (!message.isSelfSent() && message.receiverId() != UserManager.ins().uid && message.parsedContent().giftContent.gold < minGoldForPlay) {
            // 不是自己收到的礼物 且 礼物价值不够
            return
        }
        message.parsedContent().giftContent.apply {
            giftPlay?.giftPlayPush(toGiftBean())
        }
    }

    /**
     * Asks for the member rank of this liveId with the arguments 0 and 1. Only the first entry is
     * used, to load the top candidate's avatar; an empty rank or a failed request leaves the
     * avatar unchanged.
     */
    private fun reqRank() {
        requestWithLifecycle(
            FamilyApi::class.java,
            { suspendApi<ApiResult<ApiFamilyMembersRankBean>> { c -> fetchMembersRank(viewModel.liveId, 0, 1, c) } },
            { val result: ApiResult<ApiFamilyMembersRankBean> = this
                result.data?.rank?.firstOrNull()?.also { candidate: FamilyMember ->
                    findViewById<SafetySimpleDraweeView>(R.id.groupChatTopCandidateAvatar)
                        .loadAvatar(candidate.portrait, candidate.gender, true)
                }
            },
            fail = { }
        )
    }

    /**
     * Sends the whole field text with one RefsData per MentionSpan. Each span's extra must be an
     * Int, or the cast throws. The field is cleared afterwards either way.
     */
    internal fun sendMessage() {
        findViewById<AppCompatEditText>(R.id.groupChatText).text?.let { editable: Editable ->
            val mentionSpans = editable.getSpans(0, editable.length, MentionSpan::class.java)
            val refs = mentionSpans
            val content = GroupChatContent().apply {
                textContent = GroupChatTextContent(
                    editable.toString(), emptyList()
                )
            }
            if (refs.isNotEmpty()) {
                content.refs = refs.map { span ->
                    val start = editable.getSpanStart(span)
                    // getSpanEnd is exclusive, so subtracting 1 stores the inclusive last index. A
                    // mention "@Ann " at offset 0 gives the range [0, 4].
                    val end = editable.getSpanEnd(span) - 1
                    val uid: Int = span.extra as Int
                    Logger.info(buildLogMessage("FamilyGroupChatActivity start: $start, end: $end, content:$content"))
                    RefsData(uid = uid, ranges = listOf(listOf(start, end)))
                }
            }
            viewModel.messageStrategy?.sendText(content, null)
        }
        findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
    }

    /**
     * canForbid adds a fifth mute or unmute item and moves "view profile" to index 4, so
     * OtherAvatarMenuListener gets its own index mapping. The non-admin menu below uses indexes 0
     * to 3.
     */
    internal fun showOtherAvatarClickAction(message: GroupChatBean, canForbid: Boolean = false, isForbidden: Boolean = false) {
        if (canForbid) {
            val color = ResourceHelper.getResources().getColor(com.galleza.localmeet.R.color.soul_match_fort_color_333)
            val builder = IkBottomSheetDialog.MenuBuilder(this)
            builder.setItems(
                listOf(
                    IkBottomSheetDialog.MenuItem("给TA送礼", color),
                    IkBottomSheetDialog.MenuItem("@TA", color),
                    IkBottomSheetDialog.MenuItem("私信", color),
                    IkBottomSheetDialog.MenuItem(if (isForbidden) "解禁" else "禁言", color),
                    IkBottomSheetDialog.MenuItem("查看资料", color)
                ),
                OtherAvatarMenuListener(this@FamilyGroupChatActivity, message, isForbidden)
            )
            builder.setNegativeButton("返回", color, null)
            DialogHelper.show(builder.create())
        } else {
            val color = ResourceHelper.getResources().getColor(com.galleza.localmeet.R.color.soul_match_fort_color_333)
            val builder = IkBottomSheetDialog.MenuBuilder(this)
            builder.setItems(
                listOf(
                    IkBottomSheetDialog.MenuItem("给TA送礼", color),
                    IkBottomSheetDialog.MenuItem("@TA", color),
                    IkBottomSheetDialog.MenuItem("私信", color),
                    IkBottomSheetDialog.MenuItem("查看资料", color)
                ),
                object : IkBottomSheetDialog.OnMenuItemClickListener {
                    override fun onSelect(dialog: DialogInterface, which: Int) {
                        when (which) {
                            0 -> {
                                // Sets the sender as the gift wall's receiver and shows that user
                                // on the wall.
                                giftWall?.updateReceiversView(message.senderId())
                                findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).setUser(message.sendUser)
                            }
                            1 -> {
                                Logger.info(buildLogMessage("FamilyGroupChatActivity: @ click msgId: ${message.msgId}"))
                                atUser(message.sendUser)
                            }
                            2 -> {
                                Logger.info(buildLogMessage("FamilyGroupChatActivity: messageList click msgId: ${message.msgId}"))
                                IMMessageListActivity.MessageListLauncher(this@FamilyGroupChatActivity, message.senderId()).start()
                            }
                            3 -> {
                                Logger.info(buildLogMessage("FamilyGroupChatActivity: userInfo click msgId: ${message.msgId}"))
                                UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.senderId()).start()
                            }
                        }
                        // Any exception from dismissing the dialog is swallowed.
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                }
            )
            builder.setNegativeButton("返回", color, null)
            DialogHelper.show(builder.create())
        }
    }

    internal fun showConfirmForbiddenMemberDialog(message: GroupChatBean) {
        // The positive button hands the message to ConfirmForbidListener; cancel just closes the
        // dialog.
        IkAlertDialog.Builder(this@FamilyGroupChatActivity).apply {
            setTitle("提示")
            setMessage("您确定要将[${message.sendUser.nick}]进行10分钟的聊天室禁言吗？")
            setNegativeButton(getString(com.galleza.localmeet.R.string.cancel), null)
            setPositiveButton(getString(com.galleza.localmeet.R.string.confirm), ConfirmForbidListener(this@FamilyGroupChatActivity, message))
        }.also { DialogHelper.show(it.create()) }
    }

    internal fun atUser(user: UserModel) {
        if (viewModel.forbid.value == true) {
            return
        }
        val colorItem = resources.getColor(com.galleza.localmeet.R.color.soul_match_fort_color_999)
        // The span covers the whole inserted text, including the trailing space.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the mention, and
        // sendMessage reads the range back.
        SpannableString("@${user.nick} ").apply {
            setSpan(MentionSpan("@${user.nick} ", colorItem, user.id), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also {
            val editable = findViewById<AppCompatEditText>(R.id.groupChatText).text
            if (editable != null) {
                val start = findViewById<AppCompatEditText>(R.id.groupChatText).selectionStart
                val end = findViewById<AppCompatEditText>(R.id.groupChatText).selectionEnd
                if (start != end && start > -1 && end > -1) {
                    editable.delete(start, end)
                }
                val index = if (editable.isNotEmpty()) editable.length else 0
                // Clamps the caret into range. With no selection, start is -1, so the mention goes
                // at 0; with start 8 in a 5-character text, it goes at 5, the end of the text.
                editable.insert(Math.min(Math.max(start, 0), index), it)
            }
        }
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100L)
            PanelKeyboardHelper.showKeyboard(findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout), findViewById<AppCompatEditText>(R.id.groupChatText))
        }
    }

    /**
     * Draws and measures blockText in its own color instead of the characters it covers. extra
     * carries the mentioned user's id, which sendMessage reads back.
     */
    class MentionSpan(
        private val blockText: String,
        private val color: Int,
        val extra: Any
    ) : ReplacementSpan() {

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Restores the paint color after drawing so text drawn later with the shared Paint
            // keeps its own color.
            val oldColor = paint.color
            paint.color = color
            canvas.drawText(blockText, 0, blockText.length, x, y.toFloat(), paint)
            paint.color = oldColor
        }

        /**
         * The width is the measured width of blockText truncated to an int, and fontMetricsInt is
         * left untouched, so line height comes from the rest of the text.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fontMetricsInt: Paint.FontMetricsInt?
        ): Int = paint.measureText(blockText).toInt()
    }
}
