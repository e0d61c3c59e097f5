/*
 * Runs phone confirmation for one riskId inside a bottom dialog, talking to CertApi through
 * requestWithLifecycle. initContent inflates the layout, wires the listeners, then asks whether a
 * phone is already bound; if so it stores the number in phone, shows a masked copy and locks the
 * field. Tapping the count-down view sends a code request carrying the MD5-signed and
 * RSA-encrypted number, and the requestId it returns is sent again by verifyPhoneCode. A non-blank
 * phone takes the place of the field text in every derived value, and both a successful check and
 * any dismissal finish the host activity.
 */
package com.galleza.soulmatch.riskcontrol.phone

import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import app.cache.attachToView
import app.cert.api.CertApi
import app.global.ToastUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneCodeParams
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneNoticeParams
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.tenon.login.ui.widget.InkeEditText

import app.click.ClickGuard
import sdk.base.common.core.utils.codec.Hex
import lib.common.util.android.tools.rsa.RsaUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import lib.common.util.data.digest.MD5UtilsCompat

/**
 * <pre>
 * @className PhoneAuthDialog
 * </pre>
 * @constructor 初始化弹窗
 * @param activity 托管Activity
 * @param riskId 风控ID
 */
class PhoneAuthDialog(activity: FragmentActivity, val riskId: String) :  BottomBaseDialog(activity) {

    /**
     * 请求ID
     */
    var requestId: String = ""

    /**
     * 已绑定手机号
     */
    var phone: String = ""

    /**
     * 验证码
     */
    private val verifyCode get() = parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).text.toString().trim { it <= ' ' }

    /**
     * 密文手机号
     */
    private val encryptedPhone get() =
        (phone.takeIf(String::isNotBlank) ?:  parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' })
            .let { "86$it" }
            .let {
                // The key is read from the asset on every access. Any exception, including a
                // missing asset or context, yields an empty string, so the request still goes out
                // with an empty phone.
                try {
                    val publicKey = context?.resources?.assets?.open("rsa_public_key.pem")!!.let(RsaUtils::loadPublicKey)
                    // UTF-8 bytes of "86" plus the number are RSA-encrypted and then hex-encoded,
                    // so the server receives text, not raw bytes.
                    RsaUtils.encrypt(it.toByteArray(charset("UTF-8")), publicKey).let(Hex::encodeHexString)
                } catch (e: Exception) {
                    ""
                }
            }

    /**
     * 签名手机号
     */
    private val signPhone get() =
        (phone.takeIf(String::isNotBlank) ?: parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' })
            .let { "86$it" }
            .toByteArray(charset("UTF-8"))
            .let { MD5UtilsCompat.encode(it) }

    /**
     * 初始化View
     */
    private fun initView() {
        // The send view starts disabled. Only the phone watcher (at exactly 11 characters) and the
        // send-failure callback enable it again.
        parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(false)
        parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setTime(60)
        parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // The coroutine is tied to the view through attachToView. The view is disabled again
            // before sending, and here only a failed send turns it back on.
            GlobalScope.launch(Dispatchers.Main) {
                parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(false)
                sendPhoneCode()
            }.attachToView(it)
        }

        parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // An empty phone field gets the smaller text size and a disabled send view.
                if (s.isNullOrEmpty()) {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).setTextSize(13f)
                    parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(false)
                } else {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).setTextSize(16f)
                    // Sending is allowed only at exactly 11 characters. For example, 10 or 12
                    // characters give false.
                    parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(s.length == 11)
                    // The next button is enabled only when the code field is non-blank too. This
                    // watcher never disables it.
                    if (!parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).text.isNullOrBlank()) {
                        parent.findViewById<Button>(R.id.btnAuthNext).isEnabled = true
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Mirrors the phone watcher's sizing but leaves the send view alone. The next
                // button needs a non-blank phone field.
                if (s.isNullOrEmpty()) {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).setTextSize(13f)
                } else {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).setTextSize(16f)
                    if (!parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.isNullOrBlank()) {
                        parent.findViewById<Button>(R.id.btnAuthNext).isEnabled = true
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        parent.findViewById<Button>(R.id.btnAuthNext).setOnClickListener {
            verifyPhoneCode()
        }
    }

    /**
     * 发送手机验证码
     */
    private fun sendPhoneCode() {
        requestWithLifecycle(
            CertApi::class.java,
            {
                // secret is the MD5 of the UTF-8 bytes of "86" plus the number. phone is the RSA
                // hex form. Both are recomputed from the current field or phone value on each
                // call.
                ApiCertApiPhoneCodeParams(riskId = riskId, region = "cn", secret = signPhone, phone = encryptedPhone)
                    .let { sendPhoneCode(it) }
            },
            {
                // The stored requestId is what verifyPhoneCode sends later. A response without
                // data leaves it empty.
                requestId = this.data?.requestId ?: ""
                parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).requestFocus()
            },
            {
                // On failure the server message is shown, or a fixed fallback text if it is null.
                // The count-down is then cancelled and sending re-enabled so the user can retry.
                ToastUtil.show(this.message ?: "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25")
                parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).cancelCountDown()
                parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(true)
            }
        )
    }

    /**
     * 验证手机验证码
     */
    private fun verifyPhoneCode() {
        requestWithLifecycle(
            CertApi::class.java,
            {
                // secret hashes the number, "#" and the code together. For example, number
                // 12345678901 with code 0000 gives the MD5 of "8612345678901#0000".
                ApiCertApiPhoneNoticeParams(
                    requestId, riskId,
                    secret = (phone.takeIf(String::isNotBlank) ?: parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' })
                        .let { "86$it#" }
                        .plus(verifyCode)
                        .toByteArray(charset("UTF-8"))
                        .let { MD5UtilsCompat.encode(it) },
                    phone = encryptedPhone,
                    code = verifyCode
                ).let { sendPhoneNotice(it) }
            },
            {
                // After a successful check the dialog closes and the activity finishes. onDismiss
                // also calls finish.
                ToastUtil.show("\u9a8c\u8bc1\u6210\u529f")
                dismissAllowingStateLoss()
                activity?.finish()
            },
            {
                // A null or blank server message falls back to a fixed text.
                ToastUtil.show(this.message?.takeIf(String::isNotBlank) ?: "\u9a8c\u8bc1\u5931\u8d25")
            }
        )
    }

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    fun initDialog(dialog: Dialog) {
        // 无需额外设置弹窗
    }

    /**
     * Every way of closing the dialog ends the host activity as well.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }

    override fun isStatusBarTransparent(): Boolean =
        true

    /**
     * Touches outside the dialog do not close it, so it closes only through code such as a
     * successful check.
     */
    override fun isDismissOnTouchOutside(): Boolean =
        false

    override fun initContent(parent: FrameLayout) {
        // The layout must be inflated before initView, because initView finds every view by id.
        View.inflate(context, com.galleza.localmeet.R.layout.dialog_phone_auth, parent)
        initView()
        // The loading dialog is closed in reqBack.
        val dialog = IkLoadingDialog.Builder(act).build()
        requestWithLifecycle(
            CertApi::class.java,
            {
                checkPhoneBound(riskId)
            },
            {
                // Only a response with bind == true changes the form. Otherwise the user types the
                // number.
                if (this.data?.bind == true) {
                    // phone drops the first two characters of item.phone. The field shows
                    // characters 2 to 4, then "****", then everything from index 9 on. For a
                    // 13-character value that is 3 characters, the stars, and 4 characters.
                    this.data?.let { item ->
                        phone = item.phone.substring(2, item.phone.length)
                        parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).setText(
                            "${
                                item.phone.substring(2, 5)
                            }****${item.phone.substring(9, item.phone.length)}"
                        )
                        // The field is locked while the bound number is shown. Because phone is
                        // non-blank, the masked text in the field is never used for signing or
                        // encryption.
                        parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).isEnabled =
                            false
                    }
                }
            },
            reqBack = {
                dialog.dismiss()
            }
        )
    }


}
