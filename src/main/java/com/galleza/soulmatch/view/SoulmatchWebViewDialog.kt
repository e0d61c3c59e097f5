/*
 * Shows a web page in a bottom dialog whose height, title and URL come from a DialogDecoration.
 * initContent inflates the layout into the dialog's frame, connects the web view's clients and JS
 * bridge to this dialog, and sizes the root to decoration.height. Cancelling first steps back
 * through web history. markHidden loads decoration.url unless the dialog is already hidden, and
 * finishDismiss blanks and destroys the web view. Of the bridge requests, only closing the page
 * has an effect here.
 */
package com.galleza.soulmatch.view

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.web.EmptyWebPageCallback
import app.web.InkeWebChromeClient
import app.web.InkeWebViewClient
import app.web.JsBridgeCallback
import app.web.bridge.action.model.LivePreInfoModel
import app.web.bridge.action.model.RedPocketImageModel
import app.web.bridge.action.model.RightButtonModel
import app.web.bridge.action.model.ShareInfoModel
import app.web.bridge.action.model.TitleModel
import app.web.bridge.action.model.WXEmpowerModel
import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel
import app.cache.attachToView
import app.soul.common.widget.DialogDecoration
import app.floatwindow.SelectionListener
import com.galleza.localmeet.R
import com.galleza.soulmatch.R.id
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SoulmatchWebViewDialog(
    activity: FragmentActivity,
    private val decoration: DialogDecoration,
    selectionListener: SelectionListener? = null
) : BottomBaseDialog(
    activity,
    selectionListener
), JsBridgeCallback {
    /**
     * One listener is shared by the web view client and the chrome client. A received page title
     * replaces the header text only while the dialog has a parent and the decoration has a title,
     * so a dialog without a title keeps its header hidden.
     */
    private val titleListener = object : EmptyWebPageCallback() {
        override fun onReceivedTitle(title: String?) {
            if (hasParent() && decoration.hasTitle()) {
                parent.findViewById<TextView>(R.id.tvWebTitle)?.let {
                    it.text = title
                }
            }
        }
    }
    /**
     * A cancel first pops the web view's history. The dialog is dismissed only when there is no
     * page to go back to, or when the dialog has no parent.
     */
    override fun dismissIfCancelable() {
        if (hasParent()) {
            val webView = parent.findViewById<InKeWebView>(R.id.webView)
            if (webView != null && webView.canGoBack()) {
                parent.findViewById<InKeWebView>(R.id.webView)?.goBack()
                return
            }
        }
        super.dismissIfCancelable()
    }

    /**
     * The early return on hidden keeps the page from being reloaded while it is already hidden;
     * otherwise decoration.url is loaded before the base class marks the dialog hidden.
     */
    override fun markHidden() {
        if (hidden) {
            return
        }
        if (hasParent()) {
            parent.findViewById<InKeWebView>(R.id.webView).loadUrl(decoration.url)
        }
        super.markHidden()
    }

    override fun finishDismiss() {
        super.finishDismiss()
        // hidden is reset after the base dismiss, so the next markHidden loads the URL again.
        hidden = false
        if (hasParent()) {
            parent.findViewById<InKeWebView>(R.id.webView)?.run {
                // Loading about:blank stops the current page before its state is cleared. Once
                // destroy runs, that WebView instance cannot be used again.
                loadUrl("about:blank")
                clearAnimation()
                clearChildFocus(this)
                clearDisappearingChildren()
                clearFocus()
                clearFormData()
                clearHistory()
                clearMatches()
                // clearSslPreferences is skipped only on KitKat.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    clearSslPreferences()
                }
                clearView()
                onPause()
                destroy()
            }
        }
    }

    override fun jsClosePage() {
        // A page's close request calls dismiss directly rather than dismissIfCancelable, so web
        // history is not popped first.
        dismiss()
    }

    override fun initContent(parent: FrameLayout) {
        // With parent as the root, View.inflate attaches the layout and returns parent, so lookups
        // on base and on parent search the same tree.
        val base = View.inflate(context, R.layout.dialog_web_activity_detail, parent)
        base.findViewById<InKeWebView>(R.id.webView).run {
            webViewClient = InkeWebViewClient(activity, titleListener, "")
        }
        base.findViewById<InKeWebView>(R.id.webView).run {
            webChromeClient = InkeWebChromeClient(activity, titleListener)
        }
        base.findViewById<InKeWebView>(R.id.webView).run {
            // The JS bridge calls back into this dialog's JsBridgeCallback methods.
            setJsListener(this@SoulmatchWebViewDialog)
        }
        base.findViewById<InKeWebView>(R.id.webView).run {
            isLongClickable = true
        }
        base.findViewById<InKeWebView>(R.id.webView).run {
            // Long presses are consumed; the empty job is bound to the view's lifetime.
            setOnLongClickListener { v ->
                GlobalScope.launch(Dispatchers.Main) {
                }.attachToView(v)

                true
            }
        }
        parent.findViewById<ConstraintLayout>(R.id.webDialogRootLayout).run {
            // decoration.height goes into FrameLayout params, which take pixels or a special size
            // constant, while the width always fills the parent.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, decoration.height)
        }
        // The header shows decoration.title only when the decoration has a title; otherwise it is
        // set to GONE.
        if (!decoration.hasTitle()) {
            parent.findViewById<TextView>(R.id.tvWebTitle)?.let {
                it.visibility = View.GONE
            }
        } else {
            parent.findViewById<TextView>(R.id.tvWebTitle)?.let {
                it.visibility = View.VISIBLE
            }
            parent.findViewById<TextView>(R.id.tvWebTitle)?.let {
                it.text = decoration.title
            }
        }
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    // The page's other bridge requests have no use in this dialog.
    override fun followAnchor() {}
    override fun jsLogin(loginModel: InkeJsLoginModel?) {}
    override fun setShareRedPocketImageInfo(redPocketImageModel: RedPocketImageModel?) {}
    override fun setTopTitle(title: TitleModel?) {}
    override fun updateLivePreInfo(livePreInfoModel: LivePreInfoModel?) {}
    override fun setShareInfo(shareInfo: ShareInfoModel?) {}
    override fun setRightButton(rightButton: RightButtonModel?) {}
    override fun setWXEmpowerModel(wxEmpowerModel: WXEmpowerModel?) {}
}
