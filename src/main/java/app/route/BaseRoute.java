package app.route;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;

import infra.base.core.app.constant.AppSchemeConstants;

/**
 * One page the router opens by its pname. The router runs the check modules named by
 * getHostNames() (unless the route is disabled) and then calls handle(), which opens the screen
 * and posts whether it did.
 */
public abstract class BaseRoute {

    public abstract String getPageName();

    /**
     * False skips the check modules of getHostNames().
     */
    public abstract boolean isEnabled();

    public abstract void handle(Context context, Uri uri, Object data, MutableLiveData<Boolean> callback);

    /**
     * The check modules that run, in this order, before handle().
     */
    public String[] getHostNames() {
        return new String[]{"Login", "info_complete"};
    }

    /**
     * The pnames of routes opened beneath this one before it is handled.
     */
    public List<String> getDefaultHostNames() {
        return Collections.emptyList();
    }

    /**
     * Opens the page with no link parameters.
     */
    public void open(Context context, Object extra) {
        Uri uri = Uri.parse(AppSchemeConstants.localScheme + "://app?pname=" + getPageName());
        handle(context, uri, extra, new MutableLiveData<>());
    }
}
