/*
 * Account-security settings screen that shows the phone-binding state and the real-name
 * verification state, and opens the matching flow when a row is tapped. onCreate starts the
 * phone-binding observer and draws the verification row as unverified. Each onResume then watches
 * the auth state and redraws that row through initAuth. Taps are filtered by ClickGuard, and the
 * launched coroutines are tied to the tapped view through attachToView.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.cache.attachToView
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.login.UserManager
import app.user.live.UserLiveDataHelper
import com.galleza.soulmatch.bean.BindPhoneStatusBean
import com.galleza.soulmatch.repository.user.UserAuthWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import social.api.BindPhoneRepo
import app.click.ClickGuard
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserAccountSafeActivity : BaseSettingActivity() {
	/**
	 * Created on first use, so the repository is fetched only when onResume asks for the auth
	 * state.
	 */
	private val glue: UserModelRepositoryGlue by lazy {
		UserModelRepositoryGlue.getInstance()
	}
	
	/**
	 * Starts this screen from any Context with an intent that carries no extras.
	 */
	class Builder(private val context: Context) {
		fun start() {
			val intent = Intent(context, UserAccountSafeActivity::class.java)
			context.startActivity(intent)
		}
	}
	
	override fun getLayoutResId(): Int = com.galleza.localmeet.R.layout.activity_user_account_safe
	
	/**
	 * The arrow and the result label are mutually exclusive. Verified removes the row's listener
	 * so tapping does nothing. Unverified makes the tap open the real-name web page on the main
	 * dispatcher.
	 */
	private fun initAuth(isAuth: Boolean) {
		val arrow = findViewById<ImageView>(R.id.userAuthArrow)
		arrow?.isVisible = !isAuth
		val status = findViewById<TextView>(R.id.userAuthResult)
		status?.isVisible = isAuth
		if (isAuth) {
			findViewById<TextView>(R.id.userAuthResult)?.text = "已认证"
			findViewById<RelativeLayout>(R.id.setting_user_auth)?.setOnClickListener(null)
		} else {
			findViewById<RelativeLayout>(R.id.setting_user_auth)?.setOnClickListener { v: View ->
				if (ClickGuard.isFastClick(v)) return@setOnClickListener
				GlobalScope.launch(Dispatchers.Main) {
					InKeWebActivity.openLink(this@UserAccountSafeActivity,
							WebKitParam(H5Url.USER_REAL_NAME_AUTH.url, true))
				}.attachToView(v)
			}
		}
	}
	
	/**
	 * Bound shows the phone number and hides the arrow. Unbound shows a fixed label and the arrow,
	 * and makes the bind row open the phone-bind flow with the "ACCOUNT_SAFE" source.
	 */
	private fun initBindPhone() {
		BindPhoneRepo.getBindPhoneStatus(UserManager.ins().uid).observe(this,
				object : Observer<BindPhoneStatusBean> {
					override fun onChanged(t: BindPhoneStatusBean?) {
						// A null bean counts as unbound.
						if (t?.bind == true) {
							findViewById<ImageView>(R.id.setting_mobile_num_arrow).visibility =
									View.GONE
							findViewById<TextView>(R.id.setting_mobile_num).text = t.phone
						} else {
							findViewById<ImageView>(R.id.setting_mobile_num_arrow).visibility =
									View.VISIBLE
							findViewById<TextView>(R.id.setting_mobile_num).text = "未绑定"
							findViewById<LinearLayout>(R.id.setting_mobile_bind).setOnClickListener { v ->
								if (ClickGuard.isFastClick(v)) return@setOnClickListener
								GlobalScope.launch(Dispatchers.Main) {
									ServiceProvider.getService(LoginRouter::class.java)
											.delegatePhoneBind(this@UserAccountSafeActivity, "ACCOUNT_SAFE", "")
								}.attachToView(v)
							}
						}
					}
				})
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Gives the spacer a height equal to the status bar height.
		findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this))
		initBindPhone()
		// Draws the unverified state until the observer in onResume reports the real value.
		initAuth(false)
	}
	
	override fun onResume() {
		super.onResume()
		UserLiveDataHelper.getAuth(glue, this, object : Observer<UserAuthWrapper> {
			override fun onChanged(t: UserAuthWrapper?) {
				// A null wrapper is ignored, so the row keeps whatever state it last showed.
				if (t != null) {
					initAuth(t.auth.isVerify)
				}
			}
		})
	}
}
