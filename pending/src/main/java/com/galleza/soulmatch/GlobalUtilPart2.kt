@file:JvmName("GlobalUtilKt")
@file:JvmMultifileClass

// The part of GlobalUtil.kt whose functions open screens and dialogs of parts not built yet
// (gifts, chat, cache cleaning); it joins the same GlobalUtilKt facade.
package com.galleza.soulmatch

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.CacheComponent
import com.galleza.soulmatch.model.sendTeaseGift
import com.galleza.soulmatch.view.GiftAnimDialog
import android.os.AsyncTask
import app.floatwindow.ActionCallback
import app.videocache.CacheUtils
import app.global.ToastUtil
import app.core.base.data.storage.CacheDirectory
import app.voice.util.DialogHelper

fun clearCache(cacheClearListener: ActionCallback): Unit {
    object : AsyncTask<Void, Any, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            CacheDirectory.clearDirectory(CacheUtils.getInternalCacheDir());
            CacheDirectory.clearDirectory(CacheUtils.getExternalCacheDir());
            CacheDirectory.deleteDirectory(GiftResourceManager.getResDir())
            CacheDirectory.clearAll()
            CacheComponent.clearImageCache()
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            cacheClearListener.onConfirm()
        }

        override fun onPostExecute(r: Void?) {
            super.onPostExecute(r)
            cacheClearListener.onCancel()
        }
    }.execute();
}

fun tease(view: View, uid: Int, isFree: Boolean, giftId: Int, action: (view: View, errCode: Int) -> Unit) {
    val baseActivity = view.context as? BaseActivity ?: return
    if (baseActivity.isFinishing || baseActivity.isDestroyed) return
    val loading = IkLoadingDialog.Builder(view.context).show()
    sendTeaseGift(uid, isFree, giftId).observeOnce {
        DialogHelper.dismiss(loading)
        // The activity may have finished while the request was pending; the loading dialog is
        // dismissed either way.
        if (baseActivity.isFinishing || baseActivity.isDestroyed) return@observeOnce
        when (it.errorCode) {
            0 -> {
                // For code 0, action runs from the GiftAnimDialog callback; other codes call it
                // right after reacting.
                GiftAnimDialog(baseActivity, it.sendGiftAnimate) {
                    action(view, 0)
                }.show()
            }
            1024 -> {
                doNotHaveEnoughMoney(baseActivity, "7")
                action(view, 1024)
            }
            5003 -> {
                MaleLimitDialogActivity.MaleLimitDialogLauncher(view.context, it.errorMsg.run {
                    if (isBlank()) "主动搭讪需先进行真人认证，认证后赚钱翻倍!" else this
                }).start()
                action(view, 5003)
            }
            1025 -> {
                IMMessageListActivity.MessageListLauncher(view.context, uid).start()
                action(view, 1025)
            }
            else -> {
                ToastUtil.show(it.errorMsg.run { if (isBlank()) "服务异常，请再试试吧" else this })
                action(view, it.errorCode)
            }
        }
    }
}

