/*
 * Collects a new account's nickname, gender and birth date, submits them, and then hands off to
 * the portrait step. onCreate sets up the click handlers and a user observer that pre-fills the
 * form from the repository. It also requests the default adult birth date that later bounds the
 * date picker. Form state lives partly in views (the nick text, the birth text and the selected
 * state of the two gender frames) and partly in fields such as the gender-chosen flag and the
 * nick-check flag, which uploadInfo reads before sending. A successful update refreshes user
 * models, reports online status and opens the portrait screen with the stored gender and portrait,
 * then finishes this one.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import app.floatwindow.LogFileUtils
import app.http.api.UserApi
import app.cache.BirthdayUtils
import app.cache.attachToView
import app.user.live.UserLiveDataHelper

import base.common.ui.bar.StatusBarUtils
import app.global.ToastUtil
import app.click.ClickGuard
import app.util2.DateUtils2
import app.network.request.ApiRequestSender
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import app.login.UserManager
import app.json.JsonUtils
import app.diagnose.launch.DiagnoseLauncher
import app.network.response.GsonResponse
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.UserDataBean
import com.galleza.soulmatch.http.ApiUserDefaultAdultBirthBean
import app.serviceinfo.HostConfig

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiUserNickCheckParam
import com.galleza.soulmatch.http.ApiUserUpdateInfoParam
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.BirthSelectDialog
import com.quavatro.cyvozo.common.widget.datepicker.date.DatePicker
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.log.upload.manager.LogUploadManager
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.microquation.linkedme.android.LinkedME

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import webview.KeyboardUtils

import rx.functions.Action1

import java.util.Calendar
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager.HostUpdateParam

class CompleteInfoActivity : BaseActivity() {

    /**
     * Repository bound to the uid logged in when the activity is constructed; the observer in
     * initInfo reads user data through it.
     */
    private val repository = UserModelRepositoryGlue.getInstance(UserManager.ins().uid)

    /**
     * Default adult birth date from the server, kept as text. It stays empty until that request
     * succeeds, or when its data is null, and showBirthPicker then passes null as the dialog's
     * bound.
     */
    private var adultBirth = ""

    // 头像
    private var portrait = ""

    /**
     * Gender code handed to the portrait screen; stays -1 until an update succeeds, then holds the
     * submitted 1 or 0.
     */
    private var gender = -1

    // 性别勾选
    private var male = false

    // 昵称校验
    private var nickChecking = false

    /**
     * Starts the activity carrying the optional uri as intent data; a null uri leaves the data
     * unset.
     */
    class Launcher(
            val context: Context,
            val uri: Uri?
    ) {

        fun start() {
            Intent(context, CompleteInfoActivity::class.java).let {
                it.data = uri
                context.startActivity(it)
            }
        }
    }

    /**
     * The back key is consumed without calling super, so system back never finishes the screen.
     * The exits are the back icon, which logs out, and a successful submit, which calls finish.
     */
    override fun onBackPressed() {
        // 禁止返回
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden on entry even though the nick field is an edit text.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_complete_info)
        initInfo()
        initWidget()
        // On exception nothing happens, so adultBirth keeps its empty value and the picker opens
        // without a bound.
        requestWithLifecycle(
                serviceClazz = UserApi::class.java,
                reqAction = { suspendApi<ApiResult<ApiUserDefaultAdultBirthBean>> { getDefaultAdultBirth(it) } },
                success = {
                    adultBirth = this.data?.adultBirth ?: ""
                },
                onException = {}
        )
        // Passes the current uid and the log file paths from LogFileUtils to the shake detector.
        initLogUpload()
    }

    private fun initInfo() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
                    // Repeated taps within ClickGuard's window are dropped, here and in each click
                    // handler below.
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    // Logs out first, then shows the login dialog over this activity tagged
                    // "CLICK_LOGOUT"; the job is attached to the clicked view through
                    // attachToView.
                    GlobalScope.launch(
                            context = Dispatchers.Main,
                            block = {
                                UserManager.ins().logout()
                                ServiceProvider.getService(LoginRouter::class.java).showLoginDialog(this@CompleteInfoActivity, "CLICK_LOGOUT")
                            }).attachToView(it)
                }

        findViewById<ImageView>(R.id.completeInfoHelp).setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    // Opens the help page that HostConfig resolves from the url string resource,
                    // with long-press disabled in the web view.
                    GlobalScope.launch(
                            context = Dispatchers.Main,
                            block = {
                                InKeWebActivity.openLinkNoLimit(this@CompleteInfoActivity,
                                        WebKitParam(HostConfig.getInstance().resolveHelpFeedback(
                                                getString(R.string.url_inke_kefu)), true
                                        ).apply {
                                            this.canLongClick = false
                                        })
                            }).attachToView(it)
                }

        // A long press runs the network diagnosis and returns true, so the press is consumed
        // rather than also treated as a click.
        findViewById<ImageView>(R.id.completeInfoHelp).setOnLongClickListener {
                    GlobalScope.launch(
                            context = Dispatchers.Main,
                            block = {
                                diagnoseNetwork()
                            }).attachToView(it)
                    true
                }

        // Pre-fills the form whenever the observed user model changes; a null model leaves the
        // views untouched.
        UserLiveDataHelper.getUser(repository,
                this, Observer { model ->
            model?.run {
                user.run {
                    // Only kept for jumpToPortrait; no view on this screen shows it.
                    this@CompleteInfoActivity.portrait = this.portrait
                    findViewById<AppCompatEditText>(R.id.completeInfoNick).setText(this.nick)
                    // A blank stored birth leaves the field empty, so uploadInfo and
                    // showBirthPicker treat it as unset.
                    if (!this.birth.isBlank()) {
                        findViewById<TextView>(R.id.completeInfoBirth).text = this.birth
                    }
                    // 1 为男性，0 为女性
                    when (this.gender) {
                        // Codes 1 and 0 both set the flag to true, so the flag only records that
                        // some gender is chosen; uploadInfo reads the selected frame for the code
                        // itself. Unlike the click handlers, this path changes only the selection
                        // and not the label typeface.
                        1 -> {
                            findViewById<FrameLayout>(R.id.completeInfoMale).run {
                                isSelected = true
                            }
                            findViewById<FrameLayout>(R.id.completeInfoFemale).run {
                                isSelected = false
                            }
                            male = true
                        }
                        0 -> {
                            findViewById<FrameLayout>(R.id.completeInfoFemale).run {
                                isSelected = true
                            }
                            findViewById<FrameLayout>(R.id.completeInfoMale).run {
                                isSelected = false
                            }
                            male = true
                        }
                        else -> {
                            // Any other code, such as an unset gender, clears both frames and the
                            // flag, which blocks submit until one of them is tapped.
                            findViewById<FrameLayout>(R.id.completeInfoFemale).run {
                                isSelected = false
                            }
                            findViewById<FrameLayout>(R.id.completeInfoMale).run {
                                isSelected = false
                            }
                            male = false
                        }
                    }
                }
            }
        })
    }

    private fun initLogUpload() {
        LogUploadManager.getInstance()
                .startShakeDetection(this@CompleteInfoActivity, "localmeet",
                        "${UserManager.ins().uid}",
                        LogFileUtils.getLogFilePaths(),
                        R.drawable.pull_refresh)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ToastUtil.show("请确认资料已经填写完毕")
    }

    override fun onResume() {
        super.onResume()

        LinkedME.getInstance().setImmediate(true)
    }

    private fun initWidget() {
        // Top padding is set to the status bar height because the immersion and transparent-bar
        // overrides let content draw under the bar.
        findViewById<LinearLayout>(R.id.rootView).run {
            setPadding(
                    paddingLeft,
                    StatusBarUtils.getStatusBarHeight(this@CompleteInfoActivity),
                    paddingRight,
                    paddingBottom
            )
        }

        findViewById<FrameLayout>(R.id.completeInfoFemale).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Selects the female frame, bolds its label and unbolds the male one; the male handler
            // below mirrors this. Both handlers set the flag to true.
            GlobalScope.launch(
                    context = Dispatchers.Main,
                    block = {
                        findViewById<FrameLayout>(R.id.completeInfoFemale).run {
                            isSelected = true
                        }
                        findViewById<TextView>(R.id.textInfoFemale).run {
                            typeface = Typeface.DEFAULT_BOLD
                        }
                        findViewById<FrameLayout>(R.id.completeInfoMale).run {
                            isSelected = false
                        }
                        findViewById<TextView>(R.id.textInfoMale).run {
                            typeface = Typeface.DEFAULT
                        }

                        male = true
                    }).attachToView(it)
        }

        findViewById<FrameLayout>(R.id.completeInfoMale).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(
                    context = Dispatchers.Main,
                    block = {
                        findViewById<FrameLayout>(R.id.completeInfoMale).run {
                            isSelected = true
                        }
                        findViewById<TextView>(R.id.textInfoMale).run {
                            typeface = Typeface.DEFAULT_BOLD
                        }
                        findViewById<FrameLayout>(R.id.completeInfoFemale).run {
                            isSelected = false
                        }
                        findViewById<TextView>(R.id.textInfoFemale).run {
                            typeface = Typeface.DEFAULT
                        }

                        male = true
                    }).attachToView(it)
        }

        findViewById<TextView>(R.id.completeInfoBirth).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Hides the keyboard first, then waits 500 ms on lifecycleScope so the keyboard can
            // close before the picker appears; leaving the screen cancels that wait.
            GlobalScope.launch(
                    context = Dispatchers.Main,
                    block = {
                        currentFocus?.let { KeyboardUtils.hideSoftInput(it) }
                        // 延迟500毫秒后显示日期选择器
                        lifecycleScope.launch {
                            delay(500)
                            showBirthPicker()
                        }
                    }).attachToView(it)
        }

        findViewById<TextView>(R.id.completeInfoNext).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Submission runs on the main thread because uploadInfo reads and changes views
            // directly.
            GlobalScope.launch(
                    context = Dispatchers.Main,
                    block = {
                        uploadInfo()
                    }).attachToView(it)
        }

        // 昵称输入完失焦时,去检查
        findViewById<AppCompatEditText>(R.id.completeInfoNick).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // The check runs only when focus leaves the field; a blank nick skips it and
                // uploadInfo reports it instead.
                val nick = findViewById<AppCompatEditText>(R.id.completeInfoNick).text.toString()
                if (nick.isBlank()) return@setOnFocusChangeListener

                // Set before the request and cleared in reqBack; enableNextButton does nothing
                // while it is true.
                nickChecking = true
                // On fail the server message is shown, or a fixed prompt when that message is null
                // or blank; onException ignores errors.
                requestWithLifecycle(
                        serviceClazz = UserApi::class.java,
                        reqAction = { suspendApi<ApiResult<*>> { checkNickname(ApiUserNickCheckParam(nick), it) } },
                        success = {
                            enableNextButton()
                        },
                        fail = {
                            ToastUtil.show(this.message.takeUnless { message -> message.isNullOrBlank() } ?: "昵称含有违禁字，请重新编辑")
                            if (findViewById<AppCompatEditText>(R.id.completeInfoNick).text.toString() == nick) {
                                // Clears the field only if it still holds the nick that was
                                // checked, so text typed while the request ran is not wiped.
                                findViewById<AppCompatEditText>(R.id.completeInfoNick).setText("")
                            }
                        },
                        reqBack = { nickChecking = false },
                        onException = {}
                )
            }
        }
    }

    private fun enableNextButton() {
        // Only ever enables the button; nothing in this class disables it again.
        if (!nickChecking) {
            findViewById<TextView>(R.id.completeInfoNext).run {
                isEnabled = true
            }
        }
    }

    /**
     * 提交注册上线信息
     */
    private fun notifyNewUser() {
        // No success or fail handler is passed, so the outcome of the report is ignored here.
        requestWithLifecycle(
                serviceClazz = UserApi::class.java,
                reqAction = { suspendApi<ApiResult<Any>> { reportOnlineStatus(it) } }
        )
    }

    // 跳转头像设置界面
    private fun jumpToPortrait() {
        // Passes the gender that uploadInfo's success branch sets just before this call, and the
        // portrait from the observer. finish() then removes this screen, so going back from the
        // portrait screen does not return here.
        CompletePortraitActivity.start(this, gender, portrait)
        finish()
    }

    // 日期选择器
    private fun showBirthPicker() {
        // The birth text doubles as form state: blank means no date is chosen.
        val currentBirth = findViewById<TextView>(R.id.completeInfoBirth).text?.toString()
        val birth = if (currentBirth.isNullOrBlank()) {
            // 未设置时使用默认日期
            BirthdayUtils.getMinBirthday()
        } else {
            // Non-blank text is parsed back by BirthdayUtils, so the picker reopens on the last
            // chosen date.
            BirthdayUtils.parseBirthday(findViewById<TextView>(R.id.completeInfoBirth).text.toString())
        }
        // The second argument is the adult birth bound, which is null while adultBirth is blank.
        val dialog = BirthSelectDialog(this,
                if (adultBirth.isBlank()) null else BirthdayUtils.parseBirthday(adultBirth),
                birth,
                object : DatePicker.OnDateSelectedListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        val d = Calendar.getInstance()
                        // The listener's month is treated as 1-based, and Calendar months start at
                        // 0, hence month - 1. Calendar is lenient: picking 2001, 2, 30 stores
                        // March 2, 2001, so formatDate receives 2001, 2, 2, with MONTH back in its
                        // 0-based form.
                        d.set(year, month - 1, day)
                        findViewById<TextView>(R.id.completeInfoBirth).run {
                            text = DateUtils2.formatDate(
                                    d[Calendar.YEAR],
                                    d[Calendar.MONTH],
                                    d[Calendar.DAY_OF_MONTH]
                            )
                        }
                    }
                })
        dialog.show()
    }

    private fun diagnoseNetwork() {
        // Config key and url for the raw app-config request, served from the app host.
        val param = HostUpdateParam()
        param.key = "network_diagnose_config_android_sm"
        param.requestUrl = "${HostConfig.getInstance().appHost}/api/appconfig/get_raw"

        val response = GsonResponse(HostUpdateData::class.java)
        // Fallback diagnosis config parsed from inline JSON; it is used when the request errors or
        // returns no data.
        val configDefault = JsonUtils.fromJsonClass("{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://media.example/MTUzMzc4Nzg0NDAzNiMyNjkjbTRh.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://oss-cn-beijing.aliyuncs.com/client-log-1/log/174518088/1544093416.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"service.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"service.example\"]}", NetworkDiagnoseConfig::class.java)

        // doOnError and doOnNext each start a diagnosis, so it runs whether the fetch fails or
        // succeeds; the subscriber is built with a fixed failure text.
        ApiRequestSender.send(param, response, null, 0.toByte())
                .doOnError(Action1 {
                    DiagnoseLauncher().start(this, configDefault)
                })
                .doOnNext(Action1 {
                    // A null response, outer data or inner data all fall back to the default
                    // config.
                    val config = it?.data?.data ?: configDefault
                    DiagnoseLauncher().start(this, config)
                }).subscribe(DefaultSubscriber("网络监测失败。"))
    }

    /**
     * 提交信息
     */
    private fun uploadInfo() {
        // The checks run in the order nick, gender, birth; the first one that fails shows a toast
        // and returns without sending a request.
        val nick = findViewById<AppCompatEditText>(R.id.completeInfoNick).text.toString()
        if (nick.isBlank()) {
            ToastUtil.show("请填写昵称")
            findViewById<AppCompatEditText>(R.id.completeInfoNick).run {
                requestFocus()
                // Focuses the nick field and opens the keyboard so the user can type at once.
                KeyboardUtils.showKeyboard(this)
            }
            return
        }
        // The flag only says that a gender was chosen; the code sent comes from the frames below.
        if (!male) {
            ToastUtil.show("请选择性别")
            return
        }
        val birth = findViewById<TextView>(R.id.completeInfoBirth).text.toString()
        if (birth.isBlank()) {
            ToastUtil.show(" 请选择出生日期")
            findViewById<TextView>(R.id.completeInfoBirth).run {
                // performClick fires the birth field's listener, which opens the picker after its
                // 500 ms delay.
                performClick()
            }
            return
        }

        // A selected male frame gives 1 and anything else gives 0; for example, after tapping
        // female the male frame is unselected, so 0 is sent.
        val selectMale = findViewById<FrameLayout>(R.id.completeInfoMale).isSelected
        // 1 为男性，0 为女性
        val selectGender = if (selectMale) {
            1
        } else {
            0
        }

        val param = ApiUserUpdateInfoParam(
                nick = nick,
                birth = if (birth.isNullOrBlank()) null else birth,
                gender = selectGender
        )
        // On success the models are refreshed, gender is stored, online status is reported, and
        // then the portrait screen opens. gender must be assigned before jumpToPortrait reads it.
        requestWithLifecycle(
                serviceClazz = UserApi::class.java,
                reqAction = { suspendApi<UserDataBean> { updateInfo(param, it) } },
                success = {
                    UserModelRepositoryGlue.getInstance().refreshUserModels()
                    gender = selectGender
                    notifyNewUser()
                    jumpToPortrait()
                },
                fail = {
                    if (this.errorCode == 983) {
                        // Error code 983 shows the server message, then clears and refocuses the
                        // nick field; any other failure shows the message in a dismissible alert
                        // dialog.
                        ToastUtil.show(this.errorMsg)
                        findViewById<AppCompatEditText>(R.id.completeInfoNick)
                                .run {
                                    setText("")
                                    requestFocus()
                                    KeyboardUtils.showKeyboard(this)
                                }
                    } else {
                        IkAlertDialog.Builder(this@CompleteInfoActivity).apply {
                            setTitle(resources.getString(R.string.tip))
                            // this@requestWithLifecycle names the failure receiver, because a
                            // plain this inside apply would be the dialog builder.
                            setMessage(this@requestWithLifecycle.errorMsg)
                            setPositiveButton(resources.getString(R.string.known)) { dialog, _ ->
                                dialog.dismiss()
                            }
                        }.create().show()
                    }
                 },
                filter = { this.errorCode == 0 }
        )
    }
    /**
     * Together with the transparent status bar override, this lets content draw under the status
     * bar, which initWidget offsets with top padding.
     */
    override fun isImmersionEnabled(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Without this call, shake detection would stay off after returning from another screen,
     * because onStop released it.
     */
    override fun onRestart() {
        super.onRestart()
        initLogUpload()
    }

    /**
     * Shake detection is started in onCreate. After this release it is started again in onRestart
     * when the screen is shown again without being recreated.
     */
    override fun onStop() {
        // Released before super.onStop, so detection stops while the screen is hidden.
        LogUploadManager.getInstance().run {
            release()
        }
        super.onStop()
    }
}
