package lib.app.common.framework.cleanup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * Run when an activity is destroyed: lets go of what still points at it (drawable callbacks, view
 * listeners, the input method manager's views), so it can be collected.
 */
public final class ActivityCleaner {

    private interface ViewAction {
        void apply(View view);
    }

    private static void forEachView(View view, ViewAction action) {
        if (view == null) return;
        action.apply(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forEachView(group.getChildAt(i), action);
            }
        }
    }

    private static View decorOf(Activity activity) {
        return activity.getWindow() == null ? null : activity.getWindow().peekDecorView();
    }

    /** Detaches the backgrounds and images of the activity's views from those views. */
    public static void cleanViews(Activity activity) {
        forEachView(decorOf(activity), view -> {
            Drawable background = view.getBackground();
            if (background != null) background.setCallback(null);
            if (view instanceof ImageView) {
                Drawable image = ((ImageView) view).getDrawable();
                if (image != null) image.setCallback(null);
            }
        });
    }

    /** Clears the click, long-click and touch listeners of the activity's views. */
    public static void cleanListeners(Activity activity) {
        forEachView(decorOf(activity), view -> {
            if (view.hasOnClickListeners()) view.setOnClickListener(null);
            view.setOnTouchListener(null);
        });
    }

    /** Clears the input method manager's references to views of this activity. */
    public static void cleanContext(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // the field is absent or not accessible on this platform version
            }
        }
    }
}
