/*
 * A horizontal row of badge icons next to a user. The small or regular layout is chosen once, at
 * construction. `setMedal` and `setUser` then toggle the official icon from a flag or from a user
 * model, and hide the authentication and VIP icons.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.quavatro.cyvozo.common.plugin.model.UserModel

class MedalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Read only in the init block, so it must be known when the view is constructed.
     */
    private var smallMode: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MedalView, defStyle, 0).apply {
            // First MedalView attribute selects the small layout
            smallMode = getBoolean(0, false)
        }
        // Inflating with `this` as root attaches the chosen layout's children directly to this
        // `LinearLayout`, which is what lets the later `findViewById` calls find the icons.
        View.inflate(context,  if (smallMode)  com.galleza.localmeet.R.layout.view_user_medal_small else  com.galleza.localmeet.R.layout.view_user_medal, this)
        orientation = HORIZONTAL
    }

    /**
     * Stores the flag without re-inflating, so the layout already chosen in init stays in place.
     */
    fun setSmallMode(smallMode: Boolean) {
        this.smallMode = smallMode
    }

    /**
     * Only `isOfficial` affects the result; the authentication and VIP icons end up `GONE` for
     * every argument combination.
     */
    fun setMedal(isOfficial: Boolean, isAuthenticated: Boolean, isVip: Boolean = false) {
        val official = findViewById<ImageView>(R.id.userMadelOfficial)
        official.visibility = if (isOfficial) View.VISIBLE else View.GONE

        val Authentication = findViewById<ImageView>(R.id.userMadelAuthentication)
        Authentication.visibility = View.GONE

        val vip = findViewById<ImageView>(R.id.userMadelVip)
        vip.visibility = View.GONE
    }

    /**
     * Same visibility rules as `setMedal`, with the official flag taken from `user.isOfficial()`.
     */
    fun setUser(user: UserModel) {
        val official = findViewById<ImageView>(R.id.userMadelOfficial)
        official.visibility = if (user.isOfficial()) View.VISIBLE else View.GONE

        val Authentication = findViewById<ImageView>(R.id.userMadelAuthentication)
        Authentication.visibility = View.GONE

        val vip = findViewById<ImageView>(R.id.userMadelVip)
        vip.visibility = View.GONE
    }
}
