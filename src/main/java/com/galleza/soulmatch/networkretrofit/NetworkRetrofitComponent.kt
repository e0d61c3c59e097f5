/*
 * Sets up the shared RetrofitManager when the app is created. The OkHttp client gets a
 * query-parameter interceptor, a logging interceptor, an optional file-logging interceptor, an
 * event listener and DNS optimization. Responses go through a result checker and through an
 * intercept action, which opens LoginSessionExpireActivity for codes 604 and 5007. Host updates
 * from ServiceInfoManager, and each app start, push APP_HOST and UPLOAD_HOST to RetrofitManager
 * and refresh the autotrack URLs.
 */
package com.galleza.soulmatch.networkretrofit

import android.app.Application
import cyvozo.autotrack.AutoTrackComponent
import app.context.AppContext
import app.global.ToastUtil
import app.component.BaseComponent
import common.support.core.http.params.AtomParamsManager as AtomManager
import app.channel.ChannelUtil
import app.serviceinfo.HostConfig
import app.serviceinfo.ServiceInfoManager
import app.log.Logger2
import app.network.CallbackWrapper
import app.network.DnsUrlFactory
import app.network.NetworkConfig
import app.network.NetworkLogInterceptor
import app.network.QueryParamInterceptor
import app.network.intercept.ApiResult
import app.network.intercept.InterceptRegistry
import com.galleza.localmeet.R
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.login.LoginSessionExpireActivity
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.ikdnsoptimize.adapter.DnsOptimizeAdapter
import com.quavatro.cyvozo.ikdnsoptimize.core.DnsConfigHelper
import com.quavatro.cyvozo.network.quality.HttpEventListener
import java.lang.reflect.Field
import okhttp3.logging.HttpLoggingInterceptor

class NetworkRetrofitComponent : BaseComponent() {

    override fun onAppCreate(application: Application) {
        // Every host update from ServiceInfoManager reapplies the hosts through changeHost2.
        ServiceInfoManager.updateListener =
                ServiceInfoManager.UpdateListener { changeHost2() }
        DnsConfigHelper.getInstance()
        with(RetrofitManager) {
            setClientBuilder { builder ->
                builder.addInterceptor(QueryParamInterceptor {
                    AtomManager.getInstance().getAtomParamsMap()
                })

                builder.addInterceptor(
                        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { s ->
                            Logger2.info("okHttp: $s")
                        }).apply {
                            // With host switching on, full bodies are logged. Otherwise only the
                            // request and response lines are logged.
                            level = if (ChannelUtil.useHostSwitch) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
                        })
                if (ChannelUtil.useHostSwitch) {
                    builder.addInterceptor(NetworkLogInterceptor(AppContext.getAppContext().filesDir))
                }
                NetworkConfig.instance.initTracker(application)

                builder.eventListenerFactory(HttpEventListener.FACTORY)
                DnsOptimizeAdapter.build(application, builder, DnsUrlFactory.instance)
            }
            setErrorHandler {
                // Any error that RetrofitManager passes to this handler shows the same generic
                // network toast.
                ToastUtil.show(AppContext.getString(R.string.net_tips))
            }
            setResultCallback(CallbackWrapper<Any?> {
            })
            // A response that is not an ApiResult always passes. An ApiResult passes only with
            // code 0, so a response with code 604 fails the check.
            setResultChecker { data ->
                data !is ApiResult<*> || data.code == 0
            }
            InterceptRegistry.interceptActions.add { data: Any? ->
                var code = -1
                var info: String? = null
                if (data is ApiResult<*>) {
                    code = data.code
                    info = data.message
                } else {
                    // Other response types carry their error in "errorCode" / "errorMsg" fields
                    try {
                        // Scans only the fields declared on the response's own class, not
                        // inherited ones. A null response leaves code at -1. Reflection exceptions
                        // are swallowed, and any values read before the exception are kept.
                        var clazz = data?.javaClass
                        var fds: Array<Field>? = clazz?.declaredFields
                        fds?.forEach {
                            it.run {
                                when (name) {
                                    "errorCode" -> code = getInt(data)
                                    "errorMsg" -> info = get(data) as String
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                when (code) {
                    604 -> {
                        // Starts LoginSessionExpireActivity without a message.
                        LoginSessionExpireActivity.Builder(AppContext.getApplication()).start()
                    }
                    5007 -> {

                        // Passes the server message, or an empty string when no message was read.
                        LoginSessionExpireActivity.Builder(AppContext.getApplication(), info ?: "").start()
                    }
                }
                // The response is never intercepted
                false
            }
        }
    }

    override fun onAppStart(application: Application) {
        changeHost2()
    }

    /**
     * Called by the update listener and by onAppStart. It does nothing until HostConfig has an app
     * host. Then it pushes both hosts to RetrofitManager before refreshing the autotrack URLs.
     */
    fun changeHost2() {
        Logger2.info(buildLogMessage("changeHost():${HostConfig.getInstance().hasAppHost()}"))
        if (!HostConfig.getInstance().hasAppHost()) return
        RetrofitManager.updateParams(
                mapOf(
                        "APP_HOST" to HostConfig.getInstance().appHost,
                        "UPLOAD_HOST" to HostConfig.getInstance().uploadHost
                ), "APP_HOST"
        )
        AutoTrackComponent.refreshConfigUrls()
    }

    companion object {

        /**
         * Sends the response to success when shuntMethod returns true, and to fail otherwise. On
         * the success path the non-null assertion throws a NullPointerException for a null
         * response.
         */
        fun <T> reqShunt(
                response: T,
                shuntMethod: (T) -> Boolean,
                success: (T) -> Unit,
                fail: (T) -> Unit
        ) {
            if (shuntMethod(response)) {
                success(response!!)
            } else {
                fail(response)
            }
        }
    }

}
