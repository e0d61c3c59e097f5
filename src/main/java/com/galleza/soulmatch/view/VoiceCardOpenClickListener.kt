/*
 * Same flow as VoiceCardBindClickListener, except that CardActivity opens at a position chosen by
 * the caller instead of 0.
 */
package com.galleza.soulmatch.view

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.CardActivity
import com.galleza.soulmatch.bean.CardBean
import com.quavatro.cyvozo.common.plugin.model.UserModel
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class VoiceCardOpenClickListener(
    prefix: String,
    private val userId: Int,
    private val cardBeans: Array<CardBean>,
    private val userModel: UserModel,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A click that ClickGuard reports as too fast returns here, before any coroutine is
        // launched.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // position is passed through as given, with no check here against cardBeans.size.
            CardActivity.CardLauncher(
                view.context,
                userId,
                cardBeans,
                userModel,
                position
            ).launch()
        }.attachToView(view)
    }
}
