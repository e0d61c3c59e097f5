/*
 * Every public overload ends in the private show, which drops a null context or empty message,
 * builds the toast with the application context, and shows it on the main thread. Off that thread
 * it posts through a Handler bound to the main looper.
 */
package app.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.base.core.common.context.GlobalContext;

/**
 * Shows short messages as Android toasts, from any thread. Empty messages show nothing.
 */
public final class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so posts from worker threads run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    /**
     * Uses GlobalContext's application context; if that is null, nothing is shown.
     */
    public static void show(CharSequence message) {
        show(GlobalContext.getAppContext(), message, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence message, int duration) {
        show(GlobalContext.getAppContext(), message, duration);
    }

    public static void show(Context context, CharSequence message, int duration) {
        show(context, message, duration, false);
    }

    public static void showLongToast(CharSequence message) {
        show(GlobalContext.getAppContext(), message, Toast.LENGTH_LONG);
    }

    /**
     * A short toast in the middle of the screen.
     */
    public static void toastShortCenter(CharSequence message) {
        show(GlobalContext.getAppContext(), message, Toast.LENGTH_SHORT, true);
    }

    private static void show(Context context, CharSequence message, int duration, boolean center) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context keeps the toast from holding an activity; when it is null, the
        // given context is used.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable action = () -> {
            Toast toast = Toast.makeText(appContext, message, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        // On the main thread the toast is shown before this returns; elsewhere it shows once the
        // main looper runs the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
