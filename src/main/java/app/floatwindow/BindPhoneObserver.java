/*
 * Observer of bind-phone status beans that holds a SettingActivity reference; onChanged takes no
 * action on any value.
 */
package app.floatwindow;

import androidx.lifecycle.Observer;

import com.galleza.soulmatch.SettingActivity;
import com.galleza.soulmatch.bean.BindPhoneStatusBean;

public final class BindPhoneObserver<T> implements Observer<BindPhoneStatusBean> {
    public SettingActivity activity;

    @Override
    public void onChanged(BindPhoneStatusBean bean) {
    }
}
