/*
 * Settings screen with two toggle buttons, one bound to GlobalSettingManager's vibration flag and
 * one to its float flag. onCreate reads each flag once into a local field and shows it as the
 * button's selected state. A tap flips that field, redisplays it and writes it back. The title
 * bar's left click closes the screen.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import com.galleza.soulmatch.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import base.common.ui.bar.StatusBarUtils
import app.cache.attachToView

class NotifySettingActivity: BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NotifySettingActivity::class.java))
        }
    }
    /**
     * onCreate replaces these defaults with the stored settings before any click can fire.
     */
    private var notifyEnabled: Boolean = true
    private var floatEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.galleza.localmeet.R.layout.activity_notify_setting)

        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        // Sizes the spacer to the status bar height, with zero width, so that the content starts
        // below the status bar.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, StatusBarUtils.getStatusBarHeight(this))

        // The notify button reads and writes GlobalSettingManager's vibration setting.
        notifyEnabled = GlobalSettingManager.getInstance().isVibrationEnabled()
        findViewById<ImageView>(R.id.btn_notify).isSelected = notifyEnabled


        findViewById<ImageView>(R.id.btn_notify).setOnClickListener { v ->
            if (!ClickGuard.isFastClick(v)) {
                GlobalScope.launch(Dispatchers.Main) {
                    // The local copy is toggled first, so the selected state and the saved value
                    // match. For example, true becomes false, the button is deselected and false
                    // is stored.
                    notifyEnabled = !notifyEnabled
                    findViewById<ImageView>(R.id.btn_notify).isSelected = notifyEnabled
                    GlobalSettingManager.getInstance().setVibrationEnabled(notifyEnabled)
                }.attachToView(v)
            }
        }

        // This flag is read through isFloatNeeded but saved through setFloatEnabled.
        floatEnabled = GlobalSettingManager.getInstance().isFloatNeeded()
        findViewById<ImageView>(R.id.btn_float).isSelected = floatEnabled

        findViewById<ImageView>(R.id.btn_float).setOnClickListener { v ->
            if (!ClickGuard.isFastClick(v)) {
                GlobalScope.launch(Dispatchers.Main) {
                    floatEnabled = !floatEnabled
                    findViewById<ImageView>(R.id.btn_float).isSelected = floatEnabled
                    GlobalSettingManager.getInstance().setFloatEnabled(floatEnabled)
                }.attachToView(v)
            }
        }
        findViewById<UserSettingBar>(R.id.view_notify_titlebar).setLeftClick {
            finish()
        }
    }
}
