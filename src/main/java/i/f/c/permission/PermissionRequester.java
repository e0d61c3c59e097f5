/*
 * Declares one abstract request method taking an activity, a MutableLiveData<Boolean> and a Uri.
 */
package i.f.c.permission;

import android.app.Activity;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

public abstract class PermissionRequester {
    public abstract void request(Activity activity, MutableLiveData<Boolean> callback, Uri callbackUri);
}
