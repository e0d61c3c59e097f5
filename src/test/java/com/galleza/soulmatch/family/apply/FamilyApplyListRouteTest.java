/*
 * Drives the family-application flow against an ApiServer stub. A second user applies over raw
 * HTTP, the familyapplylist link is handled from a bare host activity, and the screen the route
 * starts is then built from its recorded intent. Its list and accept button are checked against
 * the stub's member and applicant sets. Setup and teardown wire the hosts and log in owner 700 by
 * hand, in the same way as FamilyServerRule.
 */
package com.galleza.soulmatch.family.apply;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.route.FamilyApplyListRoute;
import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import infra.base.core.app.constant.AppSchemeConstants;
import stubs.api.ApiServer;

/**
 * The family owner opens familyapplylist: the route fetches the applications, the list shows the
 * applicant, and accepting makes them a member on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyApplyListRouteTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host;
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel owner = new LoginResultModel();
        owner.uid = 700;
        owner.session = "s700";
        // login's result is asserted, so a failed login stops the test here rather than later in
        // the route.
        assertTrue(LoginManager.getInstance().login(owner));
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        server.stop();
    }

    @Test
    public void theOwnerAcceptsAnApplicant() throws Exception {
        // Family 7 is owned by uid 700, the logged-in user, so the list the route opens is the
        // owner's.
        server.family().addFamily(7, 700);
        server.users().put(701, "小林", 0, "2000-01-01", "");
        // The application is posted as user 701 by naming that uid in the query string, so the
        // app's own session stays that of owner 700.
        HttpURLConnection apply = (HttpURLConnection) new URL(server.baseUrl() + "api/chatgroup/family_apply?uid=701").openConnection();
        apply.setRequestMethod("POST");
        apply.setDoOutput(true);
        apply.getOutputStream().write("{\"liveid\":7,\"reason\":\"想加入\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, apply.getResponseCode());

        String link = AppSchemeConstants.localScheme + "://app?pname=familyapplylist&family_id=7";
        // The registration is checked first, so a missing route mapping fails here rather than as
        // a wait in idleUntil.
        assertTrue(RouterComponent.Companion.isRegistered(link));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MutableLiveData<Boolean> done = new MutableLiveData<>();
        new FamilyApplyListRoute().handle(host, Uri.parse(link), null, done);
        // handle reports through done; the wait ends on any value, and the test then requires
        // TRUE.
        idleUntil(() -> done.getValue() != null);
        assertEquals(Boolean.TRUE, done.getValue());

        Intent started = shadowOf(host).getNextStartedActivity();
        // Robolectric only records started activities, so the recorded intent is used to build the
        // apply-list screen with the same extras.
        FamilyApplyListActivity screen = Robolectric.buildActivity(FamilyApplyListActivity.class, started).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.familyApplyRecyclerView);
        // One child means the single application from 701 has been fetched and bound to a row.
        idleUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("小林", ((TextView) row.findViewById(R.id.familyApplyName)).getText().toString());
        assertEquals("申请理由: 想加入", ((TextView) row.findViewById(R.id.familyApplyReason)).getText().toString());

        row.findViewById(R.id.familyApplyAccept).performClick();
        // Accepting reaches the stub asynchronously; once 701 is among family 7's members, the
        // applicant set must be empty and the row must leave the list.
        idleUntil(() -> server.family().members(7).contains(701));
        assertTrue(server.family().applicants(7).isEmpty());
        idleUntil(() -> list.getChildCount() == 0);
    }
}
