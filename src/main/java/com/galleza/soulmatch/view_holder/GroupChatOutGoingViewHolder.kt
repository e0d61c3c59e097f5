/*
 * Binds one outgoing group-chat message row. Construction inflates a shared layout, lets the
 * subclass fill the content frame, then looks up the row's views. Each bind shows the sender's
 * profile through a one-shot user observer held by lifeOwner. It also wires avatar and resend
 * clicks to entries of the caller's actions array, and shows the failed-send icon, optional
 * highlighted tips and a header date. Coroutines started here are passed to attachToView or
 * attachToOwner.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.cache.BirthdayUtils
import app.cache.TimeOfDayFormatter
import app.cache.attachToOwner
import app.cache.attachToView
import app.lifecycle.AttachedLiveDataOwner
import app.user.live.getUserOnce
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.highlightAnalysis
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

abstract class GroupChatOutGoingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {
    /**
     * Called from init before this class's later fields are assigned and before any subclass
     * property initializers run, so overrides should only fill the given frame.
     */
    abstract fun bindContent(content: FrameLayout)
    val chatContent: FrameLayout
    private val tips: TextView
    private val status: ImageView
    private val nick: TextView
    private val date: TextView
    private val genderAndAge: TextView
    private val medal: ImageView
    private val vipMedal: ImageView
    private val avatar: SafetySimpleDraweeView

    /**
     * Set from the latest user model delivered to the observer; stays false until one arrives.
     */
    internal var isVip: Boolean = false

    override fun bind(
            message: GroupChatBean,
            actions: SparseArray<(GroupChatBean) -> Unit>
    ) {
        super.bind(message, actions)

        // Runs first on every bind because holders are reused, so the owner drops what it held for
        // the previous message before a new observer is registered.
        lifeOwner.clearLiveData()
        val userLiveData = UserModelRepositoryGlue.getInstance()
                .getUserOnce(lifeOwner, object : Observer<UserModelWrapper> {
                    override fun onChanged(t: UserModelWrapper?) {
                        // A null wrapper or user returns early, leaving nick, avatar and badges as
                        // the previous bind left them.
                        val model = t ?: return
                        val user = model.user ?: return
                        nick.text = user.nick.ellipsizeWith()
                        avatar.loadAvatar(user.portrait, user.gender)
                        avatar.setOnClickListener { view ->
                            if (ClickGuard.isFastClick(view)) {
                                return@setOnClickListener
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                                // action key 8: avatar click
                                actions[8]?.invoke(message)
                            }.attachToView(view)
                        }
                        medal.visibility = if (user.authentication) View.VISIBLE else View.GONE
                        vipMedal.visibility = if (user.isVip) View.VISIBLE else View.GONE
                        // A blank birth string or one under 10 characters shows the fixed age
                        // "18"; only strings of 10 or more characters are parsed.
                        genderAndAge.text = if (user.birth.isBlank() || user.birth.length < 10) {
                            "18"
                        } else {
                            BirthdayUtils.getAge(BirthdayUtils.parseBirthday(user.birth)).toString()
                        }
                        // Only gender 1 gets the male background; every other value, including 0,
                        // gets the female one.
                        if (user.gender == 1) {
                            genderAndAge.setBackgroundResource(R.mipmap.icon_group_chat_gender_male)
                        } else {
                            genderAndAge.setBackgroundResource(R.mipmap.icon_group_chat_gender_female)
                        }
                        isVip = user.isVip
                    }
                })

        // getUserOnce may return null; only a non-null result is stored, under the key "user".
        userLiveData?.let { lifeOwner.replaceLiveData("user", it) }

        // The status is stored as an int and matched against the enum ordinal, so reordering
        // MessageStatus changes which messages show the resend icon.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            status.visibility = View.VISIBLE
            status.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // action key 2: resend a failed message
                    actions[2]?.invoke(message)
                }.attachToView(view)
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the bubble does not shift
            // between sent and failed rows.
            status.visibility = View.INVISIBLE
        }

        val tipsContent = message.parsedContent().tipsContent
        if (tipsContent.content.isNotBlank()) {
            tips.visibility = View.VISIBLE
            // The plain text is shown at once; highlighting runs off the main thread and replaces
            // it if it finishes in time.
            tips.text = tipsContent.content
            GlobalScope.launch(Dispatchers.Default) {
                // If highlighting takes more than 300 ms, withTimeout cancels this coroutine and
                // the plain tips text stays shown.
                val text = withTimeout(300) {
                    highlightAnalysis(tipsContent.content, tipsContent.highlights, groupChatActionBuilder)
                }
                // Views may only be touched on the main thread, so the highlighted text is applied
                // there; the link movement method makes its clickable spans respond.
                launch(Dispatchers.Main) {
                    tips.text = text
                    tips.movementMethod = LinkMovementMethod.getInstance()
                }
            }.attachToOwner(lifeOwner)
        } else {
            tips.visibility = View.GONE
        }

        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            // createTime may be in milliseconds or in seconds
            date.text = if (message.createTime.toString().length > 10) {
                // More than 10 digits is taken as milliseconds: 1700000000 has 10 digits and is
                // multiplied by 1000, while 1700000000000 has 13 and is used as is.
                formatter.format(Date(message.createTime.toLong()))
            } else {
                formatter.format(Date(message.createTime * 1000L))
            }
        } else {
            date.visibility = View.GONE
            // The text is also cleared so a reused row keeps no stale date.
            date.text = ""
        }
    }

    init {
        (itemView as? ViewGroup)?.run {
            View.inflate(context, R.layout.group_chat_outgoing, this)
            val content: FrameLayout = findViewById(R.id.groupChatContent)
            bindContent(content)
        }

        // Lookups come after inflation so the ids resolve inside the inflated layout.
        chatContent = itemView.findViewById(R.id.groupChatContent)
        tips = itemView.findViewById(R.id.groupChatError) as TextView
        status = itemView.findViewById(R.id.groupChatStatus) as ImageView
        nick = itemView.findViewById(R.id.groupChatName) as TextView
        date = itemView.findViewById(R.id.groupChatDate) as TextView
        genderAndAge = itemView.findViewById(R.id.groupChatGenderAndAge) as TextView
        medal = itemView.findViewById(R.id.groupChatMedal) as ImageView
        vipMedal = itemView.findViewById(R.id.groupChatVipMedal) as ImageView
        avatar = itemView.findViewById(R.id.groupChatAvatar) as SafetySimpleDraweeView
    }

    /**
     * Declared after init, so neither this nor lifeOwner is set yet while init and bindContent
     * run.
     */
    private val formatter = TimeOfDayFormatter.instance
    internal val lifeOwner = AttachedLiveDataOwner(itemView)
}
