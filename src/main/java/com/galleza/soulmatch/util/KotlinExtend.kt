/*
 * Shared Kotlin helpers for the app's UI and networking layers: Gson access, time and count
 * formatting, Fresco image loading and span fetching, on-device face checks, dp conversion, and
 * status-bar lookup. Coroutine helpers bind work to a lifecycle, ViewModel or View scope. Each one
 * hands the same argument list to RetrofitManager.request, so a request is cancelled with whatever
 * owns that scope. The View scope is created once per view and cached in a view tag, and later
 * calls reuse it.
 */
@file:JvmName("KotlinExtendKt")
@file:JvmMultifileClass

package com.galleza.soulmatch.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.FaceDetector
import android.net.Uri
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import app.cache.AppFileUtil
import app.cache.ExpandedTouchDelegate
import app.cache.ViewCoroutineScope
import app.cache.attachToView
import app.log.Logger
import app.context.AppContext
import app.click.ClickGuard
import app.library.base.ui.widget.span.DrawableImageSpan
import app.network.intercept.HttpResult
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.localmeet.R
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.tease as sendTease
import com.galleza.soulmatch.track.DetectFaceByGoogleTrack
import com.google.gson.Gson
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlin.reflect.KClass

/**
 * One Gson is built on first access and shared by every caller; the default lazy mode
 * synchronizes, so concurrent first calls get the same instance.
 */
val gsonLazy: Lazy<Gson> = lazy { Gson() }

fun getGson(): Gson {
    return gsonLazy.value
}
/**
 * Above one hour this gives hh:mm:ss, for example 3661 gives "01:01:01". Exactly 3600 takes the
 * short branch and gives "60:00".
 */
fun formatDuration(seconds: Int): String {
    return if (seconds > 3600) {
        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    } else {
        String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}

fun TextView.setUserNameColor(isVip: Boolean) {
    val resId = if (isVip) R.color.soul_match_vip_name_color else R.color.soul_match_fort_color_333
    setTextColor(resources.getColor(resId))
}

/**
 * A null receiver is swapped for a bare Any, so the output is an empty JSON object rather than the
 * literal null.
 */
fun <T> T.toJson2(): String {
    return getGson().toJson(this ?: Any())
}

/**
 * Only tabs, carriage returns and line feeds are removed; spaces stay, and the pattern is compiled
 * again on every call.
 */
fun String.trimSpecial(): String {
    return replace("[\\t\\r\\n]".toRegex(), "")
}

/**
 * withGlide names the loader the caller asks for; the tree has no Glide, so the drawee loads through Fresco either way.
 */
@JvmOverloads
fun SafetySimpleDraweeView.loadAvatar(url: String, gender: Int, isCircle: Boolean = true, radius: Float = dpToPx(3.0f), withGlide: Boolean = false) {
    // Only gender 1 picks the male default; every other value, including unknown ones, picks the
    // female one.
    loadImage(url, if (gender == 1) R.mipmap.ic_avatar_default_male else R.mipmap.ic_avatar_default_female, isCircle, radius)
}

/**
 * The hierarchy is rebuilt on each call. The given drawable is used only as the FIT_XY
 * placeholder, and no failure image is set. A circle ignores radius.
 */
fun SafetySimpleDraweeView.loadImage(url: String, @DrawableRes error: Int, isCircle: Boolean = false, radius: Float = dpToPx(3.0f)) {
    if (isCircle)
        hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(error).setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setRoundingParams(RoundingParams.asCircle()).build()
    else
        hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(error).setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setRoundingParams(RoundingParams.fromCornersRadius(radius)).build()
    setImageURI(url)
}

/**
 * The result is false only when the path has no content or no face is found. A bitmap that fails
 * to decode, or any exception, counts as a pass and returns true.
 */
fun detectFaceByGoogle(path: String, which: Int, resizeBitmap: Boolean = true): Boolean {
    if (!AppFileUtil.hasContent(path)) {
        return false
    }
    var bitmap: Bitmap? = null
    var result: Boolean
    try {
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565 // 要求必须是 RGB_565
        if (resizeBitmap) {
            // A sample size of 4 cuts each side to a quarter, so a 4000x3000 photo decodes at
            // 1000x750.
            bitmapOptions.inSampleSize = 4 // 直接加载压缩后的图片
        }
        Logger.info(buildLogMessage("detectFaceByGoogleAPI#which=$which, resize=$resizeBitmap"))
        bitmap = BitmapFactory.decodeFile(path, bitmapOptions)
        if (bitmap == null) return true//不检测
        if (bitmap.width % 2 != 0) { // 如果宽不可以被2整除,检测不了
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width - 1, bitmap.height)
        }
        Logger.info(buildLogMessage("detectFaceByGoogleAPI#width=${bitmap.width}, height=${bitmap.height}"))
        // The detector is asked for at most one face, and the result array has one slot, so a
        // non-null first entry means a face was found.
        val detector = FaceDetector(bitmap.width, bitmap.height, 1)
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        detector.findFaces(bitmap, faces)
        Logger.info(buildLogMessage("detectFaceByGoogleAPI#result=${faces[0]}"))
        if (faces[0] != null) {
            // The tracking event carries the caller's which value and the outcome, so each call
            // site can be counted on its own.
            DetectFaceByGoogleTrack(which, true).send()
            result = true
        } else {
            DetectFaceByGoogleTrack(which, false).send()
            result = false
        }
    } catch (e: Exception) {
        CrashReport.postCatchedException(Exception("detectFaceByGoogleAPI#detect face by google api error.", e))
        result = true
    } finally {
        // The finally block runs on every path, including the early return for a null decode.
        bitmap?.takeIf { !it.isRecycled }?.recycle()
    }
    return result
}

/**
 * Strings of at most limit chars are returned as is. Otherwise limit-1 chars are kept, for example
 * a 14-char string with limit 12 keeps 11 chars plus the pattern. If the last kept position ends a
 * surrogate pair, one more char is kept so the pair is not split.
 */
fun String.ellipsizeWith(limit: Int = 12, pattern: String = "..."): String {
    if (length <= limit) return this
    val limitLess = limit - 1
    return if (Character.isLowSurrogate(this[limitLess])) "${substring(0, limit)}$pattern" else "${substring(0, limitLess)}$pattern"
}


fun expandTouchArea(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    // The rect starts at 0,0,0,0, so its edges are exactly the four arguments. The delegate is set
    // only when the parent is a View, and it replaces any delegate that parent already has.
    val rect = Rect()
    rect.left += left
    rect.top += top
    rect.right += right
    rect.bottom += bottom

    val touchDelegate = ExpandedTouchDelegate(rect , view)
    if (view.parent is View) {
        (view.parent as View).touchDelegate = touchDelegate
    }
}

/**
 * The metrics come from Resources.getSystem(), not from the app context.
 */
fun dpToPx(dpValue: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dpValue, Resources.getSystem().displayMetrics)
}

/**
 * The result is truncated, not rounded: 3dp at density 2.625 is 7.875, which gives 7.
 */
fun dpToPxInt(dpValue: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dpValue.toFloat(), Resources.getSystem().displayMetrics).toInt()
}

@JvmName("dpToPxIntOf")
fun Int.dpToPxInt(): Int = dpToPxInt(this)

suspend fun fetchImageSpan(url: String, size: Int): ImageSpan? = suspendCancellableCoroutine { continuation ->
    val request = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url)).build()
    val dataSubscriber = object : BaseBitmapDataSubscriber() {
        // Fresco may recycle the delivered bitmap once this callback returns, so a copy backs the
        // drawable. The continuation is resumed exactly once, with a span or with null.
        override fun onNewResultImpl(bitmap: Bitmap?) {
            bitmap?.let {
                val copyBitmap = it.copy(it.config, it.isMutable)
                val drawable = BitmapDrawable(AppContext.getResources(), copyBitmap)
                // If size is zero or less, no bounds are set on the drawable.
                if (size > 0) drawable.setBounds(0, 0, size, size)
                continuation.resume(DrawableImageSpan(drawable, 2))
            } ?: kotlin.run {
                continuation.resume(null)
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            continuation.resume(null)
        }
    }
    // CallerThreadExecutor runs the callbacks on whatever thread delivers the result.
    Fresco.getImagePipeline().fetchDecodedImage(request, url)
            .subscribe(dataSubscriber, CallerThreadExecutor.getInstance())
}

/**
 * If the system dimen is missing, the result is 0.
 */
fun Activity.getStatusBarHeight(): Int {
    var statusBarHeight = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelOffset(resourceId)
    }
    return statusBarHeight
}

fun View.getStatusBarHeight(): Int {
    var result = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelOffset(resourceId)
    }
    return result
}

/**
 * The class simple name is cut to 23 characters, the tag length limit older Android releases
 * enforce.
 */
fun Any.getLogTag(): String {
    var name = javaClass.simpleName
    val length = name.length
    if (length > 23) name = name.substring(0, 23)
    return name
}

/**
 * The first call creates a scope and stores it in the view tag; later calls return that same
 * scope. Its SupervisorJob keeps one failed child from cancelling the others, and Main.immediate
 * skips a dispatch when the caller is already on the main thread.
 */
fun View.viewCoroutineScope(): CoroutineScope {
    val scope = getTag(-1 shl 30)
    if (scope != null && scope is CoroutineScope) {
        return scope
    } else {
        val newScope = ViewCoroutineScope(this, SupervisorJob() + Dispatchers.Main.immediate)
        setTag(-1 shl 30, newScope)
        return newScope
    }
}

/**
 * A null or blank name gives false without asking the package manager. A lookup that throws is
 * logged and treated as not installed.
 */
fun Context.isInstalled(packageName: String?): Boolean {
    if (packageName.isNullOrBlank()) return false
    return try {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null
    } catch (e: Exception) {
        Logger.info("$packageName is not installed.")
        false
    }
}

/**
 * Values from 0 to 9999 are printed as is. From 10000 to 9999999 they are divided by 10000 and
 * rounded half up, so 15000 gives "2万". Larger values use the 千万 unit, so 25000000 gives " 3千万"
 * with a leading space.
 */
fun formatCount(count: Int): String {
    return when {
        count !in 0..9999 -> when {
            count in 10000..9999999 -> "${(count / 10000F).roundToInt()}万"
            else -> " ${(count / 10000000.0F).roundToInt()}千万"
        }
        else -> "$count"
    }
}

/**
 * The ViewModel lives in the parent fragment's store, so sibling child fragments get the same
 * instance. Both the store and the default factory are resolved only on first access. That first
 * access throws if the fragment has no parent or is not attached.
 */
@MainThread
fun <VM : ViewModel> parentFragmentViewModel(
        viewModelClass: KClass<VM>,
        fragment: Fragment,
        factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    val factoryPromise = factoryProducer ?: {
        val application = fragment.activity?.application ?: throw IllegalStateException(
                "ViewModel can be accessed only when Fragment is attached")
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }

    return ViewModelLazy(viewModelClass,
            { fragment.requireParentFragment().viewModelStore },
            factoryPromise
    )
}

/**
 * VM is reified, so the class comes from the type argument. The instance is scoped to the
 * activity's store and created on first access.
 */
@MainThread
inline fun <reified VM : ViewModel> parentActivityViewModel(
        activity: ComponentActivity,
        noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    val factoryPromise = factoryProducer ?: {
        val application = activity.application
                ?: throw IllegalStateException("ViewModel can be accessed only when Fragment is attached")
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }

    return ViewModelLazy(VM::class,
            { activity.viewModelStore },
            factoryPromise
    )
}

typealias OnError = (Exception) -> Unit

/**
 * This delegates to RetrofitManager.request with lifecycleScope, so the request job is cancelled
 * when the owner is destroyed. A null reqBack becomes a no-op lambda.
 */
fun <T, R> LifecycleOwner.requestWithLifecycle(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: R.() -> Unit = { },
        fail: R.() -> Unit = {},
        reqBack: ((R?) -> Unit)? = null,
        cancel: R.() -> Unit = {},
        onException: ((Exception) -> Unit)? = null,
        host: String = "",
        resultClass: Class<out HttpResult<R>>? = null,
        filter: (R.() -> Boolean)? = null,
        showLoading: Boolean = true
): Job = RetrofitManager.request(serviceClazz, reqAction, success, fail, { reqBack?.invoke(it) }, cancel, onException, lifecycleScope, host, resultClass, filter, showLoading)

/**
 * Same as requestWithLifecycle, but it runs in viewModelScope, which is cancelled when the
 * ViewModel is cleared.
 */
fun <T, R> ViewModel.requestWithViewModel(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: R.() -> Unit = { },
        fail: R.() -> Unit = {},
        reqBack: ((R?) -> Unit)? = null,
        cancel: R.() -> Unit = {},
        onException: ((Exception) -> Unit)? = null,
        host: String = "",
        resultClass: Class<out HttpResult<R>>? = null,
        filter: (R.() -> Boolean)? = null,
        showLoading: Boolean = true
): Job = RetrofitManager.request(serviceClazz, reqAction, success, fail, { reqBack?.invoke(it) }, cancel, onException, viewModelScope, host, resultClass, filter, showLoading)

fun <T, R> Fragment.reqSupervisorScope(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: R.() -> Unit = { },
        fail: R.() -> Unit = {},
        reqBack: ((R?) -> Unit)? = null,
        cancel: R.() -> Unit = {},
        onException: ((Exception) -> Unit)? = null,
        host: String = "",
        resultClass: Class<out HttpResult<R>>? = null,
        filter: (R.() -> Boolean)? = null,
        showLoading: Boolean = true
): Job {
    // Once the fragment has a view, the view's cached scope is used. Before the view exists or
    // after it is gone, this falls back to the fragment's lifecycleScope.
    val scope = view?.viewCoroutineScope() ?: lifecycleScope
    Logger.info(buildLogMessage("scope=$scope"))
    return RetrofitManager.request(serviceClazz, reqAction, success, fail, { reqBack?.invoke(it) }, cancel, onException, scope, host, resultClass, filter, showLoading)
}

/**
 * Only Exception is caught, and onComplete runs on every path. Because action is inlined and not
 * crossinline, a return inside it leaves the caller, and onComplete still runs first.
 */
inline fun <T> T.safeInvoke(action: T.() -> Unit, onError: OnError = {}, onComplete: () -> Unit = {}) =
        try { action() } catch (err: Exception) { onError(err) } finally { onComplete() }

/**
 * flowOn moves the map and everything upstream onto IO, while the collector keeps its own context.
 */
inline fun <T, R> Flow<T>.mapOnIO(crossinline transform: (T) -> R): Flow<R> =
        map { transform(it) }.flowOn(Dispatchers.IO)

/**
 * This replaces any click listener already on the view. Clicks that ClickGuard flags as too fast
 * are dropped, and each accepted click launches its own job on the main dispatcher.
 */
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
