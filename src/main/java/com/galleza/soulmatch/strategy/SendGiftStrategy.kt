/*
 * Sends gifts to one or more users through GiftApi, choosing between a normal send and a combo
 * send. Both public sendGift overloads end in the IntArray form, which picks the path. Each
 * private sender builds a request parameter, calls RetrofitManager.request and passes the response
 * to NetworkRetrofitComponent.reqShunt with a dmError == 0 check. On success the returned message
 * is stamped with gift details before the caller's success callback runs. On failure the caller's
 * fail callback runs first, then the error code picks a dialog or a toast. Combo sends read, and
 * may set, the GiftBean's seq and comboCode, so that object carries the combo state between calls.
 */
package com.galleza.soulmatch.strategy

import androidx.fragment.app.FragmentActivity
import app.http.api.GiftApi
import app.network.CallbackWrapper
import app.log.Logger
import app.global.ToastUtil
import app.network.intercept.ResponseInterceptor
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.MaleLimitDialogActivity
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiMessageSendGiftCMSGParam
import com.galleza.soulmatch.http.ApiMessageSendGiftParam
import com.galleza.soulmatch.http.GiftSendBean
import com.galleza.soulmatch.networkretrofit.NetworkRetrofitComponent
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.cynorex.network.RetrofitManager

/**
 * Every entry point lives in the companion object, so callers use SendGiftStrategy.sendGift
 * without creating an instance.
 */
class SendGiftStrategy {

    companion object {

        /**
         * Wraps uid in a one-element array, so a single recipient goes through the same path
         * choice as the array overload, including the combo check.
         */
        fun sendGift(
            uid: Int,
            gift: GiftBean,
            success: (giftSendBean: GiftSendBean) -> Unit = {},
            fail: (giftSendBean: GiftSendBean?) -> Unit = {},
            forceNormal: Boolean = false
        ) {
            sendGift(
                intArrayOf(uid),
                gift,
                success,
                fail,
                forceNormal
            )
        }

        /**
         * A normal send is always used when forceNormal is set or there is more than one
         * recipient. A single recipient gets a combo send only for a COMBO-type, non-lucky gift
         * with num 1. For example, users [7] with a COMBO gift of num 1 goes to sendComboGift,
         * while the same gift with num 10, or users [7, 8], goes to sendNormalGift.
         */
        fun sendGift(
            users: IntArray,
            gift: GiftBean,
            success: (giftSendBean: GiftSendBean) -> Unit = {},
            fail: (giftSendBean: GiftSendBean?) -> Unit = {},
            forceNormal: Boolean = false
        ) {
            if (forceNormal) {
                sendNormalGift(
                    users,
                    gift,
                    success,
                    fail
                )
                return
            } else {
                if (users.size > 1) {
                    sendNormalGift(
                        users,
                        gift,
                        success,
                        fail
                    )
                    return
                } else {
                    // Only a single, non-lucky combo gift sent one at a time goes through the combo API
                    if (gift.type == GiftType.COMBO.value && gift.num == 1 && !gift.isFromLuckyGift()) {
                        sendComboGift(
                            users[0],
                            gift,
                            success,
                            fail
                        )
                        return
                    } else {
                        sendNormalGift(
                            users,
                            gift,
                            success,
                            fail
                        )
                        return
                    }
                }
            }
        }

        private fun sendNormalGift(
            uid: IntArray,
            gift: GiftBean,
            success: (giftSendBean: GiftSendBean) -> Unit = {}, fail: (GiftSendBean?) -> Unit = {}
        ) {
            // A single recipient goes in userId. Several recipients go in ids, with userId set to
            // 0. Both branches send repeat 1 and pass the gift count as bundle.
            val param = when {
                uid.size == 1 -> {
                    ApiMessageSendGiftParam(
                        repeat = 1,
                        giftId = if (gift.isFromLuckyGift()) gift.getLuckyGiftId() else gift.id,
                        userId = uid[0],
                        type = gift.type,
                        bundle = gift.num,
                        buzId = gift.buzId,
                        liveId = gift.liveId
                    )
                }
                else -> {
                    ApiMessageSendGiftParam(
                        repeat = 1,
                        giftId = if (gift.isFromLuckyGift()) gift.getLuckyGiftId() else gift.id,
                        userId = 0,
                        type = gift.type,
                        bundle = gift.num,
                        buzId = gift.buzId,
                        ids = uid.toList(),
                        liveId = gift.liveId
                    )
                }
            }

            RetrofitManager.request(
                GiftApi::class.java,
                { api -> suspendApi<GiftSendBean> { api.sendGift(param, it) } },
                success = CallbackWrapper<GiftSendBean> { result ->
                    NetworkRetrofitComponent.reqShunt(
                        result,
                        {
                            // This is the predicate handed to reqShunt: a response counts as
                            // successful only when dmError is 0, and a null result does not pass.
                            result?.dmError == 0
                        }, { bean ->
                            Logger.info(buildLogMessage("MessageStrategy gift ${gift.id} send success"))
                            // success is called inside apply, so when the response has no msg the
                            // caller's success callback is not invoked, and this branch calls
                            // nothing else.
                            bean.msg?.apply {
                                giftId = gift.id
                                giftName = gift.name
                                type = gift.type
                                success(bean)
                            }
                        }, {
                            // fail runs first on every failure, with the possibly null response,
                            // before any dialog or toast is shown.
                            fail(it)
                            if (result?.dmError == 701) {
                                ToastUtil.show("钻石不足，请先充值哦")
                                // The charge dialog needs a FragmentActivity. If the foreground
                                // activity is missing or of another type, only the toast appears.
                                val activity = AppStateComponent.foregroundActivity as? FragmentActivity
                                if (activity != null) {
                                    UserChargeDialog(activity, "2").show()
                                }
                            } else if (result?.dmError == 5003) {
                                // result is known to be non-null here because the 5003 comparison
                                // succeeded, so errorMsg is read directly, with an empty string
                                // when it is absent. Nothing is shown if no activity is in the
                                // foreground.
                                AppStateComponent.foregroundActivity?.let { foreground ->
                                    MaleLimitDialogActivity.MaleLimitDialogLauncher(
                                        foreground,
                                        result.errorMsg ?: ""
                                    ).start()
                                }
                            } else {
                                Logger.info(buildLogMessage("MessageStrategy gift ${gift.id} send fail"))
                                // Any other code shows the server's errorMsg, falling back to a
                                // fixed default message when the response or its message is null.
                                val errMessage = it?.errorMsg ?: "赠送礼物失败"
                                ToastUtil.show(errMessage)
                            }
                        })
                },
                interceptor = ResponseInterceptor::class.java
            )

        }

        /**
         * Sends one step of a combo sequence to a single user through sendGiftCmsgOne, identified
         * by the GiftBean's comboCode and seq.
         */
        private fun sendComboGift(
            userId: Int,
            gift: GiftBean,
            success: (GiftSendBean) -> Unit = {},
            fail: (GiftSendBean?) -> Unit = {}
        ) {
            // Start a new combo sequence when none is running yet
            if (gift.comboCode <= 0) {
                gift.seq = 1
                // The current time in milliseconds becomes the sequence code and is sent as a
                // string. seq is not advanced in this method, so later sends reuse whatever seq
                // the GiftBean holds.
                gift.comboCode = System.currentTimeMillis()
            }

            RetrofitManager.request(
                GiftApi::class.java,
                { api -> suspendApi<GiftSendBean> { c -> api.sendGiftCmsgOne(
                        ApiMessageSendGiftCMSGParam(
                            userId,
                            gift.id,
                            gift.seq,
                            gift.comboCode.toString(),
                            gift.num,
                            gift.buzId,
                            gift.liveId
                        ), c
                    ) }
                },
                success = CallbackWrapper<GiftSendBean> { result ->
                    NetworkRetrofitComponent.reqShunt(
                        result,
                        {
                            result?.dmError == 0
                        },
                        {
                            // Unlike the normal path, msg is used without a null check. It is
                            // stamped with COMBO type plus the combo code and seq that were sent,
                            // so the caller receives the same sequence values it used.
                            it.msg.type = GiftType.COMBO.value
                            it.msg.comboCode = gift.comboCode.toString()
                            it.msg.seq = gift.seq
                            it.msg.giftId = gift.id
                            it.msg.giftName = gift.name
                            Logger.info(buildLogMessage("MessageStrategy gift id: ${gift.id} send success"))
                            success(it)
                        },
                        {
                            // Failure handling matches sendNormalGift: fail runs first, then code
                            // 701 opens the charge dialog, 5003 opens the limit dialog, and
                            // anything else shows a toast.
                            fail(it)
                            if (result?.dmError == 701) {
                                ToastUtil.show("钻石不足，请先充值哦")
                                val activity =
                                    AppStateComponent.foregroundActivity as? FragmentActivity
                                if (activity != null) {
                                    UserChargeDialog(activity, "2").show()
                                }
                            } else if (result?.dmError == 5003) {
                                AppStateComponent.foregroundActivity?.let { foreground ->
                                    MaleLimitDialogActivity.MaleLimitDialogLauncher(
                                        foreground,
                                        result.errorMsg ?: ""
                                    ).start()
                                }
                            } else {
                                Logger.info(buildLogMessage("MessageStrategy gift ${gift.id} send fail"))
                                val errMessage = it?.errorMsg ?: "赠送礼物失败"
                                ToastUtil.show(errMessage)
                            }
                        }
                    )
                },
                interceptor = ResponseInterceptor::class.java
            )
        }

        /**
         * Posts through sendGiftCmsg using the GiftBean's current seq and comboCode, without
         * setting or advancing either, so it sends whatever values the bean already holds. buzId
         * is left out of the parameter. No success handler is passed, so the caller is not told
         * the outcome.
         */
        fun sendGiftCombo(userId: Int, gift: GiftBean) {
            RetrofitManager.request(
                GiftApi::class.java,
                { api -> suspendApi<ApiResult<*>> { c -> api.sendGiftCmsg(
                        ApiMessageSendGiftCMSGParam(
                            userId,
                            gift.id,
                            gift.seq,
                            gift.comboCode.toString(),
                            gift.num,
                            liveId = gift.liveId
                        ), c
                    ) }
                },
                showToast = false
            )

        }


    }
}
