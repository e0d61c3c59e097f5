/*
 * Keeps a list of floating views and puts them into the window of the activity in front, using
 * that activity's decor view window token. Callbacks registered in onCreate take every view out of
 * its window when a non-excluded activity pauses and put them back when one resumes, so excluded
 * activities never attach them. If the token is not ready yet, attaching retries every 100 ms on
 * the main handler. Before each add a view is removed from wherever it is, so it sits in at most
 * one window. The debug flag and the app's ContextState are pushed to a view when it is added and
 * whenever setDebugMode runs.
 */
package app.floatwindow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.WindowManager
import com.galleza.soulmatch.BaseFloatView
import com.galleza.soulmatch.CompleteInfoActivity
import com.galleza.soulmatch.LauncherActivity
import com.galleza.soulmatch.RouterActivity
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.business.push.HuaWeiPushDispatcher
import com.galleza.soulmatch.business.push.OppoPushDispatcher0
import com.galleza.soulmatch.lab.LabActivity
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.torberio.LinkMEMiddleActivity
import com.galleza.soulmatch.torberio.TorbeRioSchemaActivity
import com.galleza.soulmatch.login.AccountBanActivity
import com.galleza.soulmatch.login.LoginSessionExpireActivity
import com.quavatro.tenon.login.ui.PhoneLoginActivity
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import app.context.AppContext
import app.component.BaseComponent
import support.ui.device.state.ContextState

object FloatWindowManager : BaseComponent() {

    var debugEnabled = false
    val windowManager = AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Views stay listed even while out of any window; the list is what gets re-attached on each
     * resume.
     */
    val floatViews = ArrayList<BaseFloatView>()
    /**
     * Shared by the attach retry and by detachAllViews, which both clear every pending message on
     * it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // Activities on which the float views are not shown
    private val excludedActivities = HashSet<Class<out Activity>>()

    init {
        excludedActivities.add(LauncherActivity::class.java)
        excludedActivities.add(LoginDialogActivity::class.java)
        excludedActivities.add(PhoneLoginActivity::class.java)
        excludedActivities.add(AccountBanActivity::class.java)
        excludedActivities.add(LoginSessionExpireActivity::class.java)
        excludedActivities.add(CompleteInfoActivity::class.java)
        excludedActivities.add(LinkOne2OneActivity::class.java)
        excludedActivities.add(VideoLinkOne2OneActivity::class.java)
        excludedActivities.add(RouterActivity::class.java)
        excludedActivities.add(OppoPushDispatcher0::class.java)
        excludedActivities.add(HuaWeiPushDispatcher::class.java)
        excludedActivities.add(TorbeRioSchemaActivity::class.java)
        excludedActivities.add(LinkMEMiddleActivity::class.java)
        excludedActivities.add(LabActivity::class.java)
    }

    /**
     * Without this call nothing attaches or detaches on activity changes; views only appear
     * through addFloatView.
     */
    override fun onCreate(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    /**
     * An ArrayList allows duplicates, so adding the same view twice lists it twice and
     * removeFloatView drops one entry per call.
     */
    fun addFloatView(floatView: BaseFloatView) {
        floatViews.add(floatView)
        addViewToWindow(floatView)
        floatView.updateState(debugEnabled, ContextState.from(AppContext.getAppContext()))
    }

    @Synchronized
    fun attachFloatViews(activity: Activity) {
        // With no views there is nothing to attach and no retry is scheduled.
        if (floatViews.isEmpty()) {
            return
        }
        if (!activity.isFinishing && !activity.isDestroyed) {
            // A decor view has no window token until it is attached to a window, which can still
            // be pending during the first resume.
            val token = getWindowToken(activity)
            if (token != null) {
                attachViewsToWindow(activity, token)
            } else {
                // The window has no token yet, try again shortly
                mainHandler.removeCallbacksAndMessages(null)
                // Clearing the handler first leaves one pending retry; it repeats every 100 ms
                // until a token appears, the activity finishes or is destroyed, or a pause clears
                // it.
                mainHandler.postDelayed({
                    attachFloatViews(activity)
                }, 100L)
            }
        }
    }

    /**
     * The default token is read at call time from the foreground activity; with none, the view is
     * only taken out of its window.
     */
    fun addViewToWindow(floatView: BaseFloatView, token: IBinder? = AppStateComponent.foregroundActivity?.let {
        getWindowToken(it)
    }) {
        // WindowManager throws if a view that is already added is added again, so any current
        // attachment is removed first.
        removeViewFromWindow(floatView)
        if (null != token) {
            try {
                // An IllegalStateException from addView is swallowed and the view simply stays out
                // of every window.
                windowManager.addView(floatView, floatView.createLayoutParams(token))
            } catch (e: IllegalStateException) {
            }
        }
    }

    @Synchronized
    private fun detachAllViews() {
        // Cancels any pending attach retry so a paused activity cannot get the views back later.
        mainHandler.removeCallbacksAndMessages(null)
        for (floatView in floatViews) {
            removeViewFromWindow(floatView)
        }
    }

    /**
     * Returns the live set, so callers can add or drop exclusions at runtime.
     */
    fun getExcludedActivities(): HashSet<Class<out Activity>> {
        return excludedActivities
    }

    fun getWindowToken(activity: Activity): IBinder? {
        return activity.window.decorView.windowToken
    }

    fun attachViewsToWindow(activity: Activity, token: IBinder) {
        if (!activity.isDestroyed && !activity.isFinishing) {
            for (floatView in floatViews) {
                addViewToWindow(floatView, token)
            }
        }
    }

    fun removeFloatView(floatView: BaseFloatView) {
        if (floatViews.remove(floatView)) {
            removeViewFromWindow(floatView)
        }
    }

    fun removeViewFromWindow(floatView: BaseFloatView) {
        // A null parent means the view is in no window, so there is nothing to remove.
        if (null == floatView.parent) {
            return
        }
        if (floatView.isAttachedToWindow || floatView.parent != null) {
            windowManager.removeViewImmediate(floatView)
        }
    }

    fun setDebugMode(debug: Boolean) {
        debugEnabled = debug
        for (floatView in floatViews) {
            floatView.updateState(debug, ContextState.from(AppContext.getAppContext()))
        }
    }

    /**
     * Only pause and resume are handled; matching uses the exact class, so a subclass of an
     * excluded activity is not excluded.
     */
    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            if (!getExcludedActivities().contains(activity::class.java)) {
                detachAllViews()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (!getExcludedActivities().contains(activity::class.java)) {
                attachFloatViews(activity)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
