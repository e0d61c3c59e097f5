/*
 * Answers the "isAlipayInstalled" bridge message: prepare queries the package manager once and
 * stores the answer in installed, and perform broadcasts it on the default EventBus as an
 * AlipayInstalledEvent. perform only reads the stored flag, so prepare must run first; otherwise
 * installed keeps its default false and 0 is posted.
 */
package app.web.bridge.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import app.context.AppContext;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.event.AlipayInstalledEvent;

public class AlipayInstalledAction extends WebAction {

    /**
     * Result cached by prepare; stays false until prepare has run.
     */
    public boolean installed;

    public AlipayInstalledAction(String json, JsBridgeCallback
            callback) {
        super(json, callback);
    }

    // Posts 1 when Alipay is installed, 0 otherwise.
    @Override
    public void perform() {
        if (installed) {
            de.greenrobot.event.EventBus.getDefault().post(new AlipayInstalledEvent(1));
        } else {
            de.greenrobot.event.EventBus.getDefault().post(new AlipayInstalledEvent(0));
        }
    }

    @Override
    public void prepare() {
        installed = isAlipayInstalled();
    }

    public final boolean isAlipayInstalled() {
        boolean isInstalled = false;
        final PackageManager packageManager = AppContext.getPackageManager();// 获取packagemanager
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        // Any activity that resolves a VIEW intent for this scheme counts as installed; a null or
        // empty list leaves the result false.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
        if (apps != null && apps.size() > 0) {
            isInstalled = true;
        }
        return isInstalled;
    }
}
