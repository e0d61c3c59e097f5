/*
 * Holds one chat message as Gson reads it. The message's JSON payload stays as a raw string in
 * content, through RawJsonAdapter, and is parsed into IMMessageContent only when a caller asks for
 * it. Integer flags are read through small predicates in which 1 means true. getDescriptor
 * combines type, sender side, read state and parsed content into the preview text, adding color
 * and icon spans for gift-like types. equals and hashCode both cover every constructor property,
 * so equal messages always hash alike.
 */
package com.galleza.soulmatch.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import app.channel.ChannelUtil
import app.context.AppContext
import app.base.core.ui.widget.span.IconSpan
import app.log.Logger2
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.RawJsonAdapter
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.getGson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

// 聊天消息body
data class MessageBean(
    // 发送者ID
    @SerializedName("owner_id")
    var senderUserId: Int = 0,
    // 接收者ID
    @SerializedName("receive_id")
    var receiverUserId: Int = 0,
    // 会话双方ID
    @SerializedName("peer_id")
    var userId: Int = 0,
    // 消息ID
    @SerializedName("msgid")
    var msgId: Long = 0,
    // 消息类型
    @SerializedName("type")
    var type: Int = 0,
    // 是否是本人发送的消息
    @SerializedName("is_sender")
    var isSender: Int = 0,
    // 聊天消息json内容
    @JsonAdapter(RawJsonAdapter::class)
    var content: String = "",
    // 创建时间
    @SerializedName("create_time")
    var createTime: Int = 0,
    // 更新时间
    @SerializedName("update_time")
    var updateTime: Int = 0,
    // 消息状态
    var messageStatus: Int = 0,
    // 是否删除
    @SerializedName("delete_flag")
    var deleteFlag: Int = 0,
    @SerializedName("finan_flag")
    var financialFlag: Int = 0,
    @SerializedName("version_id")
    var versionId: Long = 0,
    @SerializedName("sort_key")
    var sortKey: Long = 0L,
    // 是否已读（1：已读）
    @SerializedName("has_read")
    var hasRead: Int = 0,
    var headerFlag: Boolean = false,
) : ProguardKeep {
    /**
     * Only 1 counts as read; the default 0 and any other value count as unread, which selects the
     * unread color in getDescriptor.
     */
    fun hasRead() = hasRead == 1

    /**
     * deleteFlag 1 marks a deleted message and 2 an illegal one (isIllegal); the default 0 matches
     * neither.
     */
    fun isDel() = deleteFlag == 1

    fun isIllegal() = deleteFlag == 2

    fun isImage() = MessageType.IMAGE.value == type

    /**
     * isSender 1 means the current user sent the message; getDescriptor uses this to pick the sent
     * or received wording.
     */
    fun isSenderUser() = isSender == 1

    /** content parsed by parseContent on each read, so it follows later changes of content. */
    val contentBody: IMMessageContent get() = parseContent()

    /**
     * Parses content again on every call, so repeated calls cost one Gson parse each; callers
     * never get null.
     */
    fun parseContent(): IMMessageContent {
        return try {
            // Gson returns null for empty content, and the elvis below replaces that null with a
            // default IMMessageContent.
            getGson().fromJson(content, IMMessageContent::class.java)
        } catch (e: Exception) {
            // The exception is logged only when ChannelUtil.useHostSwitch is set; otherwise bad
            // JSON fails silently.
            if (ChannelUtil.useHostSwitch) {
                Logger2.d(e.toString())
            }
            null
        } ?: IMMessageContent()
    }

    /**
     * 取到消息描述，如会话显示的[图片]及已读未获的SpannableString等
     */
    fun getDescriptor(): CharSequence {
        // Branches are tested top to bottom and the first match wins; any type not listed falls to
        // the else branch and is shown as text_content.content.
        return when {
            type == MessageType.IMAGE.value -> "[图片]"
            type == MessageType.VOICE.value -> "[语音]"
            type == MessageType.LINK.value -> "[语音通话]"
            // Red packet preview is a colored label for the sent or received side, followed by
            // text carrying an IconSpan built from icon_red_packets.
            type == MessageType.RED_PACKET.value -> {
                SpannableStringBuilder()
                    .append(if (isSenderUser()) "[已送出搭讪红包]" else "[对方发来搭讪红包]",
                        ForegroundColorSpan(
                            if (hasRead()) {
                                // The first color is used once the message is read, the second
                                // while unread; the gift and tease-gift branches reuse the same
                                // pair.
                                Color.parseColor("#999999")
                            } else {
                                Color.parseColor("#F13E59")
                            }
                        ),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("红包", IconSpan(AppContext.getContext(),
                        R.mipmap.icon_red_packets),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // GIFT and LUCK_GIFT share one label built from the parsed gift name; with giftName
            // "Rose" the sender sees 送出了[Rose] and the receiver sees 给你发来了[Rose].
            type == MessageType.GIFT.value
                    || type == MessageType.LUCK_GIFT.value -> {
                SpannableStringBuilder()
                    .append(
                        (if (isSenderUser()) "送出了[" else "给你发来了[")
                            + parseContent().giftContent.giftName + ']',
                        ForegroundColorSpan(if (hasRead()) Color.parseColor("#999999") else Color.parseColor(
                            "#F13E59")),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            type == MessageType.VIDEO_LINK.value -> "[视频通话]"
            type == MessageType.TEASE_GIFT.value -> {
                SpannableStringBuilder()
                    .append(if (isSenderUser()) "[已送出搭讪礼物] " else "[对方发来搭讪礼物] ",
                        ForegroundColorSpan(if (hasRead()) Color.parseColor("#999999") else Color.parseColor(
                            "#F13E59")),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("搭讪礼物", IconSpan(AppContext.getContext(),
                        when (financialFlag) {
                            // financialFlag picks the icon: 0 gives the unread icon, 1 the read
                            // icon, and any other value, such as 2, the unreply icon.
                            0 -> R.mipmap.icon_tease_gift_unread
                            1 -> R.mipmap.icon_tease_gift_read
                            else -> R.mipmap.icon_tease_gift_unreply
                        }).apply {
                        // Sets the span drawable's bounds to a 17dp square.
                        drawable.setBounds(0, 0, dpToPxInt(17), dpToPxInt(17))
                    }, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Both push-jump types preview as the title from pushJumpContent.
            type == MessageType.PUSH_JUMP.value
                    || type == MessageType.PUSH_JUMP_PIC.value -> parseContent().pushJumpContent.title

            else -> parseContent().text_content.content
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Returns false for null and for objects of any other class.
        if (javaClass != other?.javaClass) return false

        other as MessageBean

        if (senderUserId != other.senderUserId) return false
        if (receiverUserId != other.receiverUserId) return false
        if (userId != other.userId) return false
        if (msgId != other.msgId) return false
        if (type != other.type) return false
        if (isSender != other.isSender) return false
        if (content != other.content) return false
        if (createTime != other.createTime) return false
        if (updateTime != other.updateTime) return false
        if (messageStatus != other.messageStatus) return false
        if (deleteFlag != other.deleteFlag) return false
        if (financialFlag != other.financialFlag) return false
        if (versionId != other.versionId) return false
        if (sortKey != other.sortKey) return false
        if (hasRead != other.hasRead) return false
        if (headerFlag != other.headerFlag) return false

        return true
    }

    /**
     * Int fields are added directly, while Long and Boolean fields go through hashCode, each step
     * multiplied by 31; mutating a var field changes the hash, so a message inside a hash-based
     * collection should not be changed.
     */
    override fun hashCode(): Int {
        var result = senderUserId
        result = 31 * result + receiverUserId
        result = 31 * result + userId
        result = 31 * result + msgId.hashCode()
        result = 31 * result + type
        result = 31 * result + isSender
        result = 31 * result + content.hashCode()
        result = 31 * result + createTime
        result = 31 * result + updateTime
        result = 31 * result + messageStatus
        result = 31 * result + deleteFlag
        result = 31 * result + financialFlag
        result = 31 * result + versionId.hashCode()
        result = 31 * result + sortKey.hashCode()
        result = 31 * result + hasRead
        result = 31 * result + headerFlag.hashCode()
        return result
    }
}
