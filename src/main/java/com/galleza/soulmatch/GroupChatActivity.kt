/*
 * Runs a group chat screen. onCreate reads a JSON GroupChatInfo from the intent, hands its live
 * id, slot and send interval to GroupChatViewModel, and wires the views from a task posted to the
 * decor view. The view model's LiveData streams drive the views: messages go to the list, @ counts
 * to the badge, gifts to the bubble and spine player, entrants to the entrance queue, and mute
 * state to the input bar. Sends go back out through viewModel.messageStrategy, and @-mentions
 * travel as MentionSpan spans that sendMessage turns into RefsData. A layout listener on
 * messageContainer keeps the @ badge above the highest of the emoji bar, input panel and gift
 * wall.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.GroupChatTextContent
import com.galleza.soulmatch.bean.RefsData
import com.galleza.soulmatch.http.GroupChatInfo
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.model.GroupChatViewModel
import com.galleza.soulmatch.model.GroupGiftConfigViewModel
import com.galleza.soulmatch.presenter.PGiftPlay
import com.galleza.soulmatch.presenter.PGiftWall
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.formatDuration
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import com.galleza.soulmatch.view.EmojiconView
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.MessageImageView
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.widget.emoji.model.Emojicon

import app.combo.LifecycleListener
import app.floatwindow.ListEntry
import app.banner.GroupChatAdapter
import app.http.api.ChatGroupApi
import i.f.c.entrance.EntranceQueue
import app.chat.message.ChatMessageList
import app.chat.callback.CountProvider
import app.env.AppEnv
import app.login.UserManager
import app.log.Logger
import app.core.base.data.storage.CacheDirectory
import webview.HashUtil
import app.global.util.StatusBarUtil
import app.keyboard.KeyboardUtil

import kotlinx.android.synthetic.main.activity_group_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File

class GroupChatActivity : BaseActivity(), CountProvider {

    companion object {

        fun gotoGroupChat(context: Context, liveId: Int = -1, callback: (isDismissed: Boolean) -> Unit = {}) {
            // When LinkAlertManager is not idle, the callback gets false at once and no request is
            // made.
            if (!LinkAlertManager.isIdle) {
                callback(false)
                return
            }
            // The groups are fetched; GroupsInfoResultHandler picks the one asked for (the first
            // for -1), checks the join and starts the chat, and reports to the callback.
            RetrofitManager.request(
                ChatGroupApi::class.java,
                { it.fetchGroupsInfo() },
                GroupsInfoResultHandler(callback, liveId, context),
                { callback(false) }
            )
        }
    }

    //view model
    private val viewModel: GroupChatViewModel by viewModels {
        // NewInstanceFactory builds the view model through its no-argument constructor. The view
        // model is scoped to this activity, so it keeps the same liveId and streams across
        // configuration changes.
        ViewModelProvider.NewInstanceFactory()
    }

    private val giftConfigViewModel: GroupGiftConfigViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    //layout manager    
    internal val layoutManager: SafeLinearLayoutManager =
        SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)

    //list adapter    
    internal val adapter: GroupChatAdapter = GroupChatAdapter(null)

    /**
     * Only used in onDestroy, and it is never assigned in this class, so that call does nothing
     * unless something else sets it.
     */
    private var messageListener: ChatMessageList? = null
    private var giftWallPresenter: PGiftWall? = null
    /**
     * Created in initGift and told to cleanQueue on pause, stopPlay on stop and release on
     * destroy. Each call is null-safe because the lifecycle callbacks can run before the posted UI
     * setup has created it.
     */
    private var giftRollingPlayer: PGiftPlay? = null
    private var enterGroupQueuePlayer: EntranceQueue? = null

    /**
     * This is the last mute state that was applied. observeForbid compares new values against it,
     * so changeForbidLayout runs only on a real change.
     */
    private var isForbid = false
    internal var autoScroll = true

    /**
     * Gift value threshold used by showGiftAnimation. It stays at 520 until the gift config
     * resolves in alreadyInflateUI, and it falls back to 520 when the config or its field is null.
     */
    private var minGoldForPlay = 520

    override fun isImmersionEnabled(): Boolean = true
    override fun isStatusBarColorTransparent(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(
            0, StatusBarUtil.getStatusBarHeight(this)
        )
        val chatInfo = intent.getStringExtra("chat_info")
        // A missing or malformed extra gives null here. The view model then keeps its defaults,
        // reqInfo is skipped and the title is left unset, but the views are still wired below.
        val info: GroupChatInfo? = try {
            getGson().fromJson(chatInfo, GroupChatInfo::class.java)
        } catch (t: Exception) {
            if (AppEnv.isDebug) {
                Logger.error(t.toString())
            }
            null
        }
        if (info != null) {
            viewModel.liveId = info.liveId
            viewModel.slotId = info.slot
            viewModel.interval = info.sendInterval
            viewModel.reqInfo()

            groupChatName.text = info.title
        }
        //set up the views once the window has been laid out
        window.decorView.post {
            // The posted task can run after the activity has started finishing, which is why
            // alreadyInflateUI checks isFinishing and isDestroyed first.
            alreadyInflateUI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        messageListener?.register()
        giftRollingPlayer?.release()
    }

    override fun onPause() {
        super.onPause()
        // Queued gift animations are dropped on pause. The player itself is stopped only in onStop
        // and freed in onDestroy.
        giftRollingPlayer?.cleanQueue()
    }

    override fun onStop() {
        super.onStop()
        giftRollingPlayer?.stopPlay()
    }

    private fun initBar() {
        back.setOnClickListener(GroupChatBackClickListener(this))
        groupChatMember.setOnClickListener(GroupChatMemberClickListener(this))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        // Each key in viewFactories maps to a handler that receives the clicked GroupChatBean. Key
        // 1 uses a separate action object, and every other key uses a lambda.
        groupChatContent.adapter = adapter
        groupChatContent.layoutManager = layoutManager
        adapter.viewFactories.run {
            //click to view picture or resend gift
            put(4) { msg ->
                Logger.info(buildLogMessage("GroupChatAdapter.onContentClick():${msg.content}"))
                // Panels close before any action so the keyboard or emoji panel does not cover the
                // viewer or the gift flow that opens next.
                closePanels()
                when (msg.type) {
                    (GroupChatMessageType.IMAGE.value) -> {
                        val messageImageView = MessageImageView(this@GroupChatActivity)
                        val imageList = getImageMessages()
                        var idx = imageList.indexOf(msg)
                        // A message missing from the filtered list gives -1, so the viewer falls
                        // back to the first image instead of an invalid position.
                        idx = if (idx < 0) 0 else idx
                        val defaults = imageList.map {
                            val model = ListEntry()
                            model.label = (
                                with(it.parsedContent().imageContent) {
                                    // Each entry shows the remote url when it is not blank and the
                                    // local path otherwise. detail carries the message id as text.
                                    if (url.isBlank()) localUrl else url
                                }
                            )
                            model.detail = it.msgId.toString()
                            model
                        }
                        // A new viewer is built for each click. It is bound to this activity and
                        // shows every image message in the current list, opened at idx.
                        IKPhotoPresent().apply {
                            bind(this@GroupChatActivity, messageImageView)
                            fitsSystemWindows = true
                            setPhotosAt(defaults, idx)
                            show()
                        }
                    }
                    (GroupChatMessageType.GIFT.value) -> {
                        //gift re send
                        giftResendAction(msg)
                    }
                    (GroupChatMessageType.LUCK_GIFT.value) -> {
                        //gift re send
                        giftResendAction(msg)
                    }
                }
            }
            put(1, GroupChatAvatarClickAction(this@GroupChatActivity))
            //click to show member 
            put(8) { msg ->
                UserInfoActivity.Builder(
                    this@GroupChatActivity,
                    msg.senderId()
                ).start()
            }
            //click to show gift receiver
            put(32) { msg ->
                UserInfoActivity.Builder(
                    this@GroupChatActivity,
                    msg.receiverId()
                ).start()
            }
            //click to resend
            put(2) { msg ->
                viewModel.messageStrategy?.resendMessage(msg)
            }
            //click to insert @ to edit text
            put(16) { msg ->
                atAction(msg.sendUser)
            }
        }

        viewModel.messages.observe(this, GroupChatMessagesObserver(this))
        viewModel.atNum.observe(this) {
            // Counts of 1 to 99 are shown as is and anything larger as 99+; for example, 150 shows
            // "99+" and 7 shows "7". Null or zero leaves the badge as it was, because this
            // observer never hides it.
            if (it != null && it >= 1) {
                groupChatAtLayout.visibility = View.VISIBLE
                chatListUnread.text = if (it > 99) "99+" else "$it"
            }
        }
        groupChatContent.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                closePanels()
            }
            // Returning false lets the RecyclerView still handle the touch, so scrolling works
            // while the panels close.
            return@setOnTouchListener false
        }
    }

    override fun count(): Int {
        // Supplies the live id as this activity's CountProvider count.
        return viewModel.liveId
    }

    private fun initEnterGroup() {
        enterGroupQueuePlayer =
            EntranceQueue(
                chatListEnterGroup
            )
        // The queue is created and attached to its view before enterRoom is observed, so the first
        // entrant already has a player to go to.
        chatListEnterGroup.setPEnterGroup(enterGroupQueuePlayer)
        viewModel.enterRoom.observe(this) {
            if (it != null)
                enterGroupQueuePlayer?.enqueue(it)
        }
    }

    private fun initGift() {
        GiftResourceManager.manager.reqGiftWallList()
        // Any old player's queue is cleared before a new PGiftPlay replaces it on
        // messageSpineView.
        giftRollingPlayer?.cleanQueue()
        giftRollingPlayer =
            PGiftPlay(
                messageSpineView
            )
        giftWallPresenter =
                object :
                    PGiftWall(30000, chatListGiftWallView, chatListGiftWallView, {
                        // The lambda stamps the current live id, as a string, onto the object
                        // PGiftWall passes in.
                        it.liveId = viewModel.liveId.toString()
                    }, {}) {
                    override fun setComboVisible(visible: Boolean) {
                        // Showing or hiding the combo only relays out messageContainer. That
                        // reruns its layout-change listener, which moves the @ badge to fit.
                        messageContainer.requestLayout()
                    }
                }
        chatListGiftWallView.pGiftWall = giftWallPresenter
        //push gift bubble message
        viewModel.giftMessage.observe(this) {
            if (it != null) {
                chatListGiftBubble.pushGift(it)
                // Each gift goes to the bubble, but showGiftAnimation may still filter it out of
                // the full-screen play.
                showGiftAnimation(it)
            }
        }
        chatListGiftBubble.avatarAction = {
            UserInfoActivity.Builder(this, it).start()
        }
        // Tapping a bubble's content uses the same resend path as tapping a gift message in the
        // list.
        chatListGiftBubble.contentAction = ::giftResendAction
        chatListGiftWallView.findViewById<GiftWallTopView>(R.id.giftWallTopView).clickAction = SelectGiftReceiverAction(this)
    }

    @SuppressLint("SetTextI18n")
    private fun observeForbid() {
        viewModel.forbid.observe(this) {
            // A null value counts as false, but it is not equal to a false isForbid, so null after
            // false still reruns changeForbidLayout.
            if (isForbid == it) return@observe
            isForbid = it ?: false
            changeForbidLayout()
        }
        viewModel.forbidTime.observe(this) {
            // Only values of 0 or more update the countdown text. The text is written with
            // formatDuration and nothing clears it here.
            if (it != null && it > -1) {
                groupChatForbid.text = "${formatDuration(it)}后解除禁言"
            }
        }
    }

    private fun alreadyInflateUI() {
        // Setup is skipped once the activity is ending, because the posted task can outlive it.
        if (isFinishing || isDestroyed) return
        initBar()
        initGift()
        initEnterGroup()
        initImUnread()
        initRecyclerView()
        observeForbid()
        initWidget()
        initEmpty()
        //消息区域布局监听面板键盘改变
        messageContainer.addOnLayoutChangeListener { _, _, _, _, b, _, _, _, _ ->
            if (b <= 0) return@addOnLayoutChangeListener
            val emojiTop = groupChatBottomLayout.top
            val panelTop = if (groupChatSoftInputLayout.isVisible) {
                groupChatSoftInputLayout.top
            } else {
                b
            }
            val giftWallTop = if (chatListGiftWallView.isVisible) {
                chatListGiftWallView.findViewById<View>(R.id.giftWallEmptyTop).top
            } else {
                b
            }
            // Tops of hidden views are replaced by b, so they add nothing. For example, b=1600,
            // emojiTop=1400, with the panel and gift wall hidden, gives offset 1600-1400=200. The
            // badge then sits 200px plus 25dp above the bottom.
            val offset = (b - minOf(emojiTop, panelTop, giftWallTop))
            val layoutParams = groupChatAtLayout.layoutParams as FrameLayout.LayoutParams
            // The margin is assigned only when it changes. Setting layoutParams requests another
            // layout, and that would fire this listener again.
            if (layoutParams.bottomMargin != offset + 25.dpToPxInt()) {
                layoutParams.bottomMargin = offset + 25.dpToPxInt()
                groupChatAtLayout.layoutParams = layoutParams
            }

            if (b > 0) {
                // Auto-scroll runs only when the list is not already at its end, is not scrolling,
                // the text box is focused or the emoji button is selected, and there is at least
                // one item. It then scrolls to the last item so new content stays visible above
                // the panel.
                if (groupChatContent.canScrollVertically(1)) {
                    val dragging = groupChatContent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                    var focus = groupChatEmoji.isSelected || groupChatText.isFocused
                    val itemCount = adapter.itemCount
                    if (dragging && focus && itemCount > 0) {
                        groupChatContent.smoothScrollToPosition(itemCount - 1)
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Suspends until the gift config is ready. Because it runs in lifecycleScope, it is
            // cancelled when the activity is destroyed.
            val config = giftConfigViewModel.groupGiftConfig.await()
            minGoldForPlay = config?.minGoldForPlay ?: 520
        }

    }

    internal fun atAction(model: UserModel) {
        // No mentions can be inserted while the user is muted.
        if (viewModel.forbid.value == true) {
            return
        }
        SpannableString(
            "@${model.nick} "
        ).also {
            // The span covers the whole "@nick " text and stores model.id. sendMessage later reads
            // that value back with an Int cast, so the id must be an Int.
            it.setSpan(
                MentionSpan(
                    "@${model.nick} ",
                    resources.getColor(R.color.soul_match_fort_color_999),
                    model.id
                ), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val editable = groupChatText.text
            if (editable != null) {
                val editStart = groupChatText.selectionStart
                val editEnd = groupChatText.selectionEnd
                val start = Math.max(editStart, 0)
                val end = Math.max(editEnd, 0)
                // A real selection is replaced. For example, in "hi there" with 3..8 selected,
                // "there" is deleted first and the mention is then inserted at 3.
                if (editStart != editEnd && editStart > -1 && editEnd > -1) {
                    editable.delete(start, end)
                }
                // The insert point is the selection start, clamped into 0..length. A -1 selection
                // (no cursor) therefore inserts at 0, and a start past the end inserts at the end.
                editable.insert(Math.min(Math.max(editStart, 0), if (editable.length > 0) editable.length else 0), it)
            }
        }
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            KeyboardUtil.showKeyboard(groupChatSoftInputLayout, groupChatText)
        }
    }

    private fun changeForbidLayout() {
        // The panels close at once, and the controls switch 300ms later on the main thread.
        closePanels()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            if (isForbid) {
                groupChatAlbum.isEnabled = false
                groupChatEmoji.isEnabled = false
                groupChatForbid.visibility = View.VISIBLE
                // Muting clears any draft. Unmuting does not restore it, and it leaves the
                // countdown view INVISIBLE, so it still takes its space.
                groupChatText.setText("")
            } else {
                groupChatAlbum.isEnabled = true
                groupChatEmoji.isEnabled = true
                groupChatForbid.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Gives an empty list when no messages have loaded, so the viewer index logic still works.
     */
    private fun getImageMessages(): List<GroupChatBean> = viewModel.messages.value?.filter {
        it.isImage()
    } ?: listOf()

    private fun giftResendAction(msg: GroupChatBean) {
        closePanels()
        lifecycleScope.launch(Dispatchers.Main) {
            // giftResend runs in lifecycleScope on the main thread, so it is cancelled if the
            // activity is destroyed first.
            giftResend(msg)
        }
    }

    private fun closePanels() {
        groupChatEmoji.isSelected = false
        // Any exception from hiding the keyboard is swallowed, so closing panels never throws.
        // This matters because it runs on every touch-down on the list.
        try {
            KeyboardUtil.hideKeyboard(groupChatSoftInputLayout)
        } catch (t: Exception) {
        }
    }

    private fun initImUnread() {
        ImCenter.conversationUnread(
            ConversationContactType.NORMAL,
            ConversationContactType.TEASE,
            ConversationContactType.SYSTEM,
            ConversationContactType.FAMILY
        ).observe(this) {
            // The badge appears when the combined unread count of the four conversation types is
            // above 0. This observer never hides it again.
            if (it != null && it > 0) {
                imUnread.visibility = View.VISIBLE
            }
        }
    }

    private fun initWidget() {
        groupChatAtLayout.setOnClickListener(GroupChatAtClickListener(this))
        groupChatText.imeOptions = EditorInfo.IME_ACTION_SEND
        groupChatText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        groupChatText.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            Logger.info(buildLogMessage("OnEditorAction(): $actionId"))
            when (actionId) {
                (EditorInfo.IME_ACTION_SEND) -> {
                    // Both the IME send action and Enter only click submit while it is enabled,
                    // and they consume the event even when it is disabled.
                    if (groupChatSubmit.isEnabled)
                        groupChatSubmit.performClick()
                    return@setOnEditorActionListener true
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }
        groupChatText.setOnKeyListener { _: View, keyCode: Int, _: KeyEvent? ->

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (groupChatSubmit.isEnabled)
                    groupChatSubmit.performClick()
                // Consuming Enter keeps a newline out of the text box.
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        groupChatText.addTextChangedListener(GroupChatTextWatcher(this))

        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        groupChatSubmit.setOnClickListener(SendMessageClickListener(this))

        groupChatEmojiView.setOnEmojiconBackspaceClickedListener {
            EmojiconView.sendBackspace(groupChatText)
        }
        groupChatEmojiView.setOnEmojiconClickedListener { emoji: Emojicon? ->
            EmojiconView.insertEmoji(groupChatText, emoji)
        }

        groupChatAlbum.setOnClickListener(GroupChatClickListener(this))
        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        groupChatEmoji.setOnClickListener(EmojiClickListener(this))

        showSoftInputChanged { showSoftInput ->
            chatListGiftWallView.setComboEnabled(showSoftInput)
            groupChatSoftInputLayout.requestLayout()
            if (showSoftInput) {
                groupChatEmoji.isSelected = false
            }
        }
        groupChatGiftEntry.setOnClickListener(GiftClickListener(this))
    }

    private fun initEmpty() {}

    /**
     * These wrappers and getters expose private members with internal or public visibility, for
     * use by the listener and observer classes built in this file.
     */
    internal fun callClosePanels() = closePanels()

    internal fun callSendMessage() = sendMessage()

    internal fun callOnImageSubmit(list: List<String>) = onImageSubmit(list)

    internal fun insertAtMention(user: UserModel) = atAction(user)

    internal val giftWall: PGiftWall? get() = giftWallPresenter

    val chatViewModel: GroupChatViewModel get() = viewModel

    private fun showSoftInputChanged(listener: (Boolean) -> Unit) {
        // The keyboard-panel library's KeyboardUtil, which is different from
        // app.keyboard.KeyboardUtil, reports each keyboard show or hide as a boolean.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(this, groupChatSoftInputLayout) { listener(it) }
    }

    private fun onImageSubmit(list: List<String>) {
        Logger.info(buildLogMessage(list.toJson2()))
        // A null or empty list is only logged and sends nothing.
        if (list.isNullOrEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            Logger.info(buildLogMessage("compress ${list.toJson2()}"))
            val paths = list.map {
                // Each source is compressed into the image cache under a name hashed from its
                // path, so the same source maps to the same cached file.
                val dst = File(CacheDirectory.imageCacheDir(), HashUtil.hash(it))
                // A non-empty cached file is reused without compressing again.
                if (dst.exists() && dst.length() > 0) {
                    return@map dst.absolutePath
                }
                if (ImageOptimizer.optimizeFromPaths(it, dst.absolutePath)) {
                    return@map dst.absolutePath
                } else {
                    // When optimization fails, the original path is sent instead, so no image is
                    // dropped.
                    return@map it
                }
            }
            if (paths.isNullOrEmpty()) {
                return@launch
            }
            paths.forEach {
                // Images are sent one by one from the IO coroutine, in the same order as the list.
                viewModel.messageStrategy?.sendImage(it, null)
            }
        }
    }

    private fun showGiftAnimation(bean: GroupChatBean) {
        // A gift count of 0 or less is dropped here, and this check also protects the division
        // below from zero.
        if (bean.parsedContent().giftContent.giftNum <= 0) return
        // Gifts from someone else to someone else play only when their average gold per gift
        // reaches minGoldForPlay. For example, gold 1000 over 4 gifts is 250, and 250 < 520 skips
        // the animation. Sending or receiving the gift yourself always plays it.
        if (!bean.isSelfSent() &&
            bean.receiverId() != UserManager.ins().uid &&
            (bean.parsedContent().giftContent.gold / bean.parsedContent().giftContent.giftNum) < minGoldForPlay
        ) {
            return
        }
        giftRollingPlayer?.giftPlayPush(bean.parsedContent().giftContent.toGiftBean())
    }

    private fun sendMessage() {
        groupChatText.text?.let { editable ->
            val contentText = GroupChatTextContent(
                editable.toString(), emptyList()
            )
            val mentionArr = editable.getSpans(0, editable.length, MentionSpan::class.java)
            val content = GroupChatContent().apply { textContent = contentText }
            if (!mentionArr.isNullOrEmpty()) {
                val refs = mutableListOf<RefsData>()
                mentionArr.forEach {
                    val start = editable.getSpanStart(it)
                    //end position need subtract 1 for calculate location
                    val end = editable.getSpanEnd(it) - 1
                    // Only spans made by atAction exist here, and each one carries the mentioned
                    // user's id.
                    val id = it.getExtra() as Int
                    Logger.d(buildLogMessage("GroupChatActivity start: $start, end: $end, content:$content"))
                    refs.add(
                        RefsData(
                            id,
                            listOf(listOf(start, end))
                        )
                    )
                }
                content.setRefs(refs)
            }
            viewModel.messageStrategy?.sendText(content, null)
        }
        // The box is cleared after every send attempt. This also drops the mention spans, so they
        // cannot be counted twice.
        groupChatText.setText("")
    }

    class ChatLauncher(private val context: Context, private val info: GroupChatInfo?) {
        fun start() {
            Intent(context, GroupChatActivity::class.java).apply {
                // The info is sent as JSON under "chat_info", the key onCreate parses. A string
                // that cannot be parsed leaves the screen without an id or title.
                putExtra("chat_info", info.toJson2())
                context.startActivity(this)
            }
        }
    }

    /**
     * Draws blockText in place of the covered characters, in its own color. extra holds the
     * mentioned user's id, so the mention can be both shown and sent as a reference.
     */
    class MentionSpan(private val blockText: String, private val color: Int, private val extra: Any) :
        ReplacementSpan() {

        fun getExtra(): Any {
            return extra
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int = paint.measureText(this.blockText).toInt()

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
            // The paint is shared with the surrounding text, so its color is restored after
            // drawing to keep later text in its normal color.
            val oldColor = paint.color
            paint.color = color
            canvas.drawText(this.blockText, 0, this.blockText.length, x, y.toFloat(), paint)
            paint.color = oldColor
        }
    }
}
