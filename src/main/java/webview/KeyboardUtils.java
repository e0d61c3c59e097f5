/*
 * Shows and hides the soft keyboard through the system InputMethodManager. The view and activity
 * overloads find a context, a focused view or a window token and pass it to the two context-taking
 * methods, which return quietly when given null.
 */
package webview;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void showKeyboard(View view) {
        showKeyboard(view.getContext(), view);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first because the input method only shows for the view that holds the focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * For the view that has the focus in the activity; nothing when none has.
     */
    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            showKeyboard(activity, focus);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            // A view that is not attached to a window has a null token, and the call below then
            // returns without hiding anything.
            hideSoftInput(view.getContext(), view.getWindowToken());
        }
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 puts no condition on the hide, so the keyboard goes whichever way it was
            // shown.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
