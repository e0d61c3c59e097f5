package app.floatwindow;

import android.view.View;

/**
 * Click listener holding a BindPhoneObserver; clicks take no action.
 */
public final class SettingClickListener implements View.OnClickListener {
    public BindPhoneObserver observer;

    @Override
    public void onClick(View view) {
    }
}
