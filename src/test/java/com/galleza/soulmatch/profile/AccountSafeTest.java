package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;

import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.UserAccountSafeActivity;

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
        idleUntil(() -> "138****1234".contentEquals(number.getText()));
    }
}
