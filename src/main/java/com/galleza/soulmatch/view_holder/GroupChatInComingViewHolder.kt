/*
 * Binds an incoming group chat row: construction inflates a shared incoming layout into the root,
 * lets the subclass fill the message frame, then looks up the sender, status, tips and date views.
 * Each bind call resets lifeOwner, fills in the sender's details, wires avatar and retry taps to
 * callbacks keyed by number, and highlights the tips text off the main thread under a time limit.
 * Each coroutine it starts is attached either to the tapped view or to lifeOwner.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatTipsContent
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.util.highlightAnalysis
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.trimSpecial
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import app.cache.BirthdayUtils
import app.cache.TimeOfDayFormatter
import app.cache.attachToOwner
import app.cache.attachToView
import app.lifecycle.AttachedLiveDataOwner
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.Date

abstract class GroupChatInComingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {
    /**
     * Called from this class's init, before any subclass property initializers have run, so an
     * implementation cannot rely on its own fields. It receives the inflated groupChatContent
     * frame.
     */
    abstract fun bindContent(content: FrameLayout)
    val chatContent: FrameLayout
    val tips: TextView
    private val status: ImageView
    val nick: TextView
    val date: TextView
    val genderAndAge: TextView
    val medal: ImageView
    val vipMedal: ImageView
    val avatar: SafetySimpleDraweeView
    private val formatter: TimeOfDayFormatter
    /**
     * Set again on every bind from the sender's isVip flag, where 1 means true.
     */
    internal var isVip: Boolean = false
    internal val lifeOwner: AttachedLiveDataOwner

    init {
        // When itemView is not a ViewGroup, nothing is inflated, and the lookups below depend on
        // itemView already holding these ids.
        if (itemView is ViewGroup) {
            View.inflate(itemView.getContext(), R.layout.group_chat_incoming, itemView)
            val content = itemView.findViewById<FrameLayout>(R.id.groupChatContent)
            bindContent(content)
        }

        chatContent = itemView.findViewById(R.id.groupChatContent)
        tips = itemView.findViewById(R.id.groupChatError)
        status = itemView.findViewById(R.id.groupChatStatus)
        nick = itemView.findViewById(R.id.groupChatName)
        date = itemView.findViewById(R.id.groupChatDate)
        genderAndAge = itemView.findViewById(R.id.groupChatGenderAndAge)
        medal = itemView.findViewById(R.id.groupChatMedal)
        vipMedal = itemView.findViewById(R.id.groupChatVipMedal)
        avatar = itemView.findViewById(R.id.groupChatAvatar)
        formatter = TimeOfDayFormatter.instance
        lifeOwner = AttachedLiveDataOwner(itemView)
    }

    override fun bind(
        message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>
    ) {
        super.bind(message, actions)
        // Reset before this bind attaches the new tips coroutine to lifeOwner.
        lifeOwner.clearLiveData()
        val sendUser = message.sendUser
        nick.text = sendUser.nick.trimSpecial()
        avatar.loadAvatar(sendUser.portrait, sendUser.gender)
        medal.visibility = if (sendUser.authentication == 1) View.VISIBLE else View.GONE
        vipMedal.visibility = if (sendUser.isVip == 1) View.VISIBLE else View.GONE
        val birthday = sendUser.birth
        // A birth string of at least 10 characters is parsed into an age. A blank or shorter one,
        // such as 8 characters, shows the fixed value 18.
        genderAndAge.text =
            if (!birthday.isBlank() && birthday.length >= 10) "${
                BirthdayUtils.getAge(
                    BirthdayUtils.parseBirthday(birthday)
                )
            }" else "18"
        // Any gender other than 1, including 0, gets the female background.
        if (sendUser.gender != 1) {
            genderAndAge.setBackgroundResource(R.mipmap.icon_group_chat_gender_female)
        } else {
            genderAndAge.setBackgroundResource(R.mipmap.icon_group_chat_gender_male)
        }
        isVip = (sendUser.isVip == 1)
        // actions are keyed by type: 1 avatar click, 16 avatar long click, 2 failed status click
        avatar.setOnClickListener {
            // A tap that ClickGuard reports as too fast is dropped before any action runs.
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                actions[1]?.invoke(message)
            }.attachToView(it)
        }
        avatar.setOnLongClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                actions[16]?.invoke(message)
            }.attachToView(it)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }

        // The status value is compared with the enum's ordinal. Rows that have not failed hide the
        // icon with INVISIBLE, which keeps its space. An invisible view takes no taps, so a
        // listener left over from an earlier bind is not reached.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            status.visibility = View.VISIBLE
            status.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    actions[2]?.invoke(message)
                }.attachToView(it)
            }
        } else {
            status.visibility = View.INVISIBLE
        }

        val content = message.parsedContent()
        val tipsContent: GroupChatTipsContent = content.tipsContent
        if (tipsContent.content.isBlank()) {
            tips.visibility = View.GONE
        } else {
            tips.visibility = View.VISIBLE
            // The plain text is shown at once and is replaced only if highlighting finishes.
            tips.text = tipsContent.content
            GlobalScope.launch(Dispatchers.Default) {
                // If highlighting takes over 300 ms, withTimeout cancels this coroutine and the
                // plain tips text stays shown.
                val text = withTimeout(300L) {
                    highlightAnalysis(
                        tipsContent.content, tipsContent.highlights,
                        groupChatActionBuilder
                    )
                }
                // The result is computed on Dispatchers.Default and applied on Main, where
                // TextView must be updated. LinkMovementMethod makes the highlighted spans
                // clickable.
                launch(Dispatchers.Main) {
                    tips.text = text
                    tips.movementMethod = LinkMovementMethod.getInstance()
                }
            }.attachToOwner(lifeOwner)
        }

        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            val create = message.createTime
            // createTime may be in milliseconds or in seconds
            if (create.toString().length > 10) {
                date.text = formatter.format(Date(create.toLong()))
            } else {
                date.text = formatter.format(Date(create * 1000L))
            }
        } else {
            date.visibility = View.GONE
            // Cleared so that a recycled row does not keep an earlier message's date.
            date.text = ""
        }
    }
}
