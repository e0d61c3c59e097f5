/*
 * Stacks users in a vertical LinearLayout of LuckUserView rows, three users per row, and passes
 * the selection callback on to each row.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavatro.cyvozo.common.plugin.model.UserModel

class LuckUserGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val userViews = arrayListOf<LuckUserView>()
    var onUserSelect: ((UserModel) -> Unit) = {}

    init {
        orientation = VERTICAL
    }

    /**
     * Replaces every row. For example, seven users give rows of 3, 3 and 1, and an empty list
     * leaves the view empty.
     */
    fun setUserGroup(userList: List<UserModel>) {
        removeAllViews()
        userViews.clear()
        // Rows of up to three users each
        val list = userList.windowed(3, 3, true)
        list.forEach {
            val luckView = LuckUserView(context).apply {
                setUser(it)
                userViews.add(this)
                // The callback is copied when the row is built, so onUserSelect must be assigned
                // before setUserGroup is called.
                onUserSelect = this@LuckUserGroupView.onUserSelect
            }
            addView(luckView)
        }
    }

}
