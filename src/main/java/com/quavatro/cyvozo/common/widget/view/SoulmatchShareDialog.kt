/*
 * Shows a bottom-sheet invite dialog that shares `shareData` as a web page to several targets,
 * copies its link, or turns its url into a QR code image. Each option's click is debounced by
 * `ClickGuard` and runs in a main-thread coroutine attached to the clicked view. `share()` hands a
 * `WebpageContent` to the global share client, whose callbacks close the sheet when sharing starts
 * and report the result code. `genQRCode()` renders the url to a 402x402 PNG at `path` on a
 * background dispatcher, or reuses the file if it already has content. It then opens the nested
 * `QRCodeDialog`, which displays that file and can save it to the gallery.
 */
package com.quavatro.cyvozo.common.widget.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.cache.FileUtils
import app.cache.attachToOwner
import app.cache.attachToView
import app.floatwindow.SelectionListener
import app.share.content.WebpageContent
import share.core.ShareListener.ShareListenerAdapter
import app.click.ClickGuard
import app.global.ToastUtil
import app.log.Logger2
import display.DisplayUtils
import app.share.model.SoulmatchShareData
import app.core.base.data.storage.CacheDirectory
import webview.HashUtil
import app.foundation.base.utils.webview.MediaSaver

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.view.BottomBaseDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.quavatro.cyvozo.base.share.core.ShareTarget
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.newshare.ShareClients

import com.google.zxing.qrcode.QRCodeWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.EnumMap

class SoulmatchShareDialog(
        act: FragmentActivity,
        val shareData: SoulmatchShareData
) : BottomBaseDialog(act) {

    /**
     * These views are looked up lazily from `parent`, so they must not be touched until
     * `initContent` has inflated the layout into it.
     */
    private val titleView by lazy { parent.findViewById<TextView>(R.id.inviteTitle) }
    private val cancelView by lazy { parent.findViewById<TextView>(R.id.inviteCancel) }
    private val qqView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQQ) }
    private val qzoneView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQZone) }
    private val wechatView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithWechat) }
    private val momentView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithMoment) }
    private val clipboardView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithClipboard) }
    private val qrView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQR) }
    /**
     * The cache file name comes from a hash of `shareData.url`, so the same url always maps to the
     * same PNG, and `genQRCode` can skip rendering when that file is already filled.
     */
    private val path: String by lazy { File(CacheDirectory.getCacheDir(), HashUtil.hash(shareData.url) + ".png").absolutePath }

    /**
     * A full-screen dialog with no animation that shows the PNG at `path`. The listener is passed
     * to `BottomBaseDialog`; in `genQRCode` it dismisses the outer share sheet when `onSelected`
     * fires.
     */
    class QRCodeDialog(val path: String, act: FragmentActivity, listener: SelectionListener) : BottomBaseDialog(act, listener) {

        private val qrView by lazy { parent.findViewById<SafetySimpleDraweeView>(R.id.qrCode) }
        private val saveButton by lazy { parent.findViewById<FrameLayout>(R.id.qrSave) }
        private val closeButton by lazy { parent.findViewById<ImageView>(R.id.qrClose) }

        override fun createEnterAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        override fun createExitAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        /**
         * Taps outside the window are ignored, so only the close and save buttons end this dialog.
         */
        override fun isDismissOnTouchOutside(): Boolean {
            return false
        }

        override fun isStatusBarTransparent(): Boolean {
            return true
        }

        override fun initContent(parent: FrameLayout) {
            View.inflate(parent.context, R.layout.dialog_qrcode, parent)

            // The image is loaded straight from disk through a file URI, so `path` must already
            // hold the image, which `genQRCode` checks before creating this dialog.
            qrView.setImageURI("file://$path")
            closeButton.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    dismissIfCancelable()
                }.attachToView(it)
            }
            saveButton.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    saveQRCode()
                }.attachToView(it)
            }
        }

        /**
         * The window is centered with a 0.6 dim and sized to the screen's short side by its long
         * side. For example, a 1080x2340 screen gives width 1080 and height 2340 in either
         * orientation.
         */
        override fun configureWindow(dialog: Dialog) {
            val window = dialog.window
            window?.apply {
                decorView.setPadding(0, 0, 0, 0)
                val wlp = attributes
                wlp.gravity = Gravity.CENTER
                wlp.dimAmount = 0.6f
                val screenWidth = DisplayUtils.getScreenWidth(context)
                val screenHeight = DisplayUtils.getRealScreenHeight(context)
                val width = if (screenWidth < screenHeight) screenWidth else screenHeight
                val height = if (screenWidth < screenHeight) screenHeight else screenWidth
                with(wlp) {
                    wlp.width = width
                    wlp.height = height
                }
                attributes = wlp
            }
        }

        private fun saveQRCode() {
            // The dialog first closes itself through the close button's own handler, then saves
            // the file and shows a toast.
            closeButton.performClick()
            MediaSaver.saveImage(context, path)
            ToastUtil.show("邀请码已保存至系统相册")
        }
    }

    /**
     * The invite layout must be inflated here, before any of the lazy view fields above is read.
     */
    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.getContext(), R.layout.dialog_invite_user, parent)

        // Consumes clicks on the background without doing anything
        parent.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
            }.attachToView(it)
        }

        // A null or blank header hides the title view instead of showing empty text.
        if (shareData.header.isNullOrBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = shareData.header
        }
        // Other code paths also close the sheet through `cancelView.performClick()`, so every
        // close goes through `dismissIfCancelable`.
        cancelView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                dismissIfCancelable()
            }.attachToView(it)
        }

        // Each share row maps to one `ShareTarget`; the clipboard row uses `COPY_LINK`, which
        // `share()` treats differently on success.
        qqView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                share(ShareTarget.QQ)
            }.attachToView(it)
        }
        qzoneView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                share(ShareTarget.QZONE)
            }.attachToView(it)
        }
        wechatView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                share(ShareTarget.WEIXIN)
            }.attachToView(it)
        }
        momentView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                share(ShareTarget.WEIXIN_MONMENT)
            }.attachToView(it)
        }
        clipboardView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                share(ShareTarget.COPY_LINK)
            }.attachToView(it)
        }
        // The QR row does not share anything directly; it builds or reuses the QR image and opens
        // it in a separate dialog.
        qrView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                genQRCode()
            }.attachToView(it)
        }
    }

    // Writes the QR code image in the background if missing, then shows it on the main thread
    private fun genQRCode() {
        // Encoding and file writing run on `Dispatchers.Default`, and the job is attached to this
        // dialog through `attachToOwner`.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                // An existing non-empty file for this url is reused, so the code is encoded only
                // once per url.
                if (!FileUtils.INSTANCE.hasContent(path)) {
                    val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
                    hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                    // A margin of 0 removes the quiet zone, so the modules fill the whole
                    // 402-pixel square.
                    hints[EncodeHintType.MARGIN] = 0
                    val matrix = QRCodeWriter().encode(shareData.url, BarcodeFormat.QR_CODE,
                            402, 402, hints)
                    // The buffer is row-major: module (x, y) is stored at index `y*402+x`, so (5,
                    // 2) lands at 809. Set modules become black and the rest become white.
                    val pixels = IntArray(402 * 402)
                    for (y in 0 until 402) {
                        for (x in 0 until 402) {
                            if (matrix.get(x, y)) {
                                pixels[y * 402 + x] = Color.BLACK
                            } else {
                                pixels[y * 402 + x] = Color.WHITE
                            }
                        }
                    }
                    val bitmap = Bitmap.createBitmap(402, 402, Bitmap.Config.ARGB_8888)
                    bitmap.setPixels(pixels, 0, 402, 0, 0, 402, 402)
                    BufferedOutputStream(FileOutputStream(path)).use {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                }
                Logger2.log(buildLogMessage("path=$path"))
            } catch (e: Exception) {
            }
            // On the main thread, the outcome depends only on whether the file has content, not on
            // whether this run wrote it. A file cached by an earlier run therefore counts as
            // success.
            GlobalScope.launch(Dispatchers.Main) {
                if (FileUtils.INSTANCE.hasContent(path)) {
                    // Choosing an option in the QR dialog also dismisses this share sheet.
                    QRCodeDialog(path, act, object : SelectionListener {
                        override fun onSelected(which: Int) {
                            this@SoulmatchShareDialog.dismiss()
                        }
                    }).show()
                } else {
                    ToastUtil.show("邀请码生成失败")
                }
                // In both outcomes the share sheet closes through the cancel path, after the QR
                // dialog has been shown.
                cancelView.performClick()
            }
        }.attachToOwner(this@SoulmatchShareDialog)
    }

    private fun share(shareTarget: ShareTarget) {
        // The title, content and url of `shareData` form the page, and the icon becomes its
        // thumbnail.
        val content = WebpageContent(shareData.title, shareData.content, shareData.url)
        content.thumb = ShareImage(shareData.icon)
        val dispatcher = ShareClients.getGlobalShareClient()
        dispatcher.share(act, shareTarget, content, object : ShareListenerAdapter() {
            // The sheet closes as soon as the share client reports a start, before any result
            // arrives.
            override fun onShareStart(target: ShareTarget) {
                cancelView.performClick()
            }

            override fun notifyResult(target: ShareTarget, code: Int, error: Throwable?) {
                Logger2.log(buildLogMessage("type=$target, code=$code, error=$error"))
                // 200: success, 201: cancelled, 202: failed
                when (code) {
                    200 -> {
                        // This compares the `shareTarget` captured from the call, not the `target`
                        // passed to the callback. A copied link gets a confirmation alert with an
                        // OK button, while every other target gets a toast.
                        if (shareTarget == ShareTarget.COPY_LINK) {
                            val builder = IkAlertDialog.Builder(act)
                            builder.setMessage("复制成功！\n赶快发送给朋友下载赚钱吧～", Gravity.CENTER)
                            builder.setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                            builder.show()
                        } else {
                            ToastUtil.show("分享成功")
                        }
                    }
                    201 -> {
                        ToastUtil.show("分享取消")
                    }
                    202 -> {
                        ToastUtil.show("分享失败")
                    }
                }
            }
        })
    }
}
