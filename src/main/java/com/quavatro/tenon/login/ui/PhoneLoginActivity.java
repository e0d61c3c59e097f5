/*
 * Hosts a PhoneLoginView in an activity that slides in from the bottom on open and out on finish.
 * onCreate reads the FROM_PHONE_LOGIN and SET_PHONE_NUMBER extras, copies them into the view and
 * then calls onShow; onDestroy calls onHide before the base teardown. When opened from
 * LOGIN_PHONE_BIND, pressing back posts LoginPhoneBindEvent(true) on the default EventBus before
 * closing.
 */
package com.quavatro.tenon.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;

import base.common.ui.bar.StatusBarUtils;
import de.greenrobot.event.EventBus;

public class PhoneLoginActivity extends CyvoZoBaseActivity {

    public PhoneLoginView phoneLoginView;

    /**
     * These empty defaults are replaced in onCreate by getStringExtra, which gives null when an
     * extra is absent.
     */
    public String fromPhoneLogin = "";
    public String phoneNumber = "";

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit slide applies to this close.
        applyExitAnimation();
    }

    @Override
    public void onBackPressed() {
        // Putting the constant first keeps a null fromPhoneLogin from throwing.
        if ("LOGIN_PHONE_BIND".equals(fromPhoneLogin)) {
            EventBus.getDefault().post(new LoginPhoneBindEvent(true));
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyEnterAnimation();
        setContentView(R.layout.activity_phone_login);
        View view = findViewById(R.id.statusBarSpace);
        // A zero-width spacer set to the status bar height pushes the content below the bar.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, StatusBarUtils.getStatusBarHeight(this)));

        fromPhoneLogin = getIntent().getStringExtra("FROM_PHONE_LOGIN");
        phoneNumber = getIntent().getStringExtra("SET_PHONE_NUMBER");

        phoneLoginView = (PhoneLoginView) findViewById(R.id.layout_phone_view);
        // These fields must be set before onShow(), which runs with whatever values they hold.
        phoneLoginView.fromType = fromPhoneLogin;
        phoneLoginView.initialPhone = phoneNumber;

        phoneLoginView.onShow();
    }

    @Override
    public void onDestroy() {
        phoneLoginView.onHide();
        super.onDestroy();
    }

    public final void applyEnterAnimation() {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    public final void applyExitAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }
}
