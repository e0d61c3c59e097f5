/*
 * Sends one file to an upload endpoint through RetrofitManager's request helpers, either with a
 * callback or by blocking for an UploadResult. Both paths wrap the file in a ProgressRequestBody
 * so the listener sees byte progress. Both also turn an error into an UploadResult with a null
 * body and the exception set.
 */
package com.galleza.soulmatch.networkretrofit

import app.network.ProgressRequestBody
import app.network.UploadBean
import app.network.UploadResult
import app.network.UploadService
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

fun RetrofitManager.uploadAsync(
        host: String,
        url: String,
        param: Map<String, String>,
        file: File,
        onRequestBack: (UploadResult) -> Unit,
        listener: ((Long, Long, Float, Long) -> Unit)?) {

    var requestBody: RequestBody = ProgressRequestBody(file.asRequestBody(), listener)

    // With params, the file becomes one part of a multipart body after the form fields, e.g. VOICE
    // adds product and sufix parts; with none, the bare file body is sent.
    if (param.isNotEmpty()){
        val builder = MultipartBody.Builder()
        for ((key, value) in param){
            builder.addFormDataPart(key,value)
        }
        requestBody = builder.addPart(requestBody).build()
    }

    requestAsync(
        UploadService::class.java,
        { service ->
            suspendApi<UploadBean> { service.upload(url, requestBody, "", "", it) }
        },
        onResponse = {r: UploadBean? ->
            r ?. run {
                onRequestBack(UploadResult(this))
            }
        },
        onError = { e ->
            UploadResult(null).run {
                exception = e
                onRequestBack(this)
            }
        },
        host = host,
        showToast = false)
}

fun RetrofitManager.uploadSync(host: String, url: String, param: Map<String, String>, file: File, listener: ((Long, Long, Float, Long) -> Unit)?): UploadResult {
    val requestBody = ProgressRequestBody(file.asRequestBody(), listener)

    // Unlike the async path, these params go to upload as arguments instead of form parts; if
    // either is missing or blank, both are sent as empty strings.
    val product = param["product"] ?: ""
    val sufix = param["sufix"] ?: ""

    return requestSync(
        UploadService::class.java,
        { service ->
            if (product.isBlank() || sufix.isBlank()){
                suspendApi<UploadBean> { service.upload(url, requestBody, "", "", it) }
            }else suspendApi<UploadBean> { service.upload(url, requestBody, product, sufix, it) }
        },
        onResponse = { r ->
            UploadResult(r)
        }, onError = { e ->
            UploadResult(null).run {
                exception = e
                this
            }
        },
        // every response is accepted
        acceptCodes = {
            true
        },host = host, showToast = false) as UploadResult
}
