/*
 * Shows a voice card feed fragment on a screen that is padded below the status bar. A back button
 * finishes the activity, and Builder starts the activity from a given context.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.view.updatePadding
import androidx.fragment.app.commit
import app.cache.attachToView
import base.ui.screen.ScreenUtils
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceCardFeedActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_base)
        findViewById<View>(android.R.id.content).run {
            // Top padding equal to the status bar height keeps the content from being drawn
            // beneath it.
            updatePadding(top = ScreenUtils.getStatusBarHeight(this@VoiceCardFeedActivity))
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // Taps that the guard reports as too fast are ignored before finish is scheduled.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                finish()
            }.attachToView(it)
        }
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, so adding it again would place a second copy in the
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.fragment, VoiceCardFeedFragment())
            }
        }
    }
    class Builder(private val context: Context) {
        fun start() {
            // The intent carries no extras, so the activity needs nothing beyond the context to
            // start.
            val intent = Intent(context, VoiceCardFeedActivity::class.java)
            context.startActivity(intent)
        }
    }

}
