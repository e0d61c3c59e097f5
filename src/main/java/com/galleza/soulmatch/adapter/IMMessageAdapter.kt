/*
 * Shows a chat conversation in a RecyclerView. Submitted message lists are diffed in the
 * background by msgId, and each row's holder is picked from the message type and whether the
 * current user sent it. Rows are bound only while their view is attached to the window: the bound
 * bean is kept in the view tag and handed back on detach. Holders report taps as integer flags,
 * looked up in a table of handlers that open profiles, resend, preview images, show dialogs or
 * call into the activity. All voice rows share one audio player and one background handler, both
 * torn down through onLifecycleEvent.
 */
package com.galleza.soulmatch.adapter

import android.os.Handler
import android.os.HandlerThread
import android.util.SparseArray
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.floatwindow.ListEntry
import app.floatwindow.audio.AudioPlayer
import app.chat.holder.VoiceMessageHost
import com.galleza.soulmatch.IKPhotoPresent
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.showGiftReSendDialog
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.strategy.MessageStrategy
import com.galleza.soulmatch.view.MessageActionDialog
import com.galleza.soulmatch.view.MessageImageView
import com.galleza.soulmatch.view_holder.IMMessageViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.Logger2

/**
 * loadHistoryAction is called from onBindViewHolder every time one of the first five positions is
 * bound while more than 20 messages are shown, so it can fire repeatedly while the user scrolls
 * near the top.
 */
class IMMessageAdapter(
    val conversationType: Int,
    val activity: IMMessageListActivity,
    private val loadHistoryAction: () -> Unit
) : RecyclerView.Adapter<IMMessageViewHolder>() {

    /**
     * Rows match by msgId; contents are compared with ==, so a bean whose fields changed but whose
     * msgId stayed the same is updated in place rather than removed and inserted.
     */
    class MessageDiffCallback : DiffUtil.ItemCallback<MessageBean>() {
        override fun areItemsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
            return oldItem.msgId == newItem.msgId
        }

        override fun areContentsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Every item read in this adapter goes through differ.currentList, which changes only after a
     * submitted diff has finished and been dispatched.
     */
    private val differ =
        AsyncListDiffer(this@IMMessageAdapter, MessageDiffCallback())

    /**
     * Created and started on first access, which may be onLifecycleEvent(4) if no voice row was
     * ever bound.
     */
    private val thread by lazy { HandlerThread("AudioPlayer-Thread").apply { start() } }

    private val worker by lazy { Handler(thread.looper) }

    private val audioPlayer = AudioPlayer()

    /**
     * Keys are single-bit flags (1, 2, 4 … 2048), one handler per action.
     */
    private val actionHandlers: SparseArray<(MessageBean) -> Unit> = SparseArray()

    init {
        // Click handlers keyed by the action flag reported by the view holders
        actionHandlers.put(1) {
            Logger2.log("IMMessageListActivity.onAvatarClick():${it.content}")
            activity.dismissInputPanel()
            audioPlayer.stop()
            val intent = UserInfoActivity.Builder(activity, it.senderUserId)
            intent.start()
        }

        actionHandlers.put(2) {
            Logger2.log("IMMessageListActivity.onStatusClick():${it.content}")
            activity.dismissInputPanel()
            audioPlayer.stop()
            val strategy = MessageStrategy.getStrategy(activity.otherUid)
            strategy?.resendMessage(it)
        }

        actionHandlers.put(4) { msg ->
            Logger2.log("IMMessageListActivity.onContentClick():${msg.content}")
            activity.dismissInputPanel()
            audioPlayer.stop()
            if (msg.isDel() || msg.isIllegal()) {
                Logger2.log("IMMessageListActivity.onContentClick()-isDel=true:${msg.content}")
                return@put
            }
            when (msg.type) {
                MessageType.IMAGE.value -> {
                    val imageView = MessageImageView(activity)
                    val strategy = MessageStrategy.getStrategy(activity.otherUid)
                    val list = strategy?.getImageMessages() ?: listOf()
                    // indexOf relies on MessageBean equality; if the tapped message is not in the
                    // strategy's list, the preview opens at the first image.
                    val index = list.indexOf(msg).let { if (it < 0) 0 else it }
                    val entryList = ArrayList<ListEntry>().apply {
                        list.forEach {
                            add(ListEntry().apply {
                                // The remote url is preferred, and the local path is used while
                                // the url is blank.
                                label = it.contentBody.image_content.url.let { url ->
                                    if (url.isBlank()) it.contentBody.image_content.localUrl
                                    else url
                                }
                                detail = it.msgId.toString()
                            })
                        }
                    }
                    IKPhotoPresent().run {
                        bind(activity, imageView)
                        fitsSystemWindows = true
                        setPhotosAt(entryList, index)
                        show()
                    }
                }
                MessageType.GIFT.value,
                MessageType.LUCK_GIFT.value -> {
                    // A gift message offers to send the same gift again (own) or back (received)
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        showGiftReSendDialog(activity, msg.contentBody.giftContent.toGiftBean(), msg.isSenderUser())
                    }
                }
                // The jump is routed from whatever activity is in the foreground; if there is
                // none, nothing happens.
                MessageType.PUSH_JUMP.value,
                MessageType.PUSH_JUMP_PIC.value -> {
                    val jumpUrl = msg.contentBody.pushJumpContent.jumpUrl
                    AppStateComponent.foregroundActivity?.let { activity ->
                        RouterComponent.router(activity, jumpUrl, false)
                    }
                }
            }
        }

        actionHandlers.put(16) { msg ->
            Logger2.log("IMMessageListActivity.onContentLongClick():${msg.content}")
            activity.dismissInputPanel()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // The dialog appears 200 ms after the input panel is dismissed, and runs on the
                // activity's lifecycle scope, so it is cancelled if the activity is destroyed
                // first.
                delay(200)
                MessageActionDialog.Builder(
                    activity,
                    conversationType,
                    msg
                ).build().show()
            }
        }

        actionHandlers.put(8) {
            Logger2.log("IMMessageListActivity.onReadMessageClick():${it.content}")
            activity.dismissInputPanel()
            // Only unread messages are passed to readMessage, so repeated taps do not report the
            // same read twice.
            if (!it.hasRead()) {
                MessageStrategy.getStrategy(activity.otherUid)?.readMessage(it)
            }
        }

        actionHandlers.put(32) {
            activity.onLinkResult(0)
        }

        actionHandlers.put(64) {
            activity.inviteVerify()
        }

        actionHandlers.put(128) {
            activity.onLinkResult(1)
        }

        actionHandlers.put(256) {
            activity.showChargeDialog("5")
        }

        actionHandlers.put(512) {
            activity.openUserTask()
        }

        // Flags 1024 and 2048 both open the receiver's profile, unlike flag 1, which opens the
        // sender's.
        actionHandlers.put(1024) {
            activity.dismissInputPanel()
            audioPlayer.stop()
            val intent = UserInfoActivity.Builder(activity, it.receiverUserId)
            intent.start()
        }

        actionHandlers.put(2048) {
            activity.dismissInputPanel()
            audioPlayer.stop()
            val intent = UserInfoActivity.Builder(activity, it.receiverUserId)
            intent.start()
        }
    }

    /**
     * Event 3 only stops playback. Event 4 clears queued audio work, quits the thread and releases
     * the player; after that, the lazy thread and handler stay quit and cannot be restarted.
     */
    fun onLifecycleEvent(event: Int) {
        when (event) {
            3 -> {
                audioPlayer.stop()
            }
            4 -> {
                worker.removeCallbacksAndMessages(null)
                thread.quitSafely()
                audioPlayer.release()
            }
        }
    }

    fun submitList(list: List<MessageBean>) {
        // The copy gives the differ its own list instance, since AsyncListDiffer skips a submit of
        // the same instance and would miss changes made to a list the caller mutates and
        // resubmits.
        differ.submitList(list.toList())
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int {
        val message = differ.currentList[position]
        // The sign encodes direction: a message of type 3 gives view type 3 when sent by the
        // current user and -3 when received, so each direction gets its own holder layout.
        return if (message.isSenderUser()) message.type else -message.type
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IMMessageViewHolder {
        // An unknown view type falls back to the TEXT holder of the same sign, marked supportType
        // = false; the !! throws if no TEXT holder is configured for that direction.
        return (IMMessageViewHolder.Config[viewType])?.createHolder(parent)
            ?: viewType.let {
                (if (it > 0) {
                    (IMMessageViewHolder.Config[MessageType.TEXT.value])
                } else {
                    (IMMessageViewHolder.Config[-MessageType.TEXT.value])
                })?.createHolder(parent)?.apply {
                    supportType = false
                }
            }!!
    }

    override fun onBindViewHolder(
        holder: IMMessageViewHolder,
        position: Int
    ) {
        // For example, with 30 messages, binding position 2 requests older history.
        if (position < 5 && differ.currentList.size > 20) {
            loadHistoryAction.invoke()
        }
        // An unattached view is left unbound here; onViewAttachedToWindow binds it when it
        // attaches. A view that is already attached is bound straight away.
        if (!holder.itemView.isAttachedToWindow) {
            return
        }
        this@IMMessageAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: IMMessageViewHolder) {
        // Guards against NO_POSITION (-1) and positions beyond a list that shrank after a diff.
        if (holder.adapterPosition !in 0 until itemCount) {
            return
        }
        // The bound bean is kept in the tag so detach can find the bean that was bound.
        val bean = differ.currentList[holder.adapterPosition]
        holder.itemView.tag = bean
        // Only holders whose bindMessage result is a VoiceMessageHost receive the shared player
        // and worker.
        holder.bindMessage(bean, actionHandlers).let {
            (it as? VoiceMessageHost)?.apply {
                setAudioPlayer(audioPlayer)
                setWorker(worker)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: IMMessageViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val bean = holder.itemView.tag as? MessageBean
        // When no bean was bound, an empty MessageBean still lets the holder
        // release its state.
        if (bean == null) {
            holder.unbindMessage(MessageBean())
            return
        }
        holder.unbindMessage(bean)
    }

    override fun onViewRecycled(holder: IMMessageViewHolder) {
        super.onViewRecycled(holder)
        // Runs after detach has already unbound the message, and lets the holder drop its content
        // before the view is reused.
        holder.unbindContent()
    }

}
