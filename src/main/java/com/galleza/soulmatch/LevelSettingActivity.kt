/*
 * Shows one on/off setting that the server stores as an inverted grade-display switch. onCreate
 * first paints the checkbox from the value cached in GlobalSettingManager. loadState then fetches
 * the server value, caches it again and repaints. Each click flips the flag, repaints and sends
 * the negated flag through saveState. All three paths read and write prideCharmOn.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import app.login.UserManager
import app.click.ClickGuard
import com.galleza.soulmatch.util.getStatusBarHeight
import app.http.api.UserApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import app.http.api.GradeDisplaySettingBean
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.UserLevelSettingParam
import com.galleza.soulmatch.util.requestWithLifecycle
import kotlinx.android.synthetic.main.activity_level_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LevelSettingActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LevelSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * True when the grade display is hidden, because it holds the negation of the server's
     * gradeDisplaySwitch.
     */
    private var prideCharmOn = false

    private fun loadState() {
        requestWithLifecycle(UserApi::class.java, {
            suspendApi<ApiResult<GradeDisplaySettingBean>> { getGradeDisplaySetting(UserManager.ins().getUid(), it) }
        }, {
            // Switch true gives false and switch false gives true; missing data or a missing
            // switch counts as true, so the flag falls back to false.
            prideCharmOn = !(this.data?.gradeDisplaySwitch ?: true)
            GlobalSettingManager.getInstance().setLevelSettingOn(prideCharmOn)
            prideCharmCheckbox.isSelected = prideCharmOn
        })
    }

    private fun saveState() {
        requestWithLifecycle(UserApi::class.java, {
            // Sends the negation of the flag, so turning the checkbox on stores a display switch
            // of false.
            suspendApi<ApiResult<*>> { setGradeDisplaySetting(
                UserLevelSettingParam(UserManager.ins().getUid(), !prideCharmOn), it
            ) }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_setting)
        // Zero width with the status bar's height pushes the content below the status bar.
        statusBarSpace.layoutParams =
            LinearLayout.LayoutParams(0, getStatusBarHeight())
        view_notify_titlebar.setLeftClick { finish() }
        // Paint the cached value at once so the checkbox has a state while loadState is in flight;
        // the server result may then overwrite it.
        prideCharmOn = GlobalSettingManager.getInstance().isLevelSettingOn()
        prideCharmCheckbox.isSelected = prideCharmOn
        prideCharmCheckbox.setOnClickListener { view ->
            // Ignore rapid repeated clicks
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                prideCharmOn = !prideCharmOn
                prideCharmCheckbox.isSelected = prideCharmOn
                saveState()
            }.attachToView(view)
        }
        loadState()
    }
}
