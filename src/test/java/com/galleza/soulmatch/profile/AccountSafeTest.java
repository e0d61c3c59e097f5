/*
 * Opens UserAccountSafeActivity against a stub server started for uid 840. With "13800001234"
 * bound on the server, the mobile field must read "138****1234": the first three and last four
 * digits, with four stars between. With no phone bound, a click on the bind row must start
 * InKeWebActivity. Its WebKitParam holds the phone-bind url with from=ACCOUNT_SAFE, an empty phone
 * value, and the title the test asserts.
 */
package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.UserAccountSafeActivity;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

/** Account safety shows the phone number the server has bound to the user, its middle hidden. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The uid passed here is the one bound in showsTheBoundPhone, so the server's answer
        // concerns the signed-in user.
        server = ProfileTestServer.start(840);
    }

    @After
    public void tearDown() {
        ProfileTestServer.stop(server);
    }

    @Test
    public void showsTheBoundPhone() {
        server.users().bindPhone(840, "13800001234");
        UserAccountSafeActivity activity = Robolectric.buildActivity(UserAccountSafeActivity.class).setup().get();
        TextView number = activity.findViewById(R.id.setting_mobile_num);
        // The number is filled in after the server answers, so the test polls rather than reading
        // it once.
        idleUntil(() -> "138****1234".contentEquals(number.getText()));
    }

    @Test
    public void anUnboundUserOpensThePhoneBindPage() {
        UserAccountSafeActivity activity = Robolectric.buildActivity(UserAccountSafeActivity.class).setup().get();
        // A click before a listener is attached would start nothing, so the test waits for the
        // listener first.
        idleUntil(() -> activity.findViewById(R.id.setting_mobile_bind).hasOnClickListeners());
        activity.findViewById(R.id.setting_mobile_bind).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), page.getComponent().getClassName());
        WebKitParam param = (WebKitParam) page.getSerializableExtra(WebKitParam.WEBKIT_PARAMS);
        // The phone value is empty because this user has no bound phone.
        assertEquals(H5Url.PHONE_BIND.url + "?from=ACCOUNT_SAFE&phone=", param.getUrl());
        assertEquals("绑定手机号", param.getTitle());
    }
}
