/*
 * Base for settings screens: subclasses supply the layout. The system back press and the title
 * bar's left button both go through closeSettings, so overriding it changes both exits.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.Bundle
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity

abstract class BaseSettingActivity : BaseActivity() {

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        closeSettings()
    }

    open fun closeSettings() {
        finish()
    }

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initBar()
    }

    var titleBar: UserSettingBar? = null

    open fun initBar() {
        // Stays null when the layout has no titleBar view.
        titleBar = findViewById<UserSettingBar>(R.id.titleBar)?.also { view ->
            view.setLeftClick {
                closeSettings()
            }
        }
    }
}
