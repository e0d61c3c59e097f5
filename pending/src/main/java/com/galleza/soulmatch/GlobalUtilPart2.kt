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
