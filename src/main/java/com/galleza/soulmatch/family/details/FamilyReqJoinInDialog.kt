/*
 * When confirm is tapped, the dialog sends the family id and the trimmed reason to FamilyApi. On
 * success it shows a toast, calls back with true and closes. On failure it shows the server's
 * message, or a fallback when that message is blank, calls back with false and stays open. On an
 * exception it only calls back with false.
 */
package com.galleza.soulmatch.family.details

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import app.family.http.FamilyApi
import app.global.ToastUtil
import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.localmeet.R
import com.galleza.soulmatch.family.http.ApiChatGroupJoinParams

/**
 * The request to join a family: the user writes a reason and applies; callback gets whether the
 * application was taken.
 */
class FamilyReqJoinInDialog(
    context: Context,
    private val familyId: Int,
    private val callback: ((Boolean) -> Unit)?
) : Dialog(context) {

    companion object {
        /**
         * The callback defaults to null, and every call goes through ?., so a caller can skip the
         * callback.
         */
        fun show(context: Context, familyId: Int, callback: ((Boolean) -> Unit)? = null) {
            FamilyReqJoinInDialog(context, familyId, callback).show()
        }
    }

    init {
        setContentView(R.layout.dialog_family_req_join_in)
        val reason = findViewById<EditText>(R.id.familyReqJoinInReason)
        findViewById<View>(R.id.familyReqJoinInCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.familyReqJoinInConfirm).setOnClickListener {
            RetrofitManager.request(FamilyApi::class.java, { api ->
                suspendApi<ApiResult<*>> { api.applyToFamily(ApiChatGroupJoinParams(familyId, reason.text.toString().trim()), it) }
            }, success = {
                ToastUtil.show(context.getString(R.string.family_req_join_in_sent))
                callback?.invoke(true)
                dismiss()
            }, fail = { result ->
                ToastUtil.show(result.message?.takeUnless { it.isBlank() } ?: context.getString(R.string.family_req_join_in_failed))
                callback?.invoke(false)
            }, onException = {
                callback?.invoke(false)
            })
        }
    }
}
