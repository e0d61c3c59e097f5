/*
 * A bottom dialog that pages group chat messages from ChatGroupApi and lets the user act on them:
 * @-mention a sender, open a private chat or a profile, return a gift, or view images. requestData
 * fetches a batch and inserts it at the front of messages, which the adapter renders. While
 * hasMore stays true, the adapter's callback asks for the next batch, keyed by the smallest msgId
 * held. initContent must run first: it inflates the layout, binds the RecyclerView, registers
 * click handlers in adapter.viewFactories and starts the first fetch with version 0.
 * configureWindow sizes the window to the screen in portrait shape, with no dimming.
 */
package com.galleza.soulmatch.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import app.click.ClickGuard
import display.DisplayUtils
import app.log.Logger2
import app.floatwindow.ListEntry
import app.banner.GroupChatAdapter
import app.cache.attachToView
import app.chat.callback.CountProvider
import common.app.core.gift.GiftDialogConfig
import app.http.api.ChatGroupApi
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.IKPhotoPresent
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiChatGroupFetchRefParam
import com.galleza.soulmatch.http.ApiChatGroupFetchRefBean
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.MessageFetchType
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.strategy.SendGiftStrategy
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.reqSupervisorScope
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import base.common.ui.bar.StatusBarUtils
import kotlinx.android.synthetic.main.dialog_group_chat_at_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * provider.count() is sent as a fetch parameter and also becomes the liveId of returned gifts;
 * atCallBack receives the user picked for an @-mention.
 */
class GroupChatAtListDialog(
    activity: FragmentActivity,
    private val provider: CountProvider,
    private val atCallBack: (UserModel) -> Unit
) : BottomBaseDialog(activity) {

    /**
     * Set from each server reply; once false, the adapter's paging callback returns without
     * fetching.
     */
    private var hasMore = true

    /**
     * Each fetched batch is sorted by msgId and inserted at index 0, so batches of older messages
     * keep the whole list in ascending order.
     */
    private val messages = ArrayList<GroupChatBean>()
    /**
     * Looked up on first access, which is in initContent after the layout has been inflated.
     */
    private val recyclerView by lazy { parent.findViewById<RecyclerView>(R.id.groupChatAtList) }
    /**
     * Scrolling is switched on only when more than 10 messages are held.
     */
    private val layoutManager = SafeLinearLayoutManager(context)
    /**
     * Example: with msgIds 105, 110 and 120 held, this requests version 105. With no messages it
     * sends 0, which requestData treats as an initial load.
     */
    private val adapter = GroupChatAdapter {
        if (!hasMore) {
            return@GroupChatAdapter
        }
        val firstMsgId = messages.minByOrNull {
            it.msgId
        }?.msgId ?: 0L
        requestData(firstMsgId)
    }

    /**
     * Keeps the order of messages, so an image's position here is its index in the photo viewer.
     */
    private fun getImageMessages() = messages.filter {
        it.isImage()
    }

    /**
     * A versionId above 0 pages from that id with FORWORD; 0 is the first load with BACKWORD. Only
     * the enum's value goes into the request.
     */
    private fun requestData(versionId: Long) {
        reqSupervisorScope(ChatGroupApi::class.java,
            {
                suspendApi<ApiResult<ApiChatGroupFetchRefBean>> { c -> fetchGroupRef(
                    ApiChatGroupFetchRefParam(
                        provider.count(),
                        versionId,
                        (if (versionId > 0) {
                            MessageFetchType.FORWORD
                        } else {
                            MessageFetchType.BACKWORD
                        }).value
                    ), c
                ) }
            },
            {
                // A reply without data changes nothing, not even hasMore, and the empty
                // onException leaves state untouched on failure.
                val data = this.data
                if (data != null) {
                    hasMore = data.hasMore()
                    val list = data.msgs.sortedBy(GroupChatBean::msgId)
                    list.forEach {
                        // Every fetched message gets headerFlag set before it is shown.
                        it.headerFlag = true
                    }
                    messages.addAll(0, list)
                    // Example: 8 messages gives scrolling off; 11 messages gives scrolling on.
                    layoutManager.setScrollEnabled(messages.size > 10)
                    adapter.submitList(messages)

                    // The scroll check runs 500 ms later on the main thread, after both submitList
                    // calls in this block have already run.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(500)
                        // 如果不是初始化加载时加载, 则不需要滚动
                        if (versionId > 0) {
                            return@launch
                        }

                        // 1. 首次拉取, 滚动到最应该滚动的地方
                        val itemCount = adapter.itemCount
                        val scrollState = groupChatAtList.scrollState
                        Logger2.debug("GroupChatAtListDialog.scrollToPosition():$itemCount, $scrollState")
                        // The last index is the newest message because the list is ascending.
                        // Nothing happens if the list is empty or a scroll is already in progress.
                        if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            groupChatAtList.smoothScrollToPosition(itemCount - 1)
                        }
                    }
                    // Submits a copy of messages, so the adapter holds a list instance separate
                    // from the one this dialog keeps adding to.
                    adapter.submitList(messages.toList())
                }
            },
            onException = {
            })
    }

    /**
     * Tapping outside does not close the dialog; it closes through the back button or the @
     * actions.
     */
    override fun isDismissOnTouchOutside() = false

    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, com.galleza.localmeet.R.layout.dialog_group_chat_at_list, parent)
        val back = parent.findViewById<ImageView>(R.id.back)
        back.setOnClickListener {
            // Repeated fast taps are ignored; dismiss runs in a coroutine on the main thread.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(it)
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Offsets the title guideline by the status bar height so the title starts below the
        // status bar.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(
            StatusBarUtils.getStatusBarHeight(
                context
            )
        )
        // Each key maps to a handler that receives the clicked message. Every handler does nothing
        // once the activity is finishing or destroyed.
        val viewFactories = adapter.viewFactories
        // Opens a menu: item 0 passes the sender to atCallBack and closes this dialog, item 1
        // opens the private message list, and item 2 opens the sender's profile.
        viewFactories.put(1) { message ->
            Logger2.debug(buildLogMessage("GroupChatAtListDialog.onAvatarClick(): msgId: ${message.msgId}"))
            if (!act.isFinishing && !act.isDestroyed) {
                val color =
                    AppContext.getResources().getColor(com.galleza.localmeet.R.color.soul_match_fort_color_333)
                val builder = IkBottomSheetDialog.MenuBuilder(requireActivity())
                builder.setItems(
                    listOf(
                        IkBottomSheetDialog.MenuItem("@TA", color),
                        IkBottomSheetDialog.MenuItem("私信", color),
                        IkBottomSheetDialog.MenuItem("查看资料", color)
                    ),
                    object : IkBottomSheetDialog.OnMenuItemClickListener {
                        override fun onSelect(dialog: DialogInterface, i: Int) {
                            when (i) {
                                0 -> {
                                    Logger2.info(buildLogMessage("GroupChatAtListDialog: @ click msgId: ${message.msgId}"))
                                    atCallBack(message.sendUser)
                                    dismiss()
                                }
                                1 -> {
                                    Logger2.info(buildLogMessage("GroupChatAtListDialog: messageList click msgId: ${message.msgId}"))
                                    IMMessageListActivity.MessageListLauncher(
                                        act,
                                        message.senderId()
                                    ).start()
                                }
                                2 -> {
                                    Logger2.info(buildLogMessage("GroupChatAtListDialog: userInfo click msgId: ${message.msgId}"))
                                    UserInfoActivity.Builder(
                                        act,
                                        message.senderId()
                                    ).start()
                                }
                            }
                            // The menu closes after any choice. For item 0, the list dialog has
                            // also been dismissed.
                            dialog.dismiss()
                        }
                    }
                )
                // The negative button has no listener, so it only closes the menu.
                builder.setNegativeButton(
                    "返回",
                    color,
                    null
                )
                builder.create().show()
            }
        }
        viewFactories.put(4) { msg ->
            Logger2.debug(buildLogMessage("GroupChatAtListDialog.onContentClick():${msg.content}"))

            if (!act.isFinishing && !act.isDestroyed) {
                // Gift and lucky gift messages open a SendGiftDialog filled with that gift. Image
                // messages open the photo viewer, and other types are ignored.
                if (msg.type == GroupChatMessageType.GIFT.value || msg.type == GroupChatMessageType.LUCK_GIFT.value) {
                    val bean = msg.parsedContent().giftContent.toGiftBean()
                    SendGiftDialog(
                        act,
                        bean,
                        object : GiftDialogConfig {
                            override fun getButtonText() = "回赠礼物"
                            // Builds "回赠", then the sender's nickname shortened by
                            // ellipsizeWith(7) in a colored span, a space and the gift name. When
                            // the user repository has no user, the sender id as text stands in for
                            // the name.
                            override fun getGiftTitle(bean: GiftBean): CharSequence {
                                val creator = UserModelRepositoryGlue.getInstance(msg.senderId())
                                val senderName =
                                    creator.getUser()?.nick ?: msg.senderId().toString()
                                return SpannableStringBuilder().apply {
                                    append("回赠")
                                    append(
                                        senderName.ellipsizeWith(7),
                                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    append(" ")
                                    append(bean.name)
                                }
                            }
                        },
                        {
                            // The outgoing gift is tagged with buzId 5 and the provider count as
                            // liveId, then sent to the sender of the clicked message.
                            it.buzId = 5
                            it.liveId = provider.count().toString()
                            SendGiftStrategy.sendGift(msg.senderId(), it)
                        }
                    ).show()
                } else if (msg.type == GroupChatMessageType.IMAGE.value) {
                    val messageImageView = MessageImageView(act)
                    val images = getImageMessages()
                    // If the clicked message is not in the image list, the viewer opens at the
                    // first image.
                    val index = images.indexOf(msg).takeIf {
                        it >= 0
                    } ?: 0
                    val entries = mutableListOf<ListEntry>()
                    images.forEach {
                        val t = ListEntry()
                        val imageContent = it.parsedContent().imageContent
                        var url = imageContent.url
                        // When the remote url is null or empty, the local url is used.
                        if (url.isNullOrEmpty()) {
                            url = imageContent.localUrl
                        }
                        t.label = url
                        // detail carries the msgId as text, one entry for each image message.
                        t.detail = "${it.msgId}"
                        entries.add(t)
                    }
                    val ikPhotoPresent = IKPhotoPresent()
                    ikPhotoPresent.bind(act, messageImageView)
                    ikPhotoPresent.fitsSystemWindows = true
                    ikPhotoPresent.setPhotosAt(entries, index)
                    ikPhotoPresent.show()
                }
            }
        }
        // Key 8 opens the sender's profile, while key 32 below opens the receiver's profile.
        viewFactories.put(8) {
            if (!act.isFinishing && !act.isDestroyed) {
                UserInfoActivity.Builder(
                    act,
                    it.senderId()
                ).start()
            }
        }
        viewFactories.put(32) {
            if (!act.isFinishing && !act.isDestroyed) {
                UserInfoActivity.Builder(
                    act,
                    it.receiverId()
                ).start()
            }
        }
        // Passes the sender to atCallBack and closes the dialog, with no menu in between.
        viewFactories.put(16) {
            if (!act.isFinishing && !act.isDestroyed) {
                atCallBack(it.sendUser)
                dismiss()
            }
        }
        // The first fetch uses version 0, which selects BACKWORD and allows the delayed scroll to
        // the newest message.
        requestData(0)
    }

    override fun configureWindow(dialog: Dialog) {
        // With no window, nothing is configured.
        dialog.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            // Dim amount 0 and a cleared dim flag leave the content behind fully visible.
            it.setDimAmount(0F)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val attributes = it.attributes
            attributes.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            val screenWidth = DisplayUtils.getScreenWidth(it.context)
            val realScreenHeight = DisplayUtils.getRealScreenHeight(it.context)
            // Width takes the shorter screen side and height the longer one, overriding
            // MATCH_PARENT. Example: 1080 by 2340 gives a window of 1080 wide and 2340 tall, and
            // so does a landscape 2340 by 1080.
            attributes.width = if (screenWidth < realScreenHeight) {
                screenWidth
            } else {
                realScreenHeight
            }
            attributes.height = if (screenWidth < realScreenHeight) {
                realScreenHeight
            } else {
                screenWidth
            }
            it.attributes = attributes
        }
    }
}
