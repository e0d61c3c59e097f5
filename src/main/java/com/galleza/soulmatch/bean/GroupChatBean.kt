/*
 * Models one group chat message mapped by Gson from snake_case JSON keys, with content kept as a
 * raw JSON string and parsed on demand into GroupChatContent. The type and deleteFlag codes drive
 * the is* checks, canShowOut and the text chosen by descriptor. changeInfo updates an existing
 * instance in place from a newer bean and marks it changed. equals and hashCode compare every
 * field except versionId, including isChange.
 */
package com.galleza.soulmatch.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.galleza.soulmatch.util.RawJsonAdapter
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.getGson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel
import app.channel.ChannelUtil
import app.log.Logger2

data class GroupChatBean(
    @SerializedName("msgid")
    var msgId: Long = 0L,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("is_sender")
    var isSender: Int = 0,
    @JsonAdapter(RawJsonAdapter::class)
    var content: String = "",
    @SerializedName("create_time")
    var createTime: Int = 0,
    @SerializedName("update_time")
    var updateTime: Int = 0,
    var messageStatus: Int = 0,
    @SerializedName("delete_flag")
    var deleteFlag: Int = 0,
    @SerializedName("has_read")
    var hasRead: Int = 1,
    @SerializedName("version_id")
    var versionId: Long = 0L,
    var headerFlag: Boolean = false,
    @SerializedName("peer_user")
    var receiverUser: UserModel = UserModel(),
    @SerializedName("user")
    var sendUser: UserModel = UserModel(),
    // 是否有改变
    var isChange: Boolean = true
) : ProguardKeep {

    /**
     * 公告、提示与红包提示消息不外显
     */
    fun canShowOut() = !(
            type == GroupChatMessageType.ANNOUNCE.value
                    || type == GroupChatMessageType.TIPS.value
                    || type == GroupChatMessageType.RED_PACKAGE_TIP.value
            )

    /**
     *  改变内容 传入新的信息
     */
    fun changeInfo(groupBean: GroupChatBean) {
        // The flag is raised before copying; because equals and hashCode include isChange, this
        // changes equality even when every copied field matches.
        this.isChange = true
        this.msgId = groupBean.msgId
        this.type = groupBean.type
        this.isSender = groupBean.isSender
        this.content = groupBean.content
        this.createTime = groupBean.createTime
        this.updateTime = groupBean.updateTime
        this.messageStatus = groupBean.messageStatus
        this.deleteFlag = groupBean.deleteFlag
        this.hasRead = groupBean.hasRead
        this.headerFlag = groupBean.headerFlag
        // versionId is not copied, so the instance keeps its own; the user objects are assigned by
        // reference, so both beans then share them.
        this.sendUser = groupBean.sendUser
        this.receiverUser = groupBean.receiverUser
    }

    /**
     * 描述
     */
    val descriptor: CharSequence get() {
        // A new builder is made on every access, and the red packet and default branches re-parse
        // content each time.
        return SpannableStringBuilder().apply {
            // For a red packet the whole label plus its text gets one colour span: red while
            // hasRead() is false, grey once hasRead equals 1.
            when (type) {
                GroupChatMessageType.IMAGE.value -> append("[图片]")
                // Both gift kinds show the same label.
                GroupChatMessageType.GIFT.value,
                GroupChatMessageType.LUCK_GIFT.value -> append("[礼物]")
                // 红包
                GroupChatMessageType.RED_PACKAGE.value -> append(
                    "[家族钻石红包]${parsedContent().redPackContent.content}",
                    ForegroundColorSpan(Color.parseColor(if (!this@GroupChatBean.hasRead()) "#F13E59" else "#999999")),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                else -> append(parsedContent().textContent.content)
            }
            // The sender prefix is inserted after the body, and inserting at index 0 shifts the
            // existing colour span right, so it still covers only the body; a null or blank nick
            // adds no prefix.
            sendUser.nick.let {
                if (!it.isNullOrBlank()) {
                    insert(0, "${it.ellipsizeWith(6)}：")
                }
            }
        }
    }

    /**
     * 已读定义
     */
    fun hasRead() = hasRead == 1

    /**
     * 是否公告类型
     */
    fun isAnnounce() = GroupChatMessageType.ANNOUNCE.value == type

    /**
     * 是否删除
     */
    fun isDel() = this.deleteFlag == 1

    /**
     * 是否礼物消息
     */
    fun isGift() = GroupChatMessageType.GIFT.value == type

    /**
     * 是否违规消息
     */
    fun isIllegal() = this.deleteFlag == 2

    /**
     * 是否图片消息
     */
    fun isImage() = GroupChatMessageType.IMAGE.value == type

    fun isLuckGift() = GroupChatMessageType.LUCK_GIFT.value == type

    fun isRedPackTip() = GroupChatMessageType.RED_PACKAGE_TIP.value == type

    fun isTips() = GroupChatMessageType.TIPS.value == type

    fun receiverId() = receiverUser.id

    fun senderId() = sendUser.id

    fun parsedContent(): GroupChatContent {
        // Parsing runs on every call with no caching, so frequent callers pay the Gson cost each
        // time.
        val parsed = try {
            getGson().fromJson(content, GroupChatContent::class.java)
        } catch (e: Exception) {
            // The exception is logged only when useHostSwitch is on; otherwise the failure is
            // silent.
            if (ChannelUtil.useHostSwitch) {
                Logger2.d(e.toString())
            }
            null
        }
        // A parse failure or a null result both yield a fresh default GroupChatContent, so callers
        // never receive null.
        return parsed ?: GroupChatContent()
    }

    /**
     * 发送的信息
     */
    fun isSelfSent() = this.isSender == 1

    // versionId 不参与相等判断
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass check rejects null and other types before the cast on the next line.
        if (javaClass != other?.javaClass) return false
        other as GroupChatBean
        if (msgId != other.msgId) return false
        if (type != other.type) return false
        if (isSender != other.isSender) return false
        if (content != other.content) return false
        if (createTime != other.createTime) return false
        if (updateTime != other.updateTime) return false
        if (messageStatus != other.messageStatus) return false
        if (deleteFlag != other.deleteFlag) return false
        if (hasRead != other.hasRead) return false
        if (headerFlag != other.headerFlag) return false
        if (receiverUser != other.receiverUser) return false
        if (sendUser != other.sendUser) return false
        // isChange takes part in equality, so a bean just updated by changeInfo (true) differs
        // from an otherwise identical bean whose flag is false.
        return isChange == other.isChange
    }

    /**
     * Hashes exactly the fields that equals compares, leaving out versionId, so equal beans get
     * equal hashes. Each step multiplies by 31, and Int fields are added directly.
     */
    override fun hashCode(): Int {
        var result = msgId.hashCode()
        result = 31 * result + type
        result = 31 * result + isSender
        result = 31 * result + content.hashCode()
        result = 31 * result + createTime
        result = 31 * result + updateTime
        result = 31 * result + messageStatus
        result = 31 * result + deleteFlag
        result = 31 * result + hasRead
        result = 31 * result + headerFlag.hashCode()
        result = 31 * result + receiverUser.hashCode()
        result = 31 * result + sendUser.hashCode()
        result = 31 * result + isChange.hashCode()
        return result
    }
}
