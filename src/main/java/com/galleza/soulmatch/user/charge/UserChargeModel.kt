/*
 * Drives recharging through two channels. Each charge method checks that the matching client can
 * pay, asks ChargeUtils to create a server order, then hands the order to the WeChat or Alipay
 * SDK. The outcome reaches the optional callback as a code (1 success, 2 failure, 3 cancelled),
 * the raw status and a message. Only successful payments are reported back through
 * ChargeUtils.reportPayResult. The type, select and list members hold screen state for callers.
 */
package com.galleza.soulmatch.user.charge

import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.galleza.localmeet.wxapi.WXPayEntryActivity
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.financial.ChargeUtils
import com.galleza.soulmatch.util.isInstalled
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToOwner
import app.pay.AesDecryptor
import app.pay.PayResult
import app.base.core.common.context.GlobalContext
import app.global.ToastUtil
import app.log.Logger2

class UserChargeModel : BaseViewModel() {
    companion object {
        const val TYPE_WECHAT = 1
        const val TYPE_ALIPAY = 2

        const val PAY_WECHAT = "weixin"
        const val PAY_ALIPAY = "alipay"
    }

    val type by lazy { MutableLiveData(TYPE_ALIPAY) }
    val select by lazy { MutableLiveData(0) }
    val list = mutableListOf<PaymentBean>()

    var haveCharged: Boolean = false

    /**
     * Created and registered with the app id on first use, which is the install check in
     * chargeWithWeChat.
     */
    private val iwxapi by lazy {
        val iwxapi = WXAPIFactory.createWXAPI(GlobalContext.getAppContext(), WXAccount.getAppId())
        iwxapi.registerApp(WXAccount.getAppId())
        iwxapi
    }

    fun chargeWithWeChat(act: FragmentActivity, data: PaymentBean, result: ((Int, String, String)->Unit)?=null) : Boolean {
        if (!iwxapi.isWXAppInstalled) {
            ToastUtil.show("你当前还未安装微信客户端")
            return false
        }
        // Clients below the SDK's pay-support level stop here with false, before any order is
        // created.
        if (iwxapi.wxAppSupportAPI < Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtil.show("暂不支持，请选择其他支付方式")
            return false
        }
        ChargeUtils.createPaymentOrder(data.id, PAY_WECHAT) { order ->
            Logger2.log(buildLogMessage("微信充值:${order.order}"))
            // The listener is held on WXPayEntryActivity and clears itself on its first callback,
            // so a later charge replaces any listener still pending.
            WXPayEntryActivity.resultListener = WXPayEntryActivity.ResultListener { resultCode, msg ->
                WXPayEntryActivity.resultListener = null
                if (resultCode == 0) {
                    ChargeUtils.reportPayResult(order.order, "$resultCode", msg)
                }
                // 1: success, 2: failure, 3: cancelled by the user
                val code = when (resultCode) {
                    -1 -> 2
                    -2 -> 3
                    else -> 1
                }
                // Example: resultCode -2 gives 3 and -1 gives 2, while 0 or any other value gives
                // 1, yet only 0 is reported to the server.
                result?.invoke(code, "$resultCode", msg)
            }
            val req = PayReq()
            req.appId = WXAccount.getAppId()
            req.partnerId = order.partnerid
            req.prepayId = order.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = order.noncestr
            req.timeStamp = order.timestamp
            req.sign = order.sign
            iwxapi.sendReq(req)
        }
        // True only means the order request started; the payment outcome arrives later through
        // result.
        return true
    }

    fun chargeWithAlipay(act: FragmentActivity, data: PaymentBean, handler: ((Int, String, String)->Unit)?=null) : Boolean {
        if (!GlobalContext.getAppContext().isInstalled("com.eg.android.AlipayGphone")) {
            ToastUtil.show("你当前还未安装支付宝客户端")
            return false
        }
        ChargeUtils.createPaymentOrder(data.id, PAY_ALIPAY) { order ->
            Logger2.log(buildLogMessage("支付宝充值:${order.order}"))
            // The payment call blocks, so it runs in the background and the result is handled on the main thread
            GlobalScope.launch(Dispatchers.IO) {
                val payResult = try {
                    val payTask = PayTask(act)
                    // The order string arrives encrypted in sign_date and is decrypted before pay;
                    // a null pay result becomes an empty string for PayResult.
                    val result = payTask.pay(AesDecryptor.INSTANCE.decrypt(order.sign_date), true)
                    PayResult(result?:"")
                } catch (ignored: Exception) {
                    // Any exception yields null, and the main-thread block then does nothing, so
                    // handler is not called in that case.
                    null
                }
                launch(Dispatchers.Main) {
                    payResult?.let {
                        if (it.isSuccess) {
                            ChargeUtils.reportPayResult(order.order, "9000", it.result)
                        } else {
                            ToastUtil.show(it.errorMessage)
                        }

                        // isRetryable is tested first, so a retryable result gives 3 even if
                        // isSuccess were also true; resultStatus is passed on unchanged.
                        val code = when {
                            it.isRetryable -> 3
                            it.isSuccess -> 1
                            else -> 2
                        }
                        handler?.invoke(code, it.resultStatus, "支付宝充值${when {
                            it.isRetryable -> "用户取消"
                            it.isSuccess -> "成功"
                            else -> "失败(err=${it.resultStatus}, msg=${it.errorMessage})"
                        }}")
                    }
                }
            }.attachToOwner(act)
        }
        // As with WeChat, true only means the order was requested.
        return true
    }
}
