/*
 * Backs a one-to-one link screen: it plays and stops a call ringtone, notifies a gift receiver,
 * loads two marquee texts, and loads financial items. Network calls go through
 * requestWithViewModel, which takes an API class, a request block and callbacks. Results either
 * land in plain nullable fields or are posted to userLinkFinancialLiveData.
 */
package com.galleza.soulmatch.link.viewmodel

import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import app.log.Logger2
import app.login.UserManager
import app.http.api.UserRelationApi
import app.floatwindow.audio.AudioPlayer
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.IMGiftContent
import com.galleza.soulmatch.http.ApiLinkFinancialBean
import com.galleza.soulmatch.http.ApiLinkFinancialItemBean
import com.galleza.soulmatch.link.model.LinkApiService
import com.galleza.soulmatch.util.requestWithViewModel
import androidx.lifecycle.MutableLiveData

class LinkOne2OneViewModel : BaseViewModel() {

    /**
     * Written only by requestLinkFinancial through postValue, so it may be set from a background
     * thread, and it receives null when the response has no data.
     */
    val userLinkFinancialLiveData = MutableLiveData<List<ApiLinkFinancialItemBean>>()

    /**
     * Built on first use, so playRingtone and stopRingtone act on the same player instance.
     */
    val player: AudioPlayer by lazy {
        AudioPlayer()
    }

    /**
     * 播放呼叫时的声音
     */
    fun playRingtone() {
        val ringtonUrl = "http://img.cdn.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3"
        Logger2.log(ringtonUrl)
        player.play(ringtonUrl)
        player.start()
    }

    /**
     * 通知接收礼物方，已赠送礼物
     */
    fun notifyReceiverGiftSent(tId: Int, giftContent: IMGiftContent) {
        this.requestWithViewModel(LinkApiService::class.java,
                {
                    val params = LinkApiService.ApiNotifyGiftSent(UserManager.ins().uid, tId, giftContent)
                    sendGiftEffect(params)
                },
                reqBack = {
                    if (it != null && it.code != 0) {
                        Logger2.log("notifyReceiverGiftSent ${it.message}")
                    }
                },
                fail = {
                })
    }

    /**
     * 停止播放呼叫时的声音
     */
    fun stopRingtone() {
        player.stop()
    }

    /**
     * 获取活动文案
     */
    var marqueeContent: String? = null
    var videoMarqueeContent: String? = null  // 连麦文案
    /**
     * On success both marquee fields are overwritten, each becoming null if its data is missing;
     * failure leaves earlier values in place.
     */
    fun reqCopyWriteContent() {
        requestWithViewModel(LinkApiService::class.java,
                {
                    fetchCopyWriting()
                },
                success = {
                    marqueeContent = data?.content
                    videoMarqueeContent = data?.videoMatchMsg
                },
                fail = {
                })
    }

    fun requestLinkFinancial(tId: Int) {
        requestWithViewModel(UserRelationApi::class.java, {
            // The block's own parameter is passed as the second argument to getFinancialInfo,
            // after tId.
            suspendApi<ApiResult<ApiLinkFinancialBean>> { getFinancialInfo(tId, it) }
        }, {
            userLinkFinancialLiveData.postValue(data?.items)
        } )
    }
}
