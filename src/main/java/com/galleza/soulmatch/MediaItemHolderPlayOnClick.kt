/*
 * Starts playback of one recording when tapped, unless delete mode is on, in which case it only
 * shows a toast. The work runs in a main-thread coroutine tied to the view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.global.ToastUtil
import com.galleza.soulmatch.bean.RecorderSayHelloBean
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaItemHolderPlayOnClick(private val holder: SayHelloRecorderActivity.MediaItemHolder,
                                 private val bean: RecorderSayHelloBean) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            if (!SayHelloRecorderActivity.isDeleteMode) {
                // The bean is stored as the one now playing before playAsync is called.
                holder.outer.playingBean = bean
                holder.playAsync(bean)
            } else {
                ToastUtil.show("当前正在编辑状态")
            }
        }.attachToView(v)
    }

}
