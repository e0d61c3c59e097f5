/*
 * Runs PhoneLoginActivity against a local ApiServer that has LoginEndpoints installed. First it
 * requests a texted code, then it logs in with that code. setUp waits until HostConfig has its
 * serverUrls, then points appHost, appTestHost and one ServerUrlModel per LoginEndpoints path at
 * the server. tearDown logs out, nulls those HostConfig fields and stops the server. The second
 * test also routes a country chosen in ChooseCountryDialog into the number sent with the code
 * request.
 */
package com.quavatro.tenon.login.ui;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;
import com.quavatro.tenon.login.ui.dialog.country.ChooseCountryDialog;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.LoginEndpoints;

/**
 * Phone login from the login sheet: the code the server texted logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    private ApiServer server;
    private final LoginEndpoints endpoints = new LoginEndpoints();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        endpoints.install(server);
        // The host config the app reads from host_config.json, pointed at the local server (once the
        // start-up host fetch has loaded the list, so it does not load it over this one).
        idleUntil(() -> HostConfig.getInstance().serverUrls != null);
        HostConfig config = HostConfig.getInstance();
        // Drops the final character of the base URL, so that the host joined with each path forms
        // a single URL.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        config.appHost = host;
        config.appTestHost = host;
        config.serverUrls = new ArrayList<>();
        for (Map.Entry<String, String> path : LoginEndpoints.PATHS.entrySet()) {
            ServerUrlModel url = new ServerUrlModel();
            url.key = path.getKey();
            // Each entry keeps the APP_HOST placeholder in front of its path, paired with the
            // appHost and appTestHost set above.
            url.url = "APP_HOST" + path.getValue();
            config.serverUrls.add(url);
        }
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        HostConfig config = HostConfig.getInstance();
        config.serverUrls = null;
        config.appHost = null;
        config.appTestHost = null;
        server.stop();
    }

    @Test
    public void theTextedCodeLogsTheUserIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class);
        // Opens the screen as if it came from the login dialog, the entry the extra names.
        intent.putExtra("FROM_PHONE_LOGIN", "FROM_LOGIN_DIALOG");
        // setup() takes the activity through create, start and resume, so its views and
        // phoneLoginView exist before clicks.
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        PhoneLoginView view = activity.phoneLoginView;

        ((EditText) activity.findViewById(R.id.edit_phone_login_phone_num)).setText("13800000000");
        // The count-down check sends the code request for the typed number.
        activity.findViewById(R.id.check_bind_count_down).performClick();
        // Waits for both ends: the server holds the code it issued, and the view holds a non-empty
        // requestId from the reply.
        idleUntil(() -> endpoints.lastCode() != null && !view.requestId.isEmpty());

        ((EditText) activity.findViewById(R.id.edit_phone_login_verify_code)).setText(endpoints.lastCode());
        activity.findViewById(R.id.btn_phone_login).performClick();
        idleUntil(() -> LoginManager.getInstance().isLoggedIn());
        // A logged-in state alone is not enough; the stored uid must also be positive.
        assertTrue(LoginManager.getInstance().getUid() > 0);
    }

    @Test
    public void theChosenCountrysCodeReachesTheCodeRequestAndTheLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class);
        intent.putExtra("FROM_PHONE_LOGIN", "FROM_LOGIN_DIALOG");
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.phone_login_country).performClick();
        ChooseCountryDialog picker = (ChooseCountryDialog) ShadowDialog.getLatestDialog();
        ((TextView) picker.findViewById(R.id.edit)).setText("Japan");
        // The search for "Japan" fills the list, and row 0 is picked from those results.
        picker.alphabetList.listView.performItemClick(null, 0, 0);

        ((EditText) activity.findViewById(R.id.edit_phone_login_phone_num)).setText("09012345678");
        activity.findViewById(R.id.check_bind_count_down).performClick();
        idleUntil(() -> !activity.phoneLoginView.requestId.isEmpty());
        // The chosen country's code, 81, is put in front of the typed number as given: 81 +
        // 09012345678 gives 8109012345678, leading zero kept.
        assertEquals("8109012345678", endpoints.lastNumber());

        // The server takes the login only if it is signed with the number the code was texted to.
        ((EditText) activity.findViewById(R.id.edit_phone_login_verify_code)).setText(endpoints.lastCode());
        activity.findViewById(R.id.btn_phone_login).performClick();
        idleUntil(() -> LoginManager.getInstance().isLoggedIn());
    }
}
