/*
 * Wraps two wallet requests made through RetrofitManager with WalletApi and turns each ApiResult
 * into a callback. getWalletDetails reports failures with a toast and calls back only when the
 * code is 0. getWalletStatus always calls back and falls back to WalletStatusBean(false, false).
 */
package com.galleza.soulmatch.financial

import app.global.ToastUtil
import app.http.api.WalletApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.bean.WalletDataBean
import com.galleza.soulmatch.bean.WalletStatusBean
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi

object WalletUtils {
    /**
     * 获取钱包信息
     */
    fun getWalletDetails(call:(WalletDataBean) -> Unit){
        RetrofitManager.request(WalletApi::class.java, { suspendApi<ApiResult<WalletDataBean>> { c -> it.getWalletBalance(c) } }, filter = { true },
            success = { data ->
                if (data.code != 0) {
                    // A null or blank server message falls back to the fixed failure text, so the
                    // toast is never empty.
                    val reason = data.message?.takeIf { it.isNotBlank() } ?: "获取钱包信息失败"
                    ToastUtil.show(reason)
                } else {
                    // The callback runs only for code 0. On any other code or on an exception, the
                    // caller hears nothing.
                    call(data.data as WalletDataBean)
                }
            },
            onException = {
                ToastUtil.show("获取钱包信息失败")
            }
        )
    }

    /**
     * 获取钱包状态
     */
    fun getWalletStatus(call:(WalletStatusBean) -> Unit){
        // The callback always runs: success passes data.data without checking code (or
        // WalletStatusBean(false, false) when data.data is null), and failure
        // passes WalletStatusBean(false, false).
        RetrofitManager.request(WalletApi::class.java, { suspendApi<ApiResult<WalletStatusBean>> { c -> it.getWalletStatus(c) } }, filter = { true },
            success = { data ->
                call(data.data as? WalletStatusBean ?: WalletStatusBean(false, false))
            },
            onException = {
                call(WalletStatusBean(false, false))
            }
        )
    }
}
