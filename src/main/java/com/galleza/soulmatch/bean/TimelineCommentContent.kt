/*
 * Holds a comment's text and an optional reply target, and turns them into display text. When the
 * reply names a user with a positive uid and a non-blank nick, getContent and getName build a
 * spannable whose @nick part is clickable and opens that user's profile. Otherwise they return
 * plain text. Parceling writes the text, then a presence flag before the reply.
 */
package com.galleza.soulmatch.bean

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.util.ellipsizeWith
import com.quavatro.cyvozo.base.utils.ProguardKeep
import app.click.ClickGuard

data class TimelineCommentContent constructor(
        val text: String,
        val reply: TimelineCommentReply?=TimelineCommentReply()
) : ProguardKeep, Parcelable {

    val contentLimit: String
        get() = text.ellipsizeWith(50)

    /**
     * A reply counts only with a uid above 0 and a non-blank nick. The default
     * TimelineCommentReply(), with uid 0 and an empty nick, is treated as no reply.
     */
    private val isReply: Boolean
        get() = reply?.run { uid > 0 && nick.isNotBlank() } ?: false

    private inner class ClickReplyableSpan constructor(val activity: BaseActivity?) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (!ClickGuard.isFastClick(widget)) {
                activity?.run {
                    UserInfoActivity.Builder(this, reply?.uid ?: 0).start()
                }
            }
        }

        /**
         * Draws the link in a fixed ARGB color with no underline instead of the default link
         * style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.run {
                color = Color.parseColor("#FFC98DF9")
                isUnderlineText = false
            }
        }
    }

    private fun replaySpannable(prefix: String, hint: String, content: String, activity: BaseActivity? = null): CharSequence {
        return SpannableStringBuilder().apply {
            append(prefix)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over the content appended right
            // after it, so only the hint is clickable.
            append(hint, ClickReplyableSpan(activity), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(content)
        }
    }

    fun getContent(activity: BaseActivity? = null): CharSequence {
        return if (isReply) {
            // Builds 回复, then @ plus the nick passed through ellipsizeWith(8), then a full-width
            // colon and the text.
            replaySpannable("回复", "@${(reply?.nick ?: "").ellipsizeWith(8)}", "：$text", activity)
        } else {
            text
        }
    }

    fun getName(pref: String, activity: BaseActivity? = null): CharSequence {
        return if (isReply) {
            // Works like getContent, but the prefix is the given name and no text follows the
            // @nick part.
            replaySpannable("${pref.ellipsizeWith(8)}回复", "@${(reply?.nick ?: "").ellipsizeWith(8)}", "", activity)
        } else {
            pref.ellipsizeWith(8)
        }
    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(text)
            if (reply != null) {
                writeInt(1)
                reply.writeToParcel(dest, 0)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineCommentContent> = object : Parcelable.Creator<TimelineCommentContent> {
            override fun createFromParcel(source: Parcel): TimelineCommentContent {
                // Reads the text, then the flag written by writeToParcel. A 0 flag yields a null
                // reply rather than the constructor default.
                return TimelineCommentContent(
                        source.readString(),
                        if (source.readInt() != 0) { TimelineCommentReply.CREATOR.createFromParcel(source) } else { null }
                )
            }

            override fun newArray(size: Int): Array<TimelineCommentContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
