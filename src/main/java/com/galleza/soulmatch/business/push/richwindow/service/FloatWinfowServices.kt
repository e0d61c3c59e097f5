/*
 * Shows a full-width overlay window across the top of the screen for a push message, and handles a
 * tap on it. Binding the service drives everything: onBind stores the PushModel and mType, creates
 * the Handler, calls showWindow to inflate and fill the view, then calls initClickListener to wire
 * the tap. The Handler is shared by the delayed auto-removal posted in showWindow and the delayed
 * launch in the click handler. removeWindow clears that Handler's queue, unbinds through
 * FloatWindowManager and detaches the view. createIntent picks the screen a tap opens.
 */
package com.galleza.soulmatch.business.push.richwindow.service

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat

import app.floatwindow.PushGate
import app.push.richwindow.manager.FloatWindowManager
import app.base.core.common.context.GlobalContext
import lib.soul.core.push.rich.window.util.NotificationPermission
import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.UserOnlineTipActivity
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.util.toJson2
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import display.DisplayUtils

class FloatWinfowServices : Service() {
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var layoutInflater: LayoutInflater? = null
    private var rootView: View? = null
    private var contentLayout: RelativeLayout? = null
    private var handler: Handler? = null
    private var pushModel: PushModel? = null
    /**
     * Set from the "mType" extra and compared against FloatWindowManager.instance constants in
     * showWindow to choose the content text.
     */
    private var mType = 0
    private var photoView: SafetySimpleDraweeView? = null
    private var contentText: TextView? = null
    private var titleText: TextView? = null

    /**
     * Also stores the new params in the layoutParams field, so the field and return value are the
     * same object. The window type depends on SDK level: 19 to 23 use TYPE_TOAST, 26 and up use
     * 2038, and everything else (below 19, or 24 and 25) uses TYPE_PHONE.
     */
    fun createLayoutParams(): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        this.layoutParams = layoutParams
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 24) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST
        } else if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = 2038
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }

        // Not focusable and not touch-modal, so keys and touches outside the banner still reach
        // the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE



        // Width is fixed to the screen width and height wraps the content, so the banner spans the
        // top edge.
        layoutParams.width = DisplayUtils.getScreenWidth(applicationContext)
        layoutParams.alpha = 1f
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        return layoutParams
    }

    /**
     * Must run after showWindow, because it force-unwraps rootView and replaces contentLayout with
     * the same view looked up again.
     */
    fun initClickListener() {
        contentLayout = rootView!!.findViewById<RelativeLayout>(R.id.reWindowContent)
        contentLayout!!.setOnClickListener {
            // Removal comes first on every tap. It cancels the pending auto-removal, so that
            // callback cannot later run removeView on a view that is already detached.
            removeWindow()
            val appIsTop = NotificationPermission.isAppInForeground(baseContext)
            val screenLocked = NotificationPermission.isScreenLocked(baseContext)
            // Only three of the four foreground/lock combinations are handled. When the app is on
            // top and the screen is locked, a tap only removes the window.
            if (appIsTop && !screenLocked) {
                val intent = createIntent(pushModel!!)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } else if (!appIsTop && screenLocked) {
                // With the screen locked, the target opens through a full-screen-intent
                // notification on a high-importance channel. This path does not run a
                // resolveActivity check first.
                val intent = createIntent(pushModel!!)
                val pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val notificationManager = baseContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel2 = NotificationChannel("channelid1",
                        "channelname", NotificationManager.IMPORTANCE_HIGH)
                    notificationManager.createNotificationChannel(notificationChannel2)
                }
                val builder = NotificationCompat.Builder(this, "channelid1")
                builder.apply {
                    setSmallIcon(android.R.mipmap.sym_def_app_icon)
                    setContentTitle("Incoming call")
                    setContentText("(919) 555-1234")
                    setPriority(NotificationCompat.PRIORITY_HIGH)
                    setCategory("call")
                    setFullScreenIntent(pendingIntent, true)
                }
                val notification = builder.build()
                notificationManager.notify(18, notification)

            } else if (!appIsTop && !screenLocked) {
                // Nothing happens here if no activity has been resumed yet. Otherwise its task is
                // brought forward, and the target starts 500 ms later on the shared Handler.
                val activity = AppStateComponent.lastResumedActivity
                if (activity != null) {
                    val am = GlobalContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    am.moveTaskToFront(activity.taskId, 1)
                    handler!!.postDelayed({
                        val intent = createIntent(pushModel!!)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        }
                    }, 500)
                }
            }
        }
    }

    /**
     * Exceptions from addView are swallowed. An auto-removal is always scheduled, even when the
     * view was never added.
     */
    fun showWindow() {
        windowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = createLayoutParams()
        layoutParams!!.gravity = Gravity.TOP or Gravity.LEFT // 调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        layoutParams?.x = 0
        layoutParams?.y = 0
        layoutParams?.windowAnimations = R.style.anim_view

        layoutInflater = LayoutInflater.from(applicationContext)
        rootView = layoutInflater!!.inflate(R.layout.layout_im_window, null)
        contentLayout = rootView!!.findViewById<RelativeLayout>(R.id.reWindowContent)

        photoView = rootView!!.findViewById<View>(R.id.ivPhoto) as SafetySimpleDraweeView
        contentText = rootView!!.findViewById<View>(R.id.tvText) as TextView
        titleText = rootView!!.findViewById<View>(R.id.tvTitle) as TextView

        // If pushModel is null, the views keep whatever text and image the inflated layout already
        // has.
        pushModel?.run {
            val alert = alert
            val link = this.link


            val body = alert?.body
            val image = alert?.image
            val title = alert?.title

            // stateNone, typeVideo, typeUserTip and typeEnd show the alert body, while the other
            // four types show fixed text. Any other value, such as -1 when the extra is missing,
            // leaves the content text unchanged.
            if (mType == FloatWindowManager.instance.stateNone) {
                contentText?.text = body
            } else if (mType == FloatWindowManager.instance.typeVideo) {
                contentText?.text = body
            } else if (mType == FloatWindowManager.instance.typeUserTip) {
                contentText?.text = body
            } else if (mType == FloatWindowManager.instance.typeEnd) {
                contentText?.text = body
            } else if (mType == FloatWindowManager.instance.typeShow) {
                contentText?.text = "对方正在语音呼叫你"
            } else if (mType == FloatWindowManager.instance.typeHide) {
                contentText?.text = "对方正在视频呼叫你"
            } else if (mType == FloatWindowManager.instance.typeOther) {
                contentText?.text = "对方视频呼叫中断了"
            } else if (mType == FloatWindowManager.instance.typeDismiss) {
                contentText?.text = "对方语音呼叫中断了"
            }
            titleText?.text = title
            photoView?.setImageURI(image)
        }

        try {
            // The view is attached only while PushGate.isOpen() returns true. If it is not
            // attached, the later removeView throws and the catch blocks absorb that.
            val isAllow = PushGate.isOpen()
            if (isAllow) {
                windowManager?.addView(rootView, layoutParams)
            }
        } catch (e: Exception) {
        }

        // Auto-dismiss the window after a delay
        if (FloatWindowManager.instance.requestedState == FloatWindowManager.instance.stateHide || FloatWindowManager.instance.requestedState == FloatWindowManager.instance.stateDismiss) {
            // When requestedState is stateHide or stateDismiss, the window stays 60000 ms if
            // isSwitching is set, otherwise 3000 ms.
            if (FloatWindowManager.instance.isSwitching) {
                handler!!.postDelayed({
                    if (rootView != null) {
                        try {
                            FloatWindowManager.instance.unbind(applicationContext)
                            windowManager?.removeView(rootView)
                        } catch (e: Exception) {
                        }
                    }
                }, 60000)

            } else {
                handler!!.postDelayed({
                    try {
                        if (rootView == null) {
                            return@postDelayed
                        }
                        FloatWindowManager.instance.unbind(applicationContext)
                        windowManager?.removeView(rootView)
                    } catch (e: Exception) {
                    }
                }, 3000)
            }
        } else {
            // Every other requested state gets the 3000 ms auto-removal. Each removal callback
            // also unbinds before removing the view.
            handler!!.postDelayed({
                if (rootView != null) {
                    try {
                        FloatWindowManager.instance.unbind(applicationContext)
                        windowManager?.removeView(rootView)
                    } catch (e: Exception) {
                    }
                }
            }, 3000)
        }
    }

    /**
     * An isMoni model always opens UserOnlineTipActivity. Otherwise a non-empty link is routed
     * through RouterComponent, with the model attached as JSON under "pushModel". An empty link
     * gives a bare Intent with no target, which the resolveActivity checks skip.
     */
    fun createIntent(pushModel: PushModel): Intent {
        var intent: Intent
        if (!pushModel.isMoni) {
            var host =pushModel.link
            if (host.isNotEmpty()) {
                intent = RouterComponent.buildIntent(host);
                intent.putExtra("pushModel", pushModel.toJson2())
                return intent
            }
            intent = Intent();
            return intent
        }
        intent = Intent(baseContext, UserOnlineTipActivity::class.java)
        return intent
    }


    fun removeWindow() {
        try {
            // A null handler means onBind has not run yet, so there is nothing to cancel or
            // remove.
            if (handler == null) return
            handler!!.removeCallbacksAndMessages(null)
            FloatWindowManager.instance.unbind(applicationContext)
            if (rootView != null) {
                windowManager?.removeView(rootView)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Binding is what shows the window. The "model" and "mType" extras are read on the first bind
     * only (a bind while bound does not come here again), and mType is -1 when the extra is absent.
     */
    override fun onBind(intent: Intent): IBinder {
        val serializableExtra = intent.getSerializableExtra("model")
        if (serializableExtra != null) {
            this.pushModel = serializableExtra as PushModel
        }
        this.mType = intent.getIntExtra("mType", -1)
        // Handler() uses the looper of the calling thread. It must exist before showWindow, which
        // posts to it.
        handler = Handler()
        showWindow()
        // This call comes after showWindow because it needs the rootView that showWindow inflates.
        initClickListener()
        return FloatWindowBinder()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Lets a bound client get this service instance directly through the returned IBinder.
     */
    inner class FloatWindowBinder : Binder() {
        fun getService(): FloatWinfowServices {
            return this@FloatWinfowServices
        }
    }

    /**
     * Starting the service shows no window; only binding does.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }
}
