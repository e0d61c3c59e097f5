/*
 * Shows a centred ban notice whose title comes from the result text of an ApiUserStatusBean
 * supplied through statusData. The single button clears pending handler work, dismisses the dialog
 * and runs closeCallback. When the host activity is LauncherActivity, it also opens
 * LoginDialogActivity with "SESSION_EXPIRE". statusData must be set before the content inflates,
 * or only the bare layout appears with no button wiring or title.
 */
package com.galleza.soulmatch.dialog

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.localmeet.R
import com.galleza.soulmatch.LauncherActivity
import com.galleza.soulmatch.login.ApiUserStatusBean
import com.galleza.soulmatch.view.CenterBaseDialog
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToView
import app.click.ClickGuard

class BanCenterDialog<T>(act: FragmentActivity) : CenterBaseDialog(act) {

    /**
     * Cast to ApiUserStatusBean in inflateContent, so any other non-null T fails at that cast.
     */
    var statusData: T? = null
    private var userStatus: ApiUserStatusBean? = null
    private var rootContainer: View? = null
    private var titleView: TextView? = null
    private var button: TextView? = null

    private var closeCallback: (()->Unit)? = null

    fun dismissDialog() {
        dismiss()
    }

    override fun inflateContent(parent: FrameLayout) {
        rootContainer = View.inflate(context, R.layout.dialog_ban_dialog,  parent)
        // With no data the layout is still inflated, but the title and button are left as they
        // are.
        statusData ?: return
        userStatus = statusData as ApiUserStatusBean
        titleView = rootContainer?.findViewById<TextView>(R.id.tv_title) as TextView
        button = rootContainer?.findViewById<TextView>(R.id.tvBtn) as TextView
        button?.setOnClickListener { view ->
            // ignore repeated fast clicks
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // The click work runs on the main thread and is tied to the clicked view through
            // attachToView.
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Clearing queued handler work first means nothing posted runs after the dialog
                // has closed.
                handler?.removeCallbacksAndMessages(null)
                dismissDialog()
                closeCallback?.invoke()
                if(activity is LauncherActivity){
                    LoginDialogActivity.launch(context, "SESSION_EXPIRE")
                }
            }
            job.attachToView(view)
        }
        // A null or empty result keeps the layout's default title.
        if(!TextUtils.isEmpty(userStatus?.result)){
            titleView?.text = userStatus?.result
        }
        // A fresh handler is made on each inflation and cleared before pendingRunnable, if set, is
        // posted.
        handler = Handler().apply {
            removeCallbacksAndMessages(null)
            pendingRunnable?.let {
                post(it)
            }
        }
    }

    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
