/*
 * Drives RiskControlActivity against an ApiServer whose account-safety routes come from
 * AccountSafetyEndpoints, with both Retrofit and HostConfig pointed at that server. Each test
 * registers a risk case for user 5005, opens the screen either through the app router or through
 * open, and confirms the tips dialog. It then works either the phone sheet or the real-name
 * activity. The SMS path reads the masked bound phone, asks for a code, enters the code the
 * endpoints last issued and expects the screen to finish with the risk passed. The real-name path
 * either reaches the face check or, with a bad id number, stops before any cert request.
 */
package com.galleza.soulmatch.riskcontrol;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.riskcontrol.phone.PhoneAuthDialog;
import com.galleza.soulmatch.riskcontrol.realname.RealNameAuthActivity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.AccountSafetyEndpoints;
import stubs.api.ApiServer;

/**
 * A risk-control block: the SMS check texts a code to the account's bound phone and the code
 * lifts the block; "forbid" only shows the block; a wrong id number never reaches the face check.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskControlActivityTest {

    private ApiServer server;
    private final AccountSafetyEndpoints endpoints = new AccountSafetyEndpoints();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        endpoints.install(server);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        // HostConfig takes the base URL without its final character, while Retrofit gets the whole
        // URL.
        HostConfig.getInstance().appHost = server.baseUrl().substring(0, server.baseUrl().length() - 1);
    }

    @After
    public void tearDown() {
        HostConfig.getInstance().appHost = null;
        server.stop();
    }

    /**
     * Builds the screen with the extras it reads: the risk type, the risk id, user 5005 and an
     * empty message.
     */
    private RiskControlActivity open(String riskType, String riskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiskControlActivity.class);
        intent.putExtra("riskType", riskType);
        intent.putExtra("riskId", riskId);
        intent.putExtra("user_id", "5005");
        intent.putExtra("risk_msg", "");
        return Robolectric.buildActivity(RiskControlActivity.class, intent).setup().get();
    }

    /**
     * Returns the first attached fragment of the requested type and fails the test if there is
     * none.
     */
    private static <T> T find(RiskControlActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(View view) {
        // One second of main-looper time before each tap lets delayed main-thread work posted
        // within that second run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void theTextedCodeOfTheBoundPhonePassesTheSmsCheck() {
        endpoints.addRisk("r-sms", 5005, "13800001234");
        // The link a login answer's RiskVerifyModel carries, routed as the app routes it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Routing the verification link with the sms type and the id r-sms makes the router start
        // an activity from a plain host activity. Building the risk screen from that intent also
        // checks the extras the router sets.
        RouterComponent.Companion.router(from, "localmeet://app?pname=verification&riskType=sms&riskId=r-sms&user_id=5005", true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        RiskControlActivity screen = Robolectric.buildActivity(RiskControlActivity.class, started).setup().get();
        // The screen opens with a dialog whose message is the risk tips string. Confirming it
        // brings up the phone sheet.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.risk_control_tips),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PhoneAuthDialog sheet = find(screen, PhoneAuthDialog.class);
        View view = sheet.requireView();
        EditText phone = view.findViewById(R.id.edit_phone_login_phone_num);
        // The phone field is filled from the server with the bound number masked, keeping the
        // first three and last four digits. It stays disabled, so the code can only go to the
        // bound phone.
        idleUntil(() -> "138****1234".equals(phone.getText().toString()));
        assertFalse(phone.isEnabled());

        click(view.findViewById(R.id.check_phone_count_down));
        // Both the code the endpoints issued and the sheet's request id must exist before the code
        // is entered and submitted.
        idleUntil(() -> !endpoints.lastCode().isEmpty() && !sheet.getRequestId().isEmpty());
        ((EditText) view.findViewById(R.id.edit_phone_login_verify_code)).setText(endpoints.lastCode());
        click(view.findViewById(R.id.btnAuthNext));
        // The screen finishing and the endpoints marking r-sms as passed together show that the
        // block was lifted.
        idleUntil(screen::isFinishing);
        assertTrue(endpoints.passed("r-sms"));
    }

    @Test
    public void aCodeAnsweredAfterASecondIsTextedOnce() {
        endpoints.addRisk("r-sms", 5005, "13800001234");
        RiskControlActivity screen = open("sms", "r-sms");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhoneAuthDialog sheet = find(screen, PhoneAuthDialog.class);
        View view = sheet.requireView();
        // Waits until the masked phone is filled in at its full 11 characters before asking for a
        // code.
        idleUntil(() -> ((EditText) view.findViewById(R.id.edit_phone_login_phone_num)).length() == 11);

        click(view.findViewById(R.id.check_phone_count_down));
        // the answer is handled a second after the tap
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        idleUntil(() -> !sheet.getRequestId().isEmpty());
        ((EditText) view.findViewById(R.id.edit_phone_login_verify_code)).setText(endpoints.lastCode());
        click(view.findViewById(R.id.btnAuthNext));
        idleUntil(screen::isFinishing);
        // Exactly one phone_code request may reach the server, so the late answer must not cause
        // the code to be sent again.
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith("/api/cert/phone_code")).count());
    }

    @Test
    public void theRealNameCheckOfTheLoggedInUserGetsItsFaceCheckTicket() {
        endpoints.addRisk("r-cert", 5005, null);
        LoginResultModel user = new LoginResultModel();
        user.uid = 5005;
        user.session = "s5005";
        // The real-name path needs user 5005 to be logged in. The finally block logs out so that
        // later tests start logged out.
        LoginManager.getInstance().login(user);
        try {
            RiskControlActivity screen = open("cert", "r-cert");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the tips for the cert type starts the real-name activity, which is built
            // here from that intent.
            Intent started = shadowOf(screen).getNextStartedActivity();
            RealNameAuthActivity realName = Robolectric.buildActivity(RealNameAuthActivity.class, started).setup().get();
            ((EditText) realName.findViewById(R.id.etRealName)).setText("张三");
            ((EditText) realName.findViewById(R.id.etIdCode)).setText("110101199003071233");
            realName.findViewById(R.id.btnAuthNext).performClick();
            // The ticket is issued, so the face check is asked for; the stand-in has none.
            idleUntil(() -> "此设备不支持人脸核身".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(LoginManager.getInstance().isLoggedIn());
        } finally {
            LoginManager.getInstance().logout();
        }
    }

    @Test
    public void forbidShowsTheBlockOnlyAndAWrongIdNumberIsRefused() {
        RiskControlActivity screen = open("forbid", "r-forbid");
        shadowOf(Looper.getMainLooper()).idle();
        // For the forbid type no check is offered, and the blocked dialog's text names user 5005.
        Fragment blocked = find(screen, RiskControlActivity.BlockedDialog.class);
        TextView content = blocked.requireView().findViewById(R.id.txt_content);
        assertTrue(content.getText().toString().contains("5005"));

        // The real-name activity is opened directly with its own extras, riskId and userId,
        // instead of through the forbid screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameAuthActivity.class);
        intent.putExtra("riskId", "r-cert");
        intent.putExtra("userId", "5005");
        RealNameAuthActivity realName = Robolectric.buildActivity(RealNameAuthActivity.class, intent).setup().get();
        ((EditText) realName.findViewById(R.id.etRealName)).setText("张三");
        ((EditText) realName.findViewById(R.id.etIdCode)).setText("110101199003071234");
        realName.findViewById(R.id.btnAuthNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("身份证号错误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/api/cert/")));
    }
}
