/*
 * Collects a real name and an ID card number, gets a ticket from CertApi, runs the WeBank
 * face-verification SDK, and then reports the SDK's result back to CertApi. The next button is
 * enabled only while both fields are non-blank. Clicking it validates the ID number locally before
 * startAuthFace requests the ticket. The ticket's order number, nonce and sign feed
 * openCloudFaceService, which logs into the SDK and starts verification once logged in. A
 * successful result is posted as notice params carrying the riskId extra, and the activity
 * finishes only when that post succeeds.
 */
package com.galleza.soulmatch.riskcontrol.realname

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.Guideline
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiNoticeParams
import com.galleza.soulmatch.riskcontrol.http.CertApiTickerBean
import com.galleza.soulmatch.util.requestWithLifecycle
import com.cynorex.network.RetrofitManager
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener
import com.webank.facelight.tools.IdentifyCardValidate
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.ui.FaceVerifyStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.config2.ConfigProvider
import app.cert.api.CertApi
import app.cache.attachToView
import app.log.Logger
import lib.mechanism.shuzilm.ShuzilmManager
import app.login.UserManager
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import app.click.ClickGuard

/**
 * Reads riskId and userId string extras, which RealNameAuthLauncher puts on the intent. The
 * lateinit views are bound in initViews, so nothing may touch them before onCreate has run it.
 */
class RealNameAuthActivity : BaseActivity() {

    /*
    * startActivity
    * init page
    * next -> post params to api
    * */
    private lateinit var titleGuideline: Guideline
    private lateinit var realNameInput: EditText
    private lateinit var idCodeInput: EditText
    /**
     * Disabled while the ticket request runs. It is enabled again by the text watchers, by reqBack
     * of the ticket request and by a failed notice post.
     */
    private lateinit var nextButton: Button

    /**
     * Turns a lower-case check letter into upper case and accepts the number only when
     * validate_effective hands back exactly that string. For example, an input ending in 'x' is
     * checked with 'X' at the end.
     */
    private fun checkIdCard(idCard: String): Boolean {
        // the validator expects an upper-case check letter
        val upperIdCard = if (idCard.contains("x")) idCard.replace('x', 'X') else idCard
        return if (IdentifyCardValidate.validate_effective(upperIdCard) == upperIdCard) {
            true
        } else {
            // Any other return value counts as invalid. The toast is shown here so the click
            // handler only has to stop.
            ToastUtil.show("身份证号错误")
            false
        }
    }

    /**
     * Starts the activity with the two extras it reads later. Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, so that flag and CLEAR_TOP
     * are set only in that case.
     */
    class RealNameAuthLauncher(private val context: Context, private val riskId: String, private val userId: String) {

        fun launch() {
            context.startActivity(Intent(context, RealNameAuthActivity::class.java).apply {
                putExtra("riskId", riskId)
                putExtra("userId", userId)
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_auth)
        initViews()
    }

    private fun initViews() {
        titleGuideline = findViewById(R.id.titleGuideline)
        // Moves the title below the status bar by offsetting the guideline by the status bar
        // height in pixels.
        titleGuideline.setGuidelineBegin(StatusBarUtil.getStatusBarHeight(this))

        realNameInput = findViewById(R.id.etRealName)
        idCodeInput = findViewById(R.id.etIdCode)
        nextButton = findViewById(R.id.btnAuthNext)
        // Both watchers recompute the same rule from both fields. Editing either field enables
        // next only while both hold non-whitespace text.
        realNameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                nextButton.isEnabled = realNameInput.text.isNotBlank() && idCodeInput.text.isNotBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        idCodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                nextButton.isEnabled = realNameInput.text.isNotBlank() && idCodeInput.text.isNotBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        nextButton.setOnClickListener {
            // A failed check leaves the button enabled so the user can correct the number.
            if (!checkIdCard(idCodeInput.text.toString()))
                return@setOnClickListener

            startAuthFace()
        }
        val back = findViewById<ImageView>(com.galleza.soulmatch.R.id.barBack)
        // Taps are filtered by ClickGuard. finish is posted to the main dispatcher, and the job is
        // passed to attachToView with the clicked view.
        back.setOnClickListener { v->
            if (ClickGuard.isFastClick(v))
                return@setOnClickListener

            val job = GlobalScope.launch(Dispatchers.Main) {
                finish()
            }
            job.attachToView(v)
        }
    }

    /**
     * Fetches a verification ticket for the entered ID number. It then passes the ticket to
     * openCloudFaceService with the reflection mode and the current field texts.
     */
    private fun startAuthFace() {
        // Disabling the button first blocks repeated taps until reqBack enables it again.
        nextButton.isEnabled = false
        // The userId extra is parsed with toInt, so it must be a decimal integer string. A missing
        // riskId is sent as an empty string. A response whose data is null starts no face check.
        val loadingDialog = IkLoadingDialog.Builder(this).show()
        // Do the certification
        RetrofitManager.request(api = CertApi::class.java,
                action = {
                    it.getTicket(
                            riskId = intent.getStringExtra("riskId") ?: "",
                            tradeType = "sm",
                            userId = intent.getStringExtra("userId")!!.toInt(),
                            idNo = idCodeInput.text.toString()
                    )
                },
                success = {
                    it.data?.let { ticket ->
                        openCloudFaceService(FaceVerifyStatus.Mode.REFLECTION, ticket,
                                realNameInput.text.toString(), idCodeInput.text.toString())
                    }
                },
                fail = {
                    ToastUtil.show(it.message ?: "实名认证失败，请检查输入信息～")
                },
                reqBack = {
                    loadingDialog.dismiss()
                    nextButton.isEnabled = true
                })
    }

    /**
     * Init logs into the SDK with the bundle, and verification starts only inside onLoginSuccess,
     * so the two calls keep that order.
     */
    private fun openCloudFaceService(
            mode: FaceVerifyStatus.Mode, ticketInfoBean: CertApiTickerBean,
            name: String, idCardNo: String
    ) {
//        启动智能云刷脸服务
        val orderNo = ticketInfoBean.orderNo
        // The primary key serves as the SDK appId, and the secondary key is passed as the last
        // InputData argument.
        val appId = ConfigProvider.getPrimaryKey()
        val bundle = Bundle().apply {
            // InputData arguments are positional. The orderNo, nonceRandom and sign must come from
            // the ticket just fetched, and the userId extra is passed as a string here.
            putSerializable("inputData", WbCloudFaceVerifySdk.InputData(
                    /*
                        * 姓名
                        */
                    name,
                    /*
                        * 证件类型
                        */
                    "01",
                    /*
                        * 证件号码
                        */
                    idCardNo,
                    /*
                        * 唯一标识
                        */
                    orderNo,
                    /*
                        * appId
                        */
                    appId,
                    /*
                        * 版本号
                        */
                    "1.0.0",
                    ticketInfoBean.nonceRandom,
                    /**
                     * 设置用户Id
                     */
                    intent.getStringExtra("userId"),
                    /**
                     * 验签
                     */
                    ticketInfoBean.sign,
                    mode,
                    ConfigProvider.getSecondaryKey()
            ))
            // The SDK shows no success page, so success feedback comes from the toast after the
            // notice post. Failures still show the SDK's own page.
            putBoolean("showSuccessPage", false)
            putBoolean("showFailPage", true)
            //是否录制视频
            putBoolean("videoUpload", true)
            //是否闭眼检测
            putBoolean("enableCloseEyes", false)
            //是否开启声音播报
            putBoolean("playVoice", true)
            //idcard
            putString("compareType", "idCard")

        }

        WbCloudFaceVerifySdk.getInstance().init(this, bundle, object : WbCloudFaceVeirfyLoginListner {

            override fun onLoginSuccess() {
                Logger.info("RealNameActivity -> onLoginSuccess")
                //登录刷脸sdk成功
                val listener = object : WbCloudFaceVeirfyResultListener {
                    // A null result or a null error is only logged, and the user sees nothing
                    // further in those cases.
                    override fun onFinish(result: WbFaceVerifyResult?) {
                        result?.apply {
                            // Inside apply, liveRate, similarity, userImageString and orderNo come
                            // from the SDK result. name and idCardNo are the values that were
                            // given to the SDK.
                            if (isSuccess) {
                                //刷脸成功
                                /*
        * 上传图片验证人脸比对结果
        */
                                val loadingDialog = IkLoadingDialog.Builder(this@RealNameAuthActivity).show()
                                // the notice params are built once here and again inside the request
                                ApiCertApiNoticeParams(
                                        riskId = intent.getStringExtra("riskId") ?: "",
                                        userId = UserManager.ins().uid,
                                        type = 1,
                                        smid = ShuzilmManager.getInstance().id,
                                        orderNo = this@apply.orderNo,
                                        bizSeqNo = this@apply.orderNo,
                                        idNo = idCardNo,
                                        idType = "1",
                                        name = name,
                                        liveRate = liveRate,
                                        similarity = similarity,
                                        photo = userImageString
                                )
                                // Posts the comparison outcome, using the result's order number as
                                // both orderNo and bizSeqNo. Only success finishes the activity. A
                                // failure enables next again so the whole flow can be retried, and
                                // reqBack dismisses this second loading dialog.
                                requestWithLifecycle(CertApi::class.java,
                                        reqAction = {
                                            postCertApiNotice(

                                                    params = ApiCertApiNoticeParams(
                                                            riskId = intent.getStringExtra("riskId") ?: "",
                                                            userId = UserManager.ins().uid,
                                                            type = 1,
                                                            smid = ShuzilmManager.getInstance().id,
                                                            orderNo = this@apply.orderNo,
                                                            bizSeqNo = this@apply.orderNo,
                                                            idNo = idCardNo,
                                                            idType = "1",
                                                            name = name,
                                                            liveRate = liveRate,
                                                            similarity = similarity,
                                                            photo = userImageString
                                                    )
                                            )
                                        },
                                        success = {
                                            ToastUtil.show("验证成功")
                                            finish()
                                        },
                                        fail = {
                                            nextButton.isEnabled = true
                                            ToastUtil.show((this.message ?: "").ifBlank { "验证失败" })
                                        },
                                        reqBack = {
                                            loadingDialog.dismiss()
                                        }
                                )

                            } else {
                                // An error from the compare-server domain leaves the callback at
                                // once. Errors from any other domain fall through with no further
                                // handling here; the SDK's fail page is enabled by showFailPage.
                                error?.also { error ->
                                    // compare-server errors need no handling here
                                    if (error.domain == "WBFaceErrorDomainCompareServer") {
                                        return@apply
                                    }
                                } ?: Logger.error("RealNameAuthActivity sdk返回error为空！")

                            }
                        } ?: Logger.error("RealNameAuthActivity sdk返回结果为空！")
                    }
                }
                // Verification starts only after a successful login, with this activity as the
                // host.
                WbCloudFaceVerifySdk.getInstance()
                        .startWbFaceVeirifySdk(this@RealNameAuthActivity, listener)
            }

            // Each named when branch returns from onLoginFailed after its own toast. The generic
            // message below therefore appears only for other domains.
            override fun onLoginFailed(error: WbFaceError) {
                Logger.info("RealNameAuthActivity -> onLoginFailed!")
                //登录刷脸sdk失败
                when (error.domain) {
                    "WBFaceErrorDomainDevices" -> {
                        // Device errors show the SDK's desc text as is, while parameter errors
                        // prefix the reason.
                        Toast.makeText(this@RealNameAuthActivity, error.desc,
                                Toast.LENGTH_SHORT).show()
                        return
                    }
                    "WBFaceErrorDomainParams" -> {
                        //传入参数有误
                        Toast.makeText(this@RealNameAuthActivity,
                                "传入参数有误！" + error.reason,
                                Toast.LENGTH_SHORT).show()
                        return
                    }
                    else -> {
                    }
                }
                // For any other domain, the toast shows both the reason and the numeric code in
                // parentheses.
                Toast.makeText(this@RealNameAuthActivity,
                        "登录刷脸sdk失败！" + error.reason + "(" + error.code + ")",
                        Toast.LENGTH_SHORT).show()
            }
        })
    }

}
