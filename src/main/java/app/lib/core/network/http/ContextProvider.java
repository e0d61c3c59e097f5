package app.lib.core.network.http;

import android.content.Context;

import com.cynorex.network.RetrofitManager;

import app.context.AppContext;
import okhttp3.OkHttpClient;

/**
 * What network helpers outside the request stack need: the application context and the app's
 * HTTP client.
 */
public final class ContextProvider {
    public static Context get() {
        return AppContext.getApplication();
    }

    public static OkHttpClient getHttpClient() {
        return RetrofitManager.INSTANCE.okHttpClient();
    }
}
