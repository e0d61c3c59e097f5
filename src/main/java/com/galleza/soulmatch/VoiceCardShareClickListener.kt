/*
 * Opens a share dialog for a voice card: on an accepted tap it builds a ShareInfo from the
 * constructor's title and flags plus the bean's fields, then shows a CommonShareDialog on the main
 * dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.im.convert.ShareInfo
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.dialog.CommonShareDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

internal class VoiceCardShareClickListener(
    private val holder: VoiceCardFeedItemFragment.CardViewHolder,
    private val bean: VoiceCardFeedBean,
    private val title: String,
    private val flags: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if(ClickGuard.isFastClick(view)){
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The dialog is only shown while the host activity exists and is neither finishing nor
            // destroyed; otherwise the tap does nothing.
            holder.fragment.activity?.takeIf {
                !it.isFinishing && !it.isDestroyed
            }?.let {
                CommonShareDialog(it).apply {
                    setShareData(ShareInfo().apply {
                        requestCode = 1001
                        // A null card id falls back to 0, and a null backgroundId or dramaId
                        // becomes an empty string.
                        shareType = bean.id ?: 0
                        this.title = this@VoiceCardShareClickListener.title
                        this.flags = this@VoiceCardShareClickListener.flags
                        imageUrl = bean.backgroundId?.toString() ?: ""
                        description = bean.dramaId?.toString() ?: ""
                    })
                    show()
                }
            }
        } attachToView view
    }
}
