/*
 * Top-level helpers that the rest of the app calls directly: file sizing, deletion and zip
 * extraction, keyboard control, query and JSON text parsing, LiveData observer variants, and the
 * tease-gift flow. The LiveData helpers support the other functions: getTopActivity waits through
 * observeUntil, and tease waits for the gift response through observeOnce before picking a dialog
 * or screen from its error code. Most helpers keep no state. getTopActivity reads
 * AppStateComponent, and clearCache runs its deletions off the main thread in an AsyncTask.
 */
@file:JvmName("GlobalUtilKt")
@file:JvmMultifileClass

package com.galleza.soulmatch

import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer as LiveDataObserver
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.CacheComponent
import com.galleza.soulmatch.view.GiftAnimDialog
import com.galleza.soulmatch.financial.WalletUtils
import com.galleza.soulmatch.model.sendTeaseGift
import com.galleza.soulmatch.user.charge.UserChargeDialog
import android.os.AsyncTask
import app.floatwindow.ActionCallback
import app.videocache.CacheUtils
import app.global.ToastUtil
import app.context.AppContext
import app.core.base.data.storage.CacheDirectory
import app.voice.util.DialogHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun doNotHaveEnoughMoney(act: FragmentActivity, from: String, tips: String = "") {
    WalletUtils.getWalletStatus {
        // The wallet status arrives in a callback, so the activity may have closed by then; the
        // dialog is shown only while it is still alive.
        if (!act.isFinishing && !act.isDestroyed) {
            UserChargeDialog(act, from).show()
        }
    }
}

/**
 * The listener is used as a start/finish signal: onConfirm fires on the main thread before any
 * deletion, and onCancel fires after all deletions finish.
 */
fun clearCache(cacheClearListener: ActionCallback): Unit {
    object : AsyncTask<Void, Any, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // Internal and external caches are emptied, but the gift resource directory is removed
            // entirely.
            CacheDirectory.clearDirectory(CacheUtils.getInternalCacheDir());
            CacheDirectory.clearDirectory(CacheUtils.getExternalCacheDir());
            CacheDirectory.deleteDirectory(GiftResourceManager.getResDir())
            CacheDirectory.clearAll()
            CacheComponent.instance.clearImageCache()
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

/**
 * The result reflects only whether the top-level file or directory was deleted. A missing path
 * returns false, and failures on children are not reported.
 */
fun deleteRecursive(file: File): Boolean {
    if (!file.exists()) return false
    if (file.isFile) {
        return file.delete()
    }
    if (file.isDirectory) {
        file.listFiles().forEach {
            if (it.isFile) {
                it.delete()
            } else if (it.isDirectory) {
                deleteRecursive(it)
            }
        }
        return file.delete()
    }
    return false
}

/**
 * Thresholds are strict, so exactly 1048576 bytes gives "1024.0K" and 1572864 gives "1.5M". Sizes
 * under 1 KB still use K, so 512 gives "0.5K". The default locale can make the decimal separator a
 * comma.
 */
fun formatFileSize(size: Long): String {
    return size.toDouble().run {
        when {

            this > 1073741824.0 -> {
                "${String.format(Locale.getDefault(), "%.1f", this / 1073741824.0)}G"
            }

            this > 1048576.0 -> {
                "${String.format(Locale.getDefault(), "%.1f", this / 1048576.0)}M"
            }

            else -> {
                "${String.format(Locale.getDefault(), "%.1f", this / 1024.0)}K"
            }

        }
    }
}

fun toggleKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The toggle happens only when the input method manager reports it is active.
    if (imm.isActive) imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun getZodiacSign(birthday: Calendar): String {
    // Calendar.MONTH is zero-based, so one is added to compare against calendar months 1 to 12.
    val month: Int = birthday.get(Calendar.MONTH) + 1
    val day: Int = birthday.get(Calendar.DAY_OF_MONTH)
    // Each branch spans the end of one month and the start of the next. The December to January
    // range is handled by its own branch.
    return when {
        (month == 3 && day >= 21) || (month == 4 && day <= 19) -> "白羊座"
        (month == 4 && day >= 20) || (month == 5 && day <= 20) -> "金牛座"
        (month == 5 && day >= 21) || (month == 6 && day <= 21) -> "双子座"
        (month == 6 && day >= 22) || (month == 7 && day <= 22) -> "巨蟹座"
        (month == 7 && day >= 23) || (month == 8 && day <= 22) -> "狮子座"
        (month == 8 && day >= 23) || (month == 9 && day <= 22) -> "处女座"
        (month == 9 && day >= 23) || (month == 10 && day <= 23) -> "天秤座"
        (month == 10 && day >= 24) || (month == 11 && day <= 22) -> "天蝎座"
        (month == 11 && day >= 23) || (month == 12 && day <= 21) -> "射手座"
        (month == 12 && day >= 22) || (month == 1 && day <= 19) -> "摩羯座"
        (month == 1 && day >= 20) || (month == 2 && day <= 18) -> "水瓶座"
        (month == 2 && day >= 19) || (month == 3 && day <= 20) -> "双鱼座"
        else -> ""
    }
}

/**
 * A directory counts its own length() plus every descendant, found recursively. A null file gives
 * 0, and a directory whose listFiles() returns null counts only its own length.
 */
fun calculateFileSize(file: File?): Long {
    var totalSize = file?.length() ?: 0
    if (file?.isDirectory == true) {
        file.listFiles()?.apply {
            if (size != 0) {
                for (child in this) {
                    totalSize += calculateFileSize(child)
                }
            }
        }
    }
    return totalSize
}

fun extractJsonValue(json: String?, property: String): String? {
    var value: String? = null
    json?.run {
        // The lazy group stops at the first comma after the key, so {"a":1,"b":2} with property a
        // gives "1". String values keep their quotes, and a value with no comma after it (such as
        // b here) gives null.
        val pattern = Pattern.compile("\"$property\":(.*?),")
        val matcher = pattern.matcher(json)
        if (matcher.find()) value = matcher.group(1)
    }
    return value
}

fun getCurrentAppTasks(maxNum: Int): MutableList<ActivityManager.RunningTaskInfo> {
    val mActivityManager = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Tasks come back from the system list and only those whose base activity belongs to this
    // app's package are kept.
    val runningTasks: MutableList<ActivityManager.RunningTaskInfo> = mActivityManager.getRunningTasks(maxNum)
    val tasks = mutableListOf<ActivityManager.RunningTaskInfo>()
    for (task in runningTasks) {
        val packageName = task?.baseActivity?.packageName
        if (packageName == AppContext.getPackageName()) tasks.add(task)
    }
    return tasks
}

suspend fun getTopActivity(): FragmentActivity? {
    // If the home reference is already set, it answers at once: the referenced activity, or the
    // foreground activity if get() returns null.
    val applicationRef = AppStateComponent.homeActivity.value
    return if (applicationRef != null) {
        (applicationRef.get() ?: AppStateComponent.foregroundActivity) as? FragmentActivity
    } else {
        suspendCoroutine {
            // Wait on the main thread until the home activity reference is available
            CoroutineScope(it.context + Dispatchers.Main).launch {
                // Returning true removes the observer after its first non-null value, so resume
                // runs once. In this branch the foreground activity is preferred over the
                // reference, the reverse of the branch above.
                AppStateComponent.homeActivity.observeUntil { ref ->
                    it.resume((AppStateComponent.foregroundActivity
                        ?: ref?.get()) as? FragmentActivity)
                    true
                }
            }
        }
    }
}

fun hideKeyboard(context: Context, viewList: List<View>) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Each view's own window token is used, so views in different windows are each hidden.
    for (view in viewList) imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Example: "a=1&b&c=2=3" with no transform gives a="1", b=null, c="2". Extra "=" parts are
 * dropped. A transform sees the whole split list and can return null to fall back to the first two
 * parts. For duplicate keys, toMap keeps the last value.
 */
fun parseQuery(query: String, transform: ((List<String>) -> Pair<String, Any?>?)? = null): Map<String, Any?> {
    return query.split("&").mapNotNull {
        it.split("=").run {
            when (size) {
                0 -> null
                1 -> Pair(get(0), null)
                else -> transform?.invoke(this) ?: Pair(get(0), get(1))
            }
        }
    }.toMap()
}

fun buildLogMessage(msg: String): String {
    val thread = Thread.currentThread()
    val stackLen = thread.stackTrace.size
    val threadName = thread.name
    // Example: thread "main" and msg "hi" give "[main] : hi". A blank msg drops the colon but
    // keeps the spaces.
    return "[$threadName] ${if (msg.isBlank()) "" else ":"} $msg"
}

fun <X, Y> mapOnIO(source: LiveData<X>, mapFunction: suspend (X) -> Y): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    // Each source change starts its own coroutine on the IO dispatcher. Results are posted as they
    // finish, so a slow earlier mapping can land after a faster later one, and postValue may merge
    // values that arrive close together.
    result.addSource(source) { x ->
        GlobalScope.launch(Dispatchers.IO) {
            result.postValue(mapFunction(x))
        }
    }
    return result
}

fun <T> LiveData<T>?.observeOnce(block: (T) -> Unit) {
    this?.let { liveData ->
        liveData.observeForever(object : LiveDataObserver<T> {
            override fun onChanged(t: T) {
                if (t != null) {
                    block(t)
                    liveData.removeObserver(this)
                }
            }
        })
    }
}

fun <T> LiveData<T>?.observeUntil(block: (T) -> Boolean) {
    this?.let { liveData ->
        liveData.observeForever(object : LiveDataObserver<T> {
            override fun onChanged(t: T) {
                // The observer stays until block returns true for a non-null value. Null values
                // never reach block.
                if (t != null && block(t)) liveData.removeObserver(this)
            }
        })
    }
}

fun <T> LiveData<T>?.observeSkipFirst(block: (T) -> Unit) {
    this?.let { liveData ->
        var skipFirst = true
        // observeForever delivers the current value at once if one is set, so that value is the
        // one skipped. With no value set, the first real change is skipped instead. The next
        // delivery, null included, runs block and removes the observer.
        liveData.observeForever(object : LiveDataObserver<T> {
            override fun onChanged(t: T) {
                if (skipFirst) {
                    skipFirst = false
                    return
                }
                block(t)
                liveData.removeObserver(this)
            }
        })
    }
}

fun unzip(sZipPathFile: String, sDestPath: String, autoDelete: Boolean = false): Boolean {
    try {
        FileInputStream(sZipPathFile).use { fileInputStream ->
            ZipInputStream(fileInputStream).use { zipInputStream ->
                val bufferSize = 2048
                val data = ByteArray(bufferSize)
                var zipEntry: ZipEntry?
                var count: Int
                // The canonical destination path, plus a trailing separator, is the prefix that
                // every entry's canonical path must have. For example, /data/out does not let
                // /data/out2/x through.
                val destCanonicalPath = File("$sDestPath//").canonicalPath
                val destPrefix = if (destCanonicalPath.endsWith(File.separator)) destCanonicalPath else destCanonicalPath + File.separator
                while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
                    val desFile = File("$sDestPath//${zipEntry!!.name}")
                    val desCanonicalPath = desFile.canonicalPath
                    // Entries that resolve outside the destination, such as names containing
                    // "../", are skipped without being written.
                    if (desCanonicalPath != destCanonicalPath && !desCanonicalPath.startsWith(destPrefix)) {
                        zipInputStream.closeEntry()
                        continue
                    }
                    // Parents of a file entry are created here because archives may list files
                    // without listing their directory entries first.
                    val mpath = desFile.parentFile.path
                    val mdir = File(mpath)
                    if (zipEntry!!.isDirectory) {
                        if (!desFile.exists()) {
                            desFile.mkdirs()
                        }
                        zipInputStream.closeEntry()
                    } else {
                        if (!mdir.exists()) {
                            mdir.mkdirs()
                        }
                        FileOutputStream(desFile).use { fos ->
                            while (zipInputStream.read(data).also { count = it } != -1) {
                                fos.write(data, 0, count)
                            }
                            zipInputStream.closeEntry()
                            fos.flush()
                            fos.close()
                        }
                        // Nested archives are extracted next to themselves
                        val name = desFile.absolutePath
                        if (name.endsWith(".zip")) {
                            val source = name.substring(0, name.lastIndexOf(".zip"))
                            // For example, a/b.zip is extracted into a/b. Nested archives are not
                            // auto-deleted, and their boolean result is ignored.
                            unzip(name, source)
                        }
                    }
                }
                // The source archive is deleted only after every entry has been processed without
                // an exception.
                if (autoDelete) {
                    File(sZipPathFile).delete()
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Any I/O or parsing failure stops extraction and returns false. Files already written
        // stay in place.
        return false
    }
    return true
}

fun tease(view: View, uid: Int, isFree: Boolean, giftId: Int, action: (view: View, errCode: Int) -> Unit) {
    // A BaseActivity is needed to host the follow-up dialogs. Any other context, or a closing
    // activity, exits before the request is sent.
    val baseActivity = view.context as? BaseActivity ?: return
    if (baseActivity.isFinishing || baseActivity.isDestroyed) return
    val loading = IkLoadingDialog.Builder(view.context).show()
    sendTeaseGift(uid, isFree, giftId).observeOnce {
        // The loading dialog is dismissed before the liveness check, so it never outlives the
        // request.
        DialogHelper.dismiss(loading)
        if (baseActivity.isFinishing || baseActivity.isDestroyed) return@observeOnce
        it ?: return@observeOnce
        // 0 reports success only after the gift animation finishes. Other codes call action at
        // once after opening the matching dialog or screen, passing the same code.
        when (it.errorCode) {
            0 -> {
                GiftAnimDialog(baseActivity, it.sendGiftAnimate) {
                    action(view, 0)
                }.show()
            }
            1024 -> {
                doNotHaveEnoughMoney(baseActivity, "7")
                action(view, 1024)
            }
            5003 -> {
                // A fixed fallback text replaces errorMsg when the server leaves it blank.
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
                // Unknown codes show errorMsg as a toast, or a fixed fallback when it is blank.
                ToastUtil.show(it.errorMsg.run { if (isBlank()) "服务异常，请再试试吧" else this })
                action(view, it.errorCode)
            }
        }
    }
}

