/*
 * Tracks whether the app has any started activity and exposes this as an app-wide lifecycle, a
 * LiveData flag and foreground/background events. An ActivityCallbacks object registered in
 * onCreate counts activity starts and stops. It moves the shared LifecycleRegistry between STARTED
 * and CREATED and keeps the companion's activity references current, while onAttach sets
 * INITIALIZED and onTerminate sets DESTROYED. All of this state lives in the companion, so every
 * instance reports the same values. A permission-guarded broadcast asks the companion instance to
 * bring the app's top activity back to the front.
 */
package com.galleza.soulmatch.base

import de.greenrobot.event.EventBus
import lib.app.main.common.event.ForegroundEvent
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.galleza.localmeet.R
import com.galleza.soulmatch.HomeActivity
import com.galleza.soulmatch.util.getStatusBarHeight
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import app.base.core.common.context.GlobalContext
import app.component.BaseComponent
import app.recycler.ComponentCenter
import app.log.Logger2
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class AppStateComponent: BaseComponent(), LifecycleOwner {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var foregroundActivity: Activity? = null

        @SuppressLint("StaticFieldLeak")
        var lastResumedActivity: Activity? = null

        /**
         * Shared instance used by the receiver and the callbacks, and the owner of appLifecycle.
         */
        val instance = AppStateComponent()

        // 1 while at least one activity is started, -1 once all of them are stopped
        val startedCount: MutableLiveData<Int> = MutableLiveData(0)

        /**
         * A weak reference, so holding it does not keep a HomeActivity alive; it is set when one
         * resumes and reset to null when any HomeActivity stops.
         */
        val homeActivity: MutableLiveData<WeakReference<HomeActivity>?> = MutableLiveData(null)

        val bringToFrontReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Logger2.info("AppStateComponent.onReceive():" + intent?.action)
                // Needs both a context and an action; any action other than bring-to-front is
                // ignored.
                if (context != null && intent?.action != null) {
                    when(intent.action) {
                        "com.galleza.soulmatch.bring_to_front" -> {
                            instance.bringToFront(context)
                        }
                    }
                }
            }
        }

        val appLifecycle: LifecycleRegistry by lazy {
            // Owned by the companion instance, whichever AppStateComponent returns it from
            // getLifecycle.
            LifecycleRegistry(instance)
        }

        /**
         * False at the initial 0, so the app counts as being in the background only after every
         * started activity has stopped at least once.
         */
        fun isInBackground() = startedCount.value == -1

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appLifecycle.setCurrentState(Lifecycle.State.INITIALIZED)
    }

    override fun onCreate(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityCallbacks())
        // Only senders holding the app's signature permission reach the receiver.
        application.registerReceiver(bringToFrontReceiver, IntentFilter().apply {
            addAction("com.galleza.soulmatch.bring_to_front")
        }, "com.galleza.localmeet.permission.BRING_TO_FRONT", null)
    }

    override fun getLifecycle(): Lifecycle {
        return appLifecycle
    }

    override fun onTerminate() {
        appLifecycle.setCurrentState(Lifecycle.State.DESTROYED)
        GlobalContext.getApplication().unregisterReceiver(bringToFrontReceiver)
    }

    fun bringToFront(context: Context) {
        Logger2.info("AppStateComponent.bringToFront()")
        // getRunningTasks(10) returns at most ten tasks; the first one whose top activity is in
        // this package is used, and nothing happens if none is.
        val tasks = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .getRunningTasks(10)
        tasks?.firstOrNull {
            return@firstOrNull it.topActivity.packageName == context.packageName
        }?.let {
            val topActivity = it.topActivity
            try {
                val intent = Intent(context, Class.forName(topActivity.className))
                // NEW_TASK is needed because the context may not be an activity; SINGLE_TOP reuses
                // the instance already on top instead of stacking a copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                context.startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun needsStatusBarAdjust(activity: Activity): Boolean {
        // BaseActivity subclasses never get the adjustment; of all other activities, only the one
        // whose class name matches returns true.
        when (activity) {
            is BaseActivity -> return false
            // The photo selector activity has no class in this source tree, so it is matched by its name.
            else -> if (activity.javaClass.name == "com.quavatro.cyvozo.photoselector.album.PhotoSelectorActivity") return true
        }
        return false
    }

    class ActivityCallbacks: Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities between onActivityStarted and onActivityStopped; only its 0-to-1 and
         * 1-to-0 transitions change app state. Example: A starts (0 to 1, foreground), B starts
         * (2), A stops (1), B stops (0, background).
         */
        private val activeStartCount = AtomicInteger(0)

        override fun onActivityPaused(activity: Activity) {
            if (foregroundActivity == activity) {
                foregroundActivity = null
            }
        }

        override fun onActivityResumed(activity: Activity) {
            foregroundActivity = activity
            lastResumedActivity = activity
            if (activity is HomeActivity) {
                homeActivity.setValue(WeakReference(activity))
            }
            if (instance.needsStatusBarAdjust(activity)) {
                // Pads the decor view by the status bar height over the base background so content
                // sits below the bar, then requests dark status bar icons.
                try {
                    activity.window.decorView.apply {
                        setBackgroundResource(R.color.base_background)
                        setPadding(0, activity.getStatusBarHeight(), 0, 0)
                    }
                    ImmersionBar.with(activity).apply {
                        statusBarDarkFont(true)
                        init()
                    }
                } catch (ignore: Exception) {
                    // status bar adjustment is best effort
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (activeStartCount.getAndIncrement() == 0) {
                // Back from the background (not the first start): told to ForegroundEvent subscribers
                // and, through ComponentCenter, to every component.
                val wasInBackground = isInBackground()
                startedCount.setValue(1)
                appLifecycle.setCurrentState(Lifecycle.State.STARTED)
                if (wasInBackground) {
                    EventBus.getDefault().post(ForegroundEvent(true))
                    ComponentCenter.foregroundAll()
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (activeStartCount.decrementAndGet() == 0) {
                // Setting -1 here is what makes the next 0-to-1 start post ForegroundEvent(true).
                startedCount.setValue(-1)
                appLifecycle.setCurrentState(Lifecycle.State.CREATED)
                EventBus.getDefault().post(ForegroundEvent(false))
                ComponentCenter.backgroundAll()
            }
            // Cleared whenever a HomeActivity stops, even if another activity keeps the app in the
            // foreground.
            if (activity is HomeActivity) {
                homeActivity.setValue(null)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }
    }
}
