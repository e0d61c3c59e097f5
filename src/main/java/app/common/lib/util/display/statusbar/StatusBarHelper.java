/*
 * Collects status bar settings for one window and writes them in apply(). The static with()
 * methods pick the window, and the setters only record values. apply() then applies them in a
 * fixed order: the background (transparent or a colour), then the icon tone, then
 * fitsSystemWindows on the content root. The boxed fields stay null until a setter runs, which is
 * how apply() tells them apart from false. A transparent bar takes precedence over a colour when
 * both are set. getState() reads the icon tone back from the decor view rather than from these
 * fields.
 */
package app.common.lib.util.display.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import display.DisplayUtils;

/**
 * Collects status bar settings for one window and applies them together in apply(). Settings
 * that were not given leave the window as it is.
 */
public final class StatusBarHelper {
    /**
     * May be null, for example for a dialog without a window; apply() then returns at once.
     */
    private final Window window;
    private Boolean lightStatusBar;
    /**
     * A colour resource id, not a colour value; it is resolved against the window's context in
     * apply().
     */
    private Integer colorRes;
    private boolean transparent;
    private Boolean fitsSystemWindows;

    private StatusBarHelper(Window window) {
        this.window = window;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity.getWindow());
    }

    /**
     * The dialog's own window; the dialog must already exist (from onCreateDialog on).
     */
    public static StatusBarHelper with(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        // Before the dialog exists this styles the activity's window instead. requireActivity
        // throws when the fragment is not attached.
        return new StatusBarHelper(dialog != null ? dialog.getWindow() : fragment.requireActivity().getWindow());
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    /**
     * Dark status bar icons (for a light bar) when light is true, light icons otherwise.
     */
    public static void setLightStatusBar(Window window, boolean light) {
        // The light-status-bar flag exists only from API 23 (M); on older versions the call
        // changes nothing.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only this one bit is toggled, so other system UI flags, such as the layout flags apply()
        // sets, are kept.
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public StatusBarHelper setLightStatusBar(boolean light) {
        lightStatusBar = light;
        return this;
    }

    public StatusBarHelper setStatusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarHelper setStatusBarTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public StatusBarHelper setFitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /**
     * What the window shows now.
     */
    public State getState() {
        // Reads the live flag, so it reports false below API 23 or without a window, whatever was
        // requested.
        boolean dark = window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        return new State(dark);
    }

    public void apply() {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        if (transparent) {
            // The status bar colour has no effect while the translucent flag is set, so it is
            // cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lets the content extend under the bar while keeping stable insets, so the
            // transparent bar shows the content behind it.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (colorRes != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // An id that does not name a colour resource makes ContextCompat.getColor throw.
            window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
        }
        if (lightStatusBar != null) {
            // This reads the flags again, so the layout flags OR-ed in above survive.
            setLightStatusBar(window, lightStatusBar);
        }
        if (fitsSystemWindows != null) {
            View content = window.findViewById(android.R.id.content);
            // Only the first child of android.R.id.content, the root set by setContentView, is
            // changed. With no content view yet nothing happens, so call apply() after
            // setContentView.
            if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
                View root = ((ViewGroup) content).getChildAt(0);
                root.setFitsSystemWindows(fitsSystemWindows);
                // Makes the new fitsSystemWindows value take effect on a view that has already
                // been laid out.
                root.requestApplyInsets();
            }
        }
    }

    /**
     * A snapshot taken by getState(); it does not follow later changes to the window.
     */
    public static final class State {
        private final boolean dark;

        State(boolean dark) {
            this.dark = dark;
        }

        /**
         * True when the status bar icons are dark.
         */
        public boolean isDark() {
            return dark;
        }
    }
}
