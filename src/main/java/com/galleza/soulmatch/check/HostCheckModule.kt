/*
 * Checks in a PermissionRequester step that HostConfig has an app host and posts false to nextFlag
 * right away when it does. Otherwise it starts a host update. When the update completes, it
 * readies all components on the main thread and then posts false. If the update fails, it shows a
 * toast and posts true.
 */
package com.galleza.soulmatch.check

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.global.ToastUtil
import i.f.c.permission.PermissionRequester
import app.recycler.ComponentCenter
import app.serviceinfo.HostConfig
import com.galleza.soulmatch.repository.utils.runOnMain
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager
import app.base.core.common.context.GlobalContext

/** 检测后台配置域名是否就绪，不就绪则需要去更新配置。
 * @filename HostCheckModule
 */
class HostCheckModule : PermissionRequester() {
    override fun request(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {
        val hostConfig = HostConfig.getInstance()
        if (!hostConfig.hasAppHost()) {
            HostUpdateManager.startHostUpdate(object : HostUpdateManager.HostUpdateCallback {
                override fun onComplete() {
                    // Components are readied before false is posted, so later steps run with the
                    // new host config in place.
                    runOnMain {
                        ComponentCenter.readyAll(GlobalContext.getApplication())
                        nextFlag.postValue(false)
                    }
                }

                override fun onError(e: Throwable) {
                    // The toast tells the user that fetching the config failed and asks them to
                    // exit and retry; true is posted.
                    ToastUtil.show("获取配置信息失败，退出重试！", 2000)
                    nextFlag.postValue(true)
                }

            })
        } else {
            nextFlag.postValue(false)
        }
    }
}
