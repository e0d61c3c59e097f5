/*
 * Shows and toggles whether the user's guardian status is hidden. On create the screen fetches the
 * current status and selects the button when hide is 1. A click flips the local flag and the
 * button at once, sends 1 or 0 to the server, and flips both back unless the reply code is 0.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import app.click.ClickGuard
import base.common.ui.bar.StatusBarUtils
import app.http.api.GuardianApi
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiSetUserCavalierStatusParm
import com.galleza.soulmatch.http.ApiUserCavalierStatusBean
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.util.requestWithLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 隐私设置，切换是否隐藏
 */
class PrivacySettingActivity : BaseActivity() {

    private var hidden = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        findViewById<Space>(R.id.statusBarSpace).run {
            // Zero width, with a height equal to the status bar height, sizes the spacer to the
            // status bar.
            layoutParams = LinearLayout.LayoutParams(0, StatusBarUtils.getStatusBarHeight(this@PrivacySettingActivity))
        }

        requestWithLifecycle(GuardianApi::class.java, { suspendApi<ApiResult<ApiUserCavalierStatusBean>> { getGuardianStatus(it) } }, {
            // With no data the flag stays false and the button stays unselected.
            this?.data?. also {
                hidden = it.hide == 1
                findViewById<ImageView>(R.id.btn_privacy).run {
                    isSelected = hidden
                }
            }
        })

        findViewById<ImageView>(R.id.btn_privacy).setOnClickListener {
            // 防止重复点击
            if(ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The flag is flipped before the request so the button changes at once, and the
                // request body carries the new value.
                hidden = !hidden
                findViewById<ImageView>(R.id.btn_privacy).isSelected = hidden
                this@PrivacySettingActivity.requestWithLifecycle(GuardianApi::class.java, {
                    suspendApi<ApiResult<*>> { setGuardianSetting(ApiSetUserCavalierStatusParm(if (hidden) 1 else 0), it) }
                }, reqBack = {
                    if (it?.code != 0) {
                        hidden = !hidden
                        findViewById<ImageView>(R.id.btn_privacy).isSelected = hidden
                    }
                })
            }.attachToView(it)
        }

        // The title bar's left action closes the screen.
        findViewById<UserSettingBar>(R.id.view_privacy_titlebar).setLeftClick {
            finish()
        }
    }
}
