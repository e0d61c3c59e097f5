/*
 * Turns an update check result into a dialog. It shows a "latest version" notice only when opened
 * from settings, a forced-update dialog that cannot be cancelled, or an optional one with accept
 * and later buttons. Each update prompt and each button tap sends a tracking event carrying the
 * update id. Accepting starts the download through the update proxy. In the forced case the dialog
 * stays open and its positive button shows download status and progress.
 */
package app.update

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.KeyEvent
import com.galleza.common.appupdate.entity.PromptEntity
import com.galleza.common.appupdate.entity.UpdateEntity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.track.UserLevelClickTrack
import com.galleza.soulmatch.track.UserLevelUpTrack
import com.galleza.soulmatch.update.entity.AppUpdateEntity
import updater.proxy.UpdatePrompter
import lib.update.proxy.UpdateProxy
import updater.listener.DownloadListener
import app.log.Logger2
import app.tracking.send
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class UpdatePromptHandler(private val from: String) : UpdatePrompter {

    override fun showPrompt(updateEntity: UpdateEntity, updateProxy: UpdateProxy, promptEntity: PromptEntity) {
        Logger2.log("App Update showPrompt from = $from")
        // Throws ClassCastException if any other UpdateEntity type is passed in.
        val appUpdateEntity = updateEntity as AppUpdateEntity

        if (!appUpdateEntity.isHasUpdate) {
            // A no-update result shows a dialog only when from is "setting"; any other source
            // returns silently.
            when (from) {
                "setting" -> showLatestVersion(updateProxy)
            }
            return
        }

        if (appUpdateEntity.isForce) {
            // Both branches send the same prompt event before showing their dialog.
            UserLevelUpTrack(appUpdateEntity.updateId, "android").send()
            showForceUpdate(updateEntity, updateProxy)
        } else {
            UserLevelUpTrack(appUpdateEntity.updateId, "android").send()
            showOptionalUpdate(updateEntity, updateProxy)
        }
    }

    /**
     * Returns the message text unchanged; both update dialogs use it.
     */
    fun getUpdateContent(entity: AppUpdateEntity): String {
        return entity.updateContent
    }

    fun showForceUpdate(entity: UpdateEntity, updateProxy: UpdateProxy) {
        val updateEntity = entity as AppUpdateEntity
        val updateContent = getUpdateContent(updateEntity)

        val builder = IkAlertDialog.Builder(updateProxy.context)
        builder.setTitle(updateEntity.title)
        builder.setMessage(updateContent)
        // The dialog stays open so the button can show the download progress
        builder.setPositiveButton(updateEntity.positiveText, false, UpdateConfirmClickListener(updateEntity, updateProxy, entity))
        // Together with setCancelable(false), consuming Back keeps the user inside the forced
        // dialog.
        builder.setOnKeyListener(BackKeyListener)
        builder.setCancelable(false)
        builder.show()
    }

    private class UpdateConfirmClickListener(val appEntity: AppUpdateEntity, val updateProxy: UpdateProxy, val updateEntity: UpdateEntity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            UserLevelClickTrack(appEntity.updateId, "yes", "android").send()
            // The callback rewrites this dialog's positive button text as the download advances.
            updateProxy.startDownload(updateEntity, DownloadButtonCallback(dialog))
        }

    }

    class DownloadButtonCallback(dialog: DialogInterface) : DownloadListener {
        /**
         * The weak reference lets the button be collected once the dialog is gone, and each update
         * is then skipped. The cast requires the dialog to be an IkAlertDialog.
         */
        val buttonRef = WeakReference((dialog as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

        @SuppressLint("SetTextI18n")
        override fun onProgress(progress: Float, size: Long) {
            // Treats progress as a 0 to 1 fraction: 0.456 × 100 rounds to 46.
            val i = (progress * 100).roundToInt()
            buttonRef.get()?.text = "正在下载: $i%"
        }

        override fun onError(error: Throwable) {}

        override fun onDownloaded(file: File): Boolean {
            buttonRef.get()?.text = "点击安装"
            return true
        }

        override fun onStart() {
            buttonRef.get()?.text = "正在下载.."
        }
    }

    private object BackKeyListener : DialogInterface.OnKeyListener {
        /**
         * Returns true only for Back, consuming it; other keys go on to default handling.
         */
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean = KeyEvent.KEYCODE_BACK == keyCode

    }

    fun showLatestVersion(updateProxy: UpdateProxy) {
        val builder = IkAlertDialog.Builder(updateProxy.context)
        builder.setTitle("提示")
        builder.setMessage("当前已经是最新版本啦！")
        builder.setNegativeButton("我知道了", DismissClickListener)
        builder.show()
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    fun showOptionalUpdate(entity: UpdateEntity, updateProxy: UpdateProxy) {
        val updateEntity = entity as AppUpdateEntity
        val updateContent = getUpdateContent(updateEntity)

        val builder = IkAlertDialog.Builder(updateProxy.context)
        builder.setTitle(updateEntity.title)
        builder.setMessage(updateContent)
        builder.setPositiveButton(updateEntity.positiveText, UpdateNowClickListener(updateEntity, updateProxy, entity))
        builder.setNegativeButton(updateEntity.negativeText, LaterClickListener(updateEntity))
        builder.show()
    }

    private class UpdateNowClickListener(val appEntity: AppUpdateEntity, val updateProxy: UpdateProxy, val updateEntity: UpdateEntity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            UserLevelClickTrack(appEntity.updateId, "yes", "android").send()
            // A null listener means the optional dialog shows no progress, unlike the forced one.
            updateProxy.startDownload(updateEntity, null)
        }

    }

    private class LaterClickListener(val appEntity: AppUpdateEntity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Only records the refusal; no download starts.
            UserLevelClickTrack(appEntity.updateId, "no", "android").send()
        }

    }
}
