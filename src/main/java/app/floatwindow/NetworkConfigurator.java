/*
 * Hook that receives the application and an OkHttp client builder; its body leaves the builder
 * unchanged.
 */
package app.floatwindow;

import android.app.Application;

import okhttp3.OkHttpClient;

public class NetworkConfigurator {
    public static void configure(Application context, OkHttpClient.Builder builder) {
    }
}
