package i.f.c.permission;

import android.app.Activity;
import android.net.Uri;

import e.p.u_2;

/**
 * Base for permission request strategies; each subclass supplies request.
 */
public abstract class PermissionRequester {
    public abstract void request(Activity activity, u_2<Boolean> callback, Uri callbackUri);
}
