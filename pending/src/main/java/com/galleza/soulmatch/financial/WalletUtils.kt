package com.galleza.soulmatch.financial

import app.global.ToastUtil
import app.http.api.WalletApi
import com.galleza.soulmatch.bean.WalletDataBean
import com.galleza.soulmatch.bean.WalletStatusBean
import com.cynorex.network.RetrofitManager

object WalletUtils {
    /**
     * 获取钱包信息
     */
    fun getWalletDetails(call:(WalletDataBean) -> Unit){
        RetrofitManager.request(WalletApi::class.java, {getWalletBalance()},
            successCall = { data ->
                if (data.code != 0) {
                    // A null or blank msg falls back to the default message.
                    val reason = data.msg?.takeIf { it.isNotBlank() } ?: "获取钱包信息失败"
                    ToastUtil.show(reason)
                } else {
                    // The callback runs only when code is 0; any other code just shows a toast.
                    call(data.data as WalletDataBean)
                }
            },
            failCall = {
                ToastUtil.show("获取钱包信息失败")
            }
        )
    }

    /**
     * 获取钱包状态
     */
    fun getWalletStatus(call:(WalletStatusBean) -> Unit){
        // The callback always runs: success passes data.data without checking code, and failure
        // passes WalletStatusBean(false, false).
        RetrofitManager.request(WalletApi::class.java, {getWalletStatus()},
            successCall = { data ->
                call(data.data as WalletStatusBean)
            },
            failCall = {
                call(WalletStatusBean(false, false))
            }
        )
    }
}
