/*
 * Incoming-call bar whose accept, refuse and ignore buttons each hand off to LinkAlertManager, so
 * this view keeps no call state. setUserName fills the caller line, and updateLayoutParams places
 * the floating window.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.BaseFloatView
import com.galleza.soulmatch.link.LinkAlertManager

/**
 * Floating bar shown while a call rings: the caller's name with accept, refuse and ignore.
 */
class LinkReceiveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFloatView(context, attrs, defStyleAttr) {

    /**
     * The layout must be inflated first, or the findViewById lookups below find nothing and
     * setting their listeners fails.
     */
    init {
        View.inflate(context, R.layout.view_link_receive, this)
        findViewById<View>(R.id.linkReceiveAccept).setOnClickListener {
            // A tap that ClickGuard counts as too quick after the last one returns early, so one
            // invite is not answered twice.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            LinkAlertManager.acceptInvite()
        }
        findViewById<View>(R.id.linkReceiveRefuse).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            LinkAlertManager.refuseInvite()
        }
        findViewById<View>(R.id.linkReceiveIgnore).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            LinkAlertManager.ignoreInvite()
        }
    }

    fun setUserName(userName: String) {
        findViewById<TextView>(R.id.linkReceiveText).text = context.getString(R.string.link_receive_text, userName)
    }

    override fun updateLayoutParams(layoutParams: WindowManager.LayoutParams) {
        // Top centre at full width stretches the bar across the top of the screen.
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
    }
}
