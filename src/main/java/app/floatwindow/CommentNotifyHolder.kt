/*
 * Binds a comment notification into its row: the commenter's nickname as a clickable span, then
 * avatar, post cover, time and the comment text. Data is stored before any view is set.
 */
package app.floatwindow

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.NotifyItemHolder
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.galleza.soulmatch.util.trimSpecial

class CommentNotifyHolder(itemView: View) : NotifyItemHolder(itemView) {
    private val commentView = itemView.findViewById<TextView>(R.id.timelineNotifyComment)

    override fun bind(bean: TimelineNotifyBean) {
        data = bean
        val nickName = bean.userInfo?.nick ?: ""
        // The row's context must be a BaseActivity or this cast throws; a null userInfo or nick
        // gives an empty name before trimSpecial.
        nameView.text = bean.getNameSpannable(nickName.trimSpecial(), itemView.context as BaseActivity)
        nameView.movementMethod = LinkMovementMethod.getInstance()
        // A highlight color of 0 is fully transparent, so tapping the name span leaves no colored
        // background.
        nameView.highlightColor = 0
        avatarView.setImageURI(bean.userInfo?.portrait ?: "")
        // With no post, coverView is cleared so a recycled row shows no stale cover.
        coverView.setImageURI(bean.postDetail?.post?.coverUrl ?: "")
        timeView.text = formattedTime
        commentView.text = bean.commentLimit
    }
}
