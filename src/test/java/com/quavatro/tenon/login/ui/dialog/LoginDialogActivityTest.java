/*
 * Registers a LoginNavigatorImpl as the LoginRouter provider and asks it to show the login overlay
 * for a VISITOR over a blank activity. The intent it starts must target LoginDialogActivity. That
 * sheet is then built from the same intent, and its phone button must start PhoneLoginActivity.
 */
package com.quavatro.tenon.login.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.quavatro.tenon.login.ui.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lib.common.service.router.login.LoginRouter;
import app.login.api.LoginNavigatorImpl;
import lib.base.kit.business.router.ServiceProvider;

/**
 * A visitor is shown the login sheet, and its phone button opens the phone login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {

    @Test
    public void aVisitorGetsTheLoginSheetWhosePhoneButtonOpensPhoneLogin() {
        // The sheet shows pictures, as the app's image component sets up at start.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LoginNavigatorImpl router = new LoginNavigatorImpl(null, null);
        // The supplier returns the same router each time, so any lookup of LoginRouter reaches
        // this instance.
        ServiceProvider.register(LoginRouter.class, () -> router);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        router.showLoginOverlay(screen, "VISITOR");
        // Robolectric records started intents instead of launching them, so the sheet is read back
        // from the shadow and built by hand.
        Intent sheetIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), sheetIntent.getComponent().getClassName());

        // Building from sheetIntent carries over whatever extras showLoginOverlay put on it.
        LoginDialogActivity sheet = Robolectric.buildActivity(LoginDialogActivity.class, sheetIntent).setup().get();
        sheet.findViewById(R.id.btn_phone_first).performClick();
        Intent phoneIntent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), phoneIntent.getComponent().getClassName());
    }
}
