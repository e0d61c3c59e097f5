/*
 * Click listener that skips fast repeat clicks and otherwise launches CardActivity on the main
 * thread. It passes along the user id, card array and user model it was built with, always
 * starting at position 0.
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

internal class VoiceCardBindClickListener(
    private val userId: Int,
    private val cardBeans: Array<CardBean>,
    private val userModel: UserModel,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The last argument fills the same slot that VoiceCardOpenClickListener fills with its
            // position, so this listener always opens at 0.
            CardActivity.CardLauncher(
                view.context,
                userId,
                cardBeans,
                userModel,
                0
            ).launch()
        }.attachToView(view)
    }
}
