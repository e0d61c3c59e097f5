/*
 * Static holder of one Application reference, with getters that read resources, strings, system
 * services and flags through it. The plain Context getters return the field as it is, so they give
 * null before setApplication runs. Getters that call a method on the field throw
 * NullPointerException instead. Only isDebuggable checks for null, and it returns false in that
 * case.
 */
package app.context;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galleza.localmeet.R;

import java.util.concurrent.Executor;

/**
 * The running Application, set by BaseInkeApplication when it attaches, and what code without a
 * Context of its own reads through it.
 */
public final class AppContext {

    /**
     * Holds the Application itself, typed so that an Activity cannot be stored here. A static
     * reference therefore keeps no screen alive.
     */
    private static Application application;

    private AppContext() {
    }

    public static void setApplication(Application app) {
        // There is no synchronization; a later call replaces the reference outright.
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Resources getResources() {
        return application.getResources();
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return application.getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        // Same result as getString(int, Object...); both format the resource with the given
        // arguments.
        return application.getString(resId, args);
    }

    /** The text shown for a failure that carries only an error code. */
    public static String getErrorMessage(int errorCode) {
        // The error code is passed as the one format argument of error_code_message.
        return application.getString(R.string.error_code_message, errorCode);
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static PackageManager getPackageManager() {
        return application.getPackageManager();
    }

    public static ApplicationInfo getApplicationInfo() {
        return application.getApplicationInfo();
    }

    public static ApplicationInfo getAppInfo() {
        return application.getApplicationInfo();
    }

    public static ContentResolver getContentResolver() {
        return application.getContentResolver();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return application.getResources().getDisplayMetrics();
    }

    public static NotificationManager getNotificationManager() {
        // getSystemService returns Object, hence the casts. It can return null for a service the
        // device does not offer.
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
    }

    /** Runs on the main thread. */
    public static Executor getExecutor() {
        // Tasks given to this executor run on the main thread, whichever thread submits them.
        return ContextCompat.getMainExecutor(application);
    }

    public static boolean isDebuggable() {
        // Reads the debuggable flag of the installed package at run time, and gives false when no
        // Application is set yet.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebuggable();
    }

    public static void toast(int resId) {
        // Toast.makeText needs a thread with a Looper, so calling this from a plain worker thread
        // throws.
        Toast.makeText(application, resId, Toast.LENGTH_SHORT).show();
    }
}
