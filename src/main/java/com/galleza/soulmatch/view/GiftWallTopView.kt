/*
 * Shows the users picked for a gift wall: a tip when none are picked, one avatar with the nickname
 * for a single user, or a row of overlapping avatars for several. updateSelectUsers chooses the
 * case and stores the list in selectUsers, and refreshAvatars rebuilds the avatar row from that
 * list, so the list must be set before each redraw. Taps on the selection area are passed on to
 * clickAction.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.main.view_gift_wall_top.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftWallTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on the main thread after a tap on the selection area; while it is null, taps do
     * nothing.
     */
    var clickAction:(()->Unit)? = null

    /**
     * Source list read by refreshAvatars; assigning it directly does not redraw anything.
     */
    var selectUsers: MutableList<UserModel> = mutableListOf()

    init {
        inflate(context, R.layout.view_gift_wall_top, this)
        selectContentLayout.setOnClickListener {
            // Repeated taps that ClickGuard judges too fast are dropped.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // The launched job is handed to attachToView together with the tapped view.
            GlobalScope.launch(Dispatchers.Main) {
                clickAction?.invoke()
            }.attachToView(it)
        }
    }

    fun updateSingleUser(user: UserModel) {

        // Replaces any earlier selection so the list holds exactly this user before the row is
        // redrawn.
        selectUsers.clear()
        selectUsers.add(user)

        giftWallSelectTips.visibility = View.GONE
        tvOneUserName.visibility = View.VISIBLE
        tvOneUserName.text = user.nick
        refreshAvatars()
    }

    fun updateSelectUsers(list: List<UserModel>) {
        if (selectUsers !== list) selectUsers.clear()
        // Stores a copy rather than the caller's list, so later changes to the caller's list do
        // not alter the shown selection.
        selectUsers = list.toMutableList()

        if (list.isEmpty()) {

            // An empty selection draws no avatars, so the row is cleared here instead of through
            // refreshAvatars.
            avatarContainer.removeAllViews()

            giftWallSelectTips.visibility = View.VISIBLE
            tvOneUserName.visibility = View.GONE
        } else if (list.size == 1) {
            updateSingleUser(list[0])
        } else {

            giftWallSelectTips.visibility = View.GONE
            tvOneUserName.visibility = View.GONE
            refreshAvatars()
        }
    }

    fun refreshAvatars() {
        avatarContainer.removeAllViews()
        // Each avatar is 29dp wide but starts 24dp after the previous one, so neighbouring avatars
        // overlap by 5dp.
        for ((index, user) in selectUsers.withIndex()) {
            //超过11个人时，显示9个头像+省略号+选中的总数
            val last = index == 8 && selectUsers.size > 11
            // Reached only once, at index 8, and only with 12 or more users: with 12 users,
            // avatars 0 to 7 sit at 0 to 168dp, the dots at 200dp, the ninth avatar at 216dp and
            // the total count at 249dp.
            if (last) {
                var tvTitle = TextView(context).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.soul_match_main))
                    textSize = 12f
                }
                val tvLayoutParam = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                tvTitle.text = "..."
                tvLayoutParam.marginStart = dpToPxInt(200)
                tvLayoutParam.topMargin = dpToPxInt(4)
                avatarContainer.addView(tvTitle, tvLayoutParam)
            }

            var imageView = SafetySimpleDraweeView(context).apply {
                setBackgroundResource(R.drawable.shape_white_circle)
                val pd = dpToPxInt(2)
                setPadding(pd, pd, pd, pd)
            }
            val layoutParam = FrameLayout.LayoutParams(
                dpToPxInt(29),
                dpToPxInt(29)
            )
            //last 表示前面已填充了8个头像，省略号占第9个位置，当前头像后移一位
            layoutParam.marginStart =
                if (last) {
                    (index + 1) * dpToPxInt(24)
                } else
                    index * dpToPxInt(24)
            avatarContainer.addView(imageView, layoutParam)

           imageView.loadAvatar(user.portrait, user.gender, true)
            if (last) {
                var tvTitle = TextView(context).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.soul_match_main))
                    textSize = 12f
                    gravity = Gravity.CENTER
                }

                val tvLayoutParam = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                tvTitle.text = "${context.getString(R.string.total_select_num, selectUsers.size)}"
                tvLayoutParam.marginStart = dpToPxInt(249)
                avatarContainer.addView(tvTitle, tvLayoutParam)
                // Stops after the ninth avatar, so any further users are included in the total
                // count but not drawn.
                return
            }
        }
    }
}
