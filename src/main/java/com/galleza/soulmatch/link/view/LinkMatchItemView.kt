/*
 * Shows a match row with two users' portraits and their nicknames as tappable text. bindItem fills
 * both text views through setUserText. setUserText shortens the nickname with truncateNick and
 * colors it as a clickable span that opens UserInfoActivity for that user id. It then appends a
 * suffix chosen by the type argument.
 */
package com.galleza.soulmatch.link.view

import com.galleza.soulmatch.UserInfoActivity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galleza.localmeet.R
import com.galleza.soulmatch.R as SoulMatchR
import android.content.Intent
import com.galleza.soulmatch.link.model.MatchItemBean
import com.galleza.soulmatch.link.model.MatchUserBean
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

internal class LinkMatchItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_match_screen_item, this)
    }

    fun bindItem(bean: MatchItemBean) {
        findViewById<TextView>(SoulMatchR.id.tvMale).setUserText(bean.male, 0)
        findViewById<TextView>(SoulMatchR.id.tvFemale).setUserText(bean.female, 1)
        findViewById<SafetySimpleDraweeView>(SoulMatchR.id.ivMale).setImageURI(bean.male.portrait)
        findViewById<SafetySimpleDraweeView>(SoulMatchR.id.ivFeMale).setImageURI(bean.female.portrait)
    }

    /**
     * The span covers [start, end). The exclusive flags keep text inserted at either edge outside
     * it. updateDrawState keeps the given color and removes the underline.
     */
    private fun SpannableStringBuilder.addClickableSpan(userId: Int, start: Int, end: Int, color: Int) {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UserInfoActivity.Builder(context, userId).start()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun TextView.setUserText(user: MatchUserBean, type: Int) {
        val ssb = SpannableStringBuilder()
        val nick = truncateNick(user.nick)
        // The span is set before the suffix is appended, so it covers only the nickname.
        ssb.append(nick).addClickableSpan(user.id, 0, nick.length, ContextCompat.getColor(this@LinkMatchItemView.context, R.color.soul_match_main))
        // Type 0 gets the first suffix; any other type gets the second.
        ssb.append(if (type == 0) "\u548c" else "开聊了")
        text = ssb
        // Without a LinkMovementMethod, taps never reach the ClickableSpan.
        movementMethod = LinkMovementMethod()
    }

    private fun truncateNick(nick: String): String {
        var calculateNick: Int = 0
        for (char in nick.toCharArray()) {
            calculateNick += if (isSingleByte(char)) {
                1
            } else {
                2
            }
        }
        // Characters weigh 1 or 2, and the halved total above 5 triggers truncation. Eleven Latin
        // letters give 5 and stay whole. Twelve give 6, which keeps 5 characters plus "...". A
        // truncated name has at least 6 characters, so substring(0, 5) stays in range.
        return if (calculateNick / 2 > 5) {
            val substring = nick.substring(0, 5)
            "$substring..."
        } else {
            nick
        }
    }

    private fun isSingleByte(char: Char): Boolean {
        // Codes 0 to 255, the Latin-1 range, count as single width.
        return char.code < 256
    }

}
