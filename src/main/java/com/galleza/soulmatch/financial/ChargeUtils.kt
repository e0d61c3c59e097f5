/*
 * Runs the payment flow over PaymentApi through RetrofitManager: fetch price tiers, create an
 * order for a tier and pay method, then report the result with the order number RSA-encrypted.
 * Callbacks fire only on errorCode 0; any other code toasts the server message, or a fixed
 * fallback when it is blank, and exceptions toast the fallback.
 */
package com.galleza.soulmatch.financial

import com.galleza.soulmatch.bean.PaymentCreateParam
import com.galleza.soulmatch.bean.PaymentListBean
import com.galleza.soulmatch.bean.PaymentOrder
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.http.api.PaymentApi
import app.network.intercept.ApiResult
import app.global.ToastUtil
import app.base.core.common.context.GlobalContext
import sdk.base.common.core.utils.codec.Hex
import sdk.base.common.core.utils.crypto.RSAUtils

/**
 * 对外提供计费能力
 */
object ChargeUtils {

    fun getPaymentList(call: (PaymentListBean) -> Unit) {
        RetrofitManager.request(PaymentApi::class.java, { api ->
            suspendApi<PaymentListBean> { c -> api.getPaymentList("", c) }
        }, { bean ->
            val msg = bean.errorMsg
            // A failed fetch never invokes call, so the caller gets no signal beyond the toast.
            when (bean.errorCode) {
                0 -> {
                    call.invoke(bean)
                }
                else -> {
                    ToastUtil.show(
                        if (msg.isNullOrBlank()) "拉取档位信息失败"
                        else bean.errorMsg
                    )
                }
            }
        }, onException = {
            ToastUtil.show("拉取档位信息失败")
        })
    }

    fun createPaymentOrder(goodsId: Int, manner: String, call: (PaymentOrder) -> Unit) {
        // The fourth field is "1" only for the weixin manner, so createPaymentOrder(5, "weixin")
        // sends (0, 5, "weixin", "1", "", ""), while other manners send an empty string there.
        val param = PaymentCreateParam(0, goodsId, manner, if ("weixin" == manner) "1" else "", "", "")
        RetrofitManager.request(PaymentApi::class.java, { api ->
            suspendApi<PaymentOrder> { c -> api.createPayment(param, c) }
        }, { order ->
            val msg = order.errorMsg
            when (order.errorCode) {
                0 -> call.invoke(order)
                else -> {
                    ToastUtil.show(if (msg.isNullOrBlank()) "创建支付订单失败" else msg)
                }
            }
        }, onException = {
            ToastUtil.show("创建支付订单失败")
        })
    }

    fun reportPayResult(order: String, status: String, result: String) {
        RetrofitManager.request(PaymentApi::class.java, { api ->
            val enOrderNo = ChargeUtils.encrypt(order)
            // Status "2" is sent as status_2; the reply is not inspected, and only an exception
            // produces a toast.
            suspendApi<ApiResult<*>> { c -> api.notifyPaymentStatus(enOrderNo, "status_$status", result, c) }
        }, onException = {
            ToastUtil.show("上报支付结果失败")
        })
    }

    /**
     * Reads rsa_public_key.pem from the app assets on every call, encrypts the payload's UTF-8
     * bytes with RSAUtils and hex-encodes them, so a 256-byte cipher block becomes 512 characters.
     */
    fun encrypt(payload: String): String {
        val context = GlobalContext.getAppContext()
        val dataBytes = payload.toByteArray()
        val asset = context.resources.assets.open("rsa_public_key.pem")
        val publicKey = RSAUtils.loadPublicKey(asset)
        val buffer = RSAUtils.encrypt(dataBytes, publicKey)
        return Hex.encodeHexString(buffer)
    }
}
