@file:JvmName("KotlinExtendKt")
@file:JvmMultifileClass

// The part of KotlinExtend.kt that waits on parts not built yet: the tease gift (GlobalUtil's
// tease, in GlobalUtilPart2.kt); it joins the same KotlinExtendKt facade.
package com.galleza.soulmatch.util

import android.view.View
import app.cache.attachToView
import app.log.Logger
import app.click.ClickGuard
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.tease as sendTease
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun View.tease(type: Int, flag: Boolean = false, index: Int = 0, action: (View, Int) -> Unit) {
    Logger.info(buildLogMessage("tease=$type"))
    this.setOnClickListener { view ->
        if (ClickGuard.isFastClick(view)) return@setOnClickListener
        val tJob = GlobalScope.launch(Dispatchers.Main) {
            sendTease(view, type, flag, index, action)
        }
        tJob.attachToView(view) // 解绑页面, 取消协程
    }
}
