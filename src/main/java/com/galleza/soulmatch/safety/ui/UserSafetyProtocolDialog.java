/*
 * A dialog anchored to the bottom of the screen that shows the user agreement page in a WebView,
 * with decline and accept buttons. The back key first steps back through the WebView history and
 * closes the dialog only when there is nothing to go back to. Declining dismisses the dialog, logs
 * out, finishes the activity that opened it if it is still reachable, and opens the login dialog.
 * Accepting records through UserSafetyProtocolManager that the protocol was shown, then dismisses.
 * Through DialogShower, the caller's confirm action runs on every dismissal, whichever path caused
 * it.
 */
package com.galleza.soulmatch.safety.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.mechanism.network.H5Url;

import app.context.AppContext;
import app.floatwindow.DialogShower;
import app.log.Logger2;
import lib.base.kit.business.router.ServiceProvider;
import app.lib.common.service.router.login.LoginRouter;
import app.login.LoginManager;
import safety.UserSafetyProtocolManager;

import java.lang.ref.SoftReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 用户安全协议弹出框
 *
 */
public class UserSafetyProtocolDialog extends CommonDialog implements View.OnClickListener, DialogShower {

    public WebView webView;
    /**
     * A soft reference, so the activity can be cleared, and the decline path then falls back to
     * the application context.
     */
    public SoftReference<Activity> activityRef;

    @Override
    public void initDialogAttrs(Context context) {
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The height comes from a dimension resource and the width fills the screen.
        int dialogHeight = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
        lp.height = dialogHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // The owner activity is set only when the context really is an Activity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.d("onBackPressed.......");
        // Any exception from the WebView or from closing is caught and printed, so a back press
        // never throws.
        try {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Routes the back key to onBackPressed and returns true, so the default key handling cannot
     * also close the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            Logger2.d("onKeyDown.......");
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Dismissing first also fires the dismiss listener set in setOnConfirmListener.
                dismiss();
                LoginManager.getInstance().logout();
                Context context;
                if (activityRef != null && activityRef.get() != null) {
                    Activity activity = activityRef.get();
                    context = activity;
                    activity.finish();
                } else {
                    // Used when the activity is gone, so the login dialog still gets a context.
                    context = AppContext.getContext();
                }
                ServiceProvider.getService(LoginRouter.class).showLoginDialog(context, "");
                break;
            case R.id.btn_dialog_right:
                UserSafetyProtocolManager.getInstance().markShown();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The popup queue shows its next popup once this one is gone.
     */
    @Override
    public void setOnConfirmListener(Function0<Unit> confirmAction) {
        // Replaces any dismiss listener set earlier. It fires on every dismissal, including
        // decline and back.
        setOnDismissListener(dialog -> confirmAction.invoke());
    }

    /**
     * The protocol page with its decline and accept buttons, shown over activity.
     */
    public UserSafetyProtocolDialog(Activity activity) {
        super(activity);
        activityRef = new SoftReference<>(activity);
        setContentView(R.layout.dialog_user_safety_protocol);
        webView = findViewById(R.id.webview);
        // The agreement page starts loading as soon as the dialog is built, before it is shown.
        webView.loadUrl(H5Url.USER_AGREEMENT.getUrl());
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_dialog_right).setOnClickListener(this);
    }
}
