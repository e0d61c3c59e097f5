/*
 * Checks the ban screen's appeal button across two states against a stub API server. Before any
 * appeal is filed, a tap opens the web page with the banned uid and a not-logged-in flag. The test
 * then files the appeal by posting to the server directly, which changes what the next tap does.
 * setUp points both app hosts at the server and registers a login router, and tearDown undoes the
 * host settings.
 */
package com.galleza.soulmatch.login;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.lib.common.service.router.login.LoginRouter;
import app.login.api.LoginNavigatorImpl;
import app.serviceinfo.HostConfig;
import lib.base.kit.business.router.ServiceProvider;
import stubs.api.AccountSafetyEndpoints;
import stubs.api.ApiServer;

/**
 * A banned account appeals from the ban screen: with no appeal on file the appeal page opens for
 * its uid; once one is filed the screen shows the notice instead, and "known" logs out to login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBanActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own running stub server, and tearDown stops it again.
        server = new ApiServer().start();
        new AccountSafetyEndpoints().install(server);
        HostConfig config = HostConfig.getInstance();
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        // Both hosts are set, so the screen's requests reach the stub whichever host it picks.
        config.appHost = host;
        config.appTestHost = host;
        // The lambda hands back this one instance on every LoginRouter lookup made through
        // ServiceProvider.
        LoginNavigatorImpl router = new LoginNavigatorImpl(null, null);
        ServiceProvider.register(LoginRouter.class, () -> router);
    }

    @After
    public void tearDown() {
        HostConfig config = HostConfig.getInstance();
        // Clearing the hosts keeps a later test from inheriting this server's address after it
        // stops.
        config.appHost = null;
        config.appTestHost = null;
        server.stop();
    }

    private void click(View view) {
        // Moves the wall clock a second past uptime and runs the main looper for a second before
        // tapping. A guard that ignores taps too close to the previous one then accepts this tap.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void appealOpensTheAppealPageThenTheNoticeAndKnownLogsOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBanActivity.class);
        intent.putExtra("user_id", "4321");
        // The "user_id" extra of "4321" is the uid the appeal url must carry.
        AccountBanActivity screen = Robolectric.buildActivity(AccountBanActivity.class, intent).setup().get();

        click(screen.findViewById(R.id.btn_appeal));
        // Polls until the screen records a start-for-result; the peek leaves it in place for the
        // get below.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(InKeWebActivity.class.getName(), page.getComponent().getClassName());
        String url = ((WebKitParam) page.getSerializableExtra(WebKitParam.WEBKIT_PARAMS)).getUrl();
        // Passing the url as the failure message shows the whole url when the prefix or uid check
        // fails.
        assertTrue(url, url.startsWith("http://web.example/user/index.html#/appeal") && url.contains("uid=4321"));
        // The common parameters are there once, with the banned uid.
        assertEquals(url, 1, url.split("[?&]uid=").length - 1);
        // and, the account not being logged in, the page is told so
        assertTrue(url, url.contains("&isLogin=0"));

        // The appeal page files the appeal.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "api/common/appeal").openConnection();
        // Posts check_uid=4321 as the appeal page would, so the server now holds an appeal for
        // this uid.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write("check_uid=4321".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        // The same button on the same screen now finds the appeal on file and shows the toast
        // layout instead of a page.
        click(screen.findViewById(R.id.btn_appeal));
        idleUntil(() -> screen.findViewById(R.id.accountToastLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.accountNotify).getVisibility());

        // Drops the starts already recorded on the application, so the peek below only sees what
        // "known" starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(screen.findViewById(R.id.accountBanKnown));
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
    }
}
