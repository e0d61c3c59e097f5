/*
 * Shows a bottom-sheet menu of actions for one chat message and picks which of copy, save and
 * delete to offer from the message type and its isIllegal flag. buildContent inflates the layout,
 * binds the views and wires each click handler. Each handler ignores rapid repeat taps through
 * ClickGuard and runs its work in a main-thread coroutine attached to the tapped view. Builder
 * gathers the constructor arguments.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.global.ToastUtil
import app.click.ClickGuard
import app.base.lib.device.media.copyText
import app.base.lib.device.media.downloadImage
import app.base.lib.device.media.scanFile
import app.log.Logger
import app.cache.AppFileUtil
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.strategy.MessageStrategy
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("ValidFragment")
class MessageActionDialog(activity: FragmentActivity, theme: Int, val message: MessageBean) : BottomSheetDialog(activity) {
    /**
     * These lateinit views are bound only inside buildContent, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var save: TextView
    lateinit var copy: TextView
    lateinit var delete: TextView
    lateinit var line: View

    override fun buildContent(content: FrameLayout) {
        View.inflate(act, R.layout.layout_message_action, content)
        copy = content.findViewById(R.id.action_item_copy)
        save = content.findViewById(R.id.action_item_save)
        line = content.findViewById(R.id.action_vertical_line)
        delete = content.findViewById(R.id.action_item_delete)
        // Text can be copied but not saved, and images can be saved but not copied; an illegal
        // message also loses that one action, which leaves only delete.
        when (message.type) {
            MessageType.TEXT.value -> {
                save.visibility = View.GONE
                if (message.isIllegal()) {
                    copy.visibility = View.GONE
                } else{
                    copy.setOnClickListener {
                        if (ClickGuard.isFastClick(it)) return@setOnClickListener
                        GlobalScope.launch(Dispatchers.Main) {
                            act.copyText(message.contentBody.text_content.content)
                            dismiss()
                        }.attachToView(it)
                    }
                }
            }
            MessageType.IMAGE.value -> {
                copy.visibility = View.GONE
                if (message.isIllegal()) {
                    save.visibility = View.GONE
                } else {
                    save.setOnClickListener {
                        if (ClickGuard.isFastClick(it)) return@setOnClickListener
                        GlobalScope.launch(Dispatchers.Main) {
                            // The cache name comes from the message id, so message 42 maps to
                            // image_42.png and a later save of the same message finds the file
                            // already written.
                            val cacheFile = AppFileUtil.getCacheFile(act, "image_${message.msgId}.png", false)
                            Logger.info("MessageActionDialog.saveImageLocal():${cacheFile.absolutePath}")
                            // A file that exists but is empty counts as missing and is downloaded
                            // again.
                            if (cacheFile.exists() && cacheFile.length() > 0) {
                                dismiss()
                                act.scanFile(cacheFile.absolutePath)
                                ToastUtil.show("保存图片成功")
                            } else {
                                val url = message.contentBody.image_content.url
                                act.downloadImage(url) { bitmap ->
                                    if (null != bitmap && !bitmap.isRecycled) {
                                        try {
                                            // Writes PNG at quality 100; the length check after it
                                            // confirms that bytes reached the file before it is
                                            // scanned.
                                            FileOutputStream(cacheFile).use { fos ->
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                            }
                                            if (cacheFile.exists() && cacheFile.length() > 0) {
                                                act.scanFile(cacheFile.absolutePath)
                                                ToastUtil.show("保存图片成功")
                                            } else { ToastUtil.show("保存图片失败") }
                                        } catch (e: Exception) {
                                            // A failed write removes the partial file and reports failure.
                                            cacheFile.delete()
                                            ToastUtil.show("保存图片失败")
                                        }
                                    } else ToastUtil.show("保存图片失败")
                                }
                                // The dialog closes right after downloadImage is called, not
                                // inside its callback, so the outcome reaches the user only as a
                                // toast.
                                dismiss()
                            }
                        }.attachToView(it)
                    }
                }
            }
            else -> {
                // Any other type hides both actions and the divider line between them.
                save.visibility = View.GONE
                copy.visibility = View.GONE
                line.visibility = View.GONE
            }
        }

        delete.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // The sheet closes before the delete; if no strategy exists for message.userId,
                // the safe call skips delMessage and nothing is deleted.
                dismiss()
                MessageStrategy.getStrategy(message.userId)?.delMessage(message)
            }.attachToView(it)
        }
    }

    /**
     * With the one-argument constructor, message stays unset and build() throws
     * UninitializedPropertyAccessException unless message is assigned first; theme defaults to 0.
     */
    class Builder {
        private val activity: BaseActivity
        lateinit var message: MessageBean
        var theme: Int = 0

        constructor(activity: BaseActivity) {
            this.activity = activity
        }

        constructor(activity: BaseActivity, theme: Int, message: MessageBean) : this(activity) {
            this.message = message
        this.theme = theme
            
        }

        fun build(): MessageActionDialog {
            return MessageActionDialog(activity, theme, message)
        }
    }
}
