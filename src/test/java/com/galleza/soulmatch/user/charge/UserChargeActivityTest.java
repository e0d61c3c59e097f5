/*
 * Runs the charge flow against an ApiServer that carries the wallet endpoints. setUp starts a new
 * server for each test, installs the endpoints on it and points the app context and Retrofit at
 * it, and tearDown stops it. The test hands the charge URI to ChargeRoute from a bare activity and
 * opens the UserChargeActivity that the route started. It waits for the options and the balance,
 * picks Alipay and charges, and then reads the wallet's recorded orders and status reports.
 */
package com.galleza.soulmatch.user.charge;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContext;
import app.route.ChargeRoute;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.api.ApiServer;
import stubs.api.WalletEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charge route opens the charge screen with the server's options; buying one with Alipay makes
 * an order, and the payment client (a stand-in that never pays) leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserChargeActivityTest {
    private ApiServer server;
    /**
     * Shared by setUp and the test: it serves the wallet set by setWallet and keeps the orders and
     * status reports the screen sends, which the test reads at its end.
     */
    private final WalletEndpoints wallet = new WalletEndpoints();

    @Before
    public void setUp() throws Exception {
        // Set first, so any code that reaches the application through AppContext sees the
        // Robolectric application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        wallet.install(server);
        // The APP_HOST key is mapped to this server's base URL, so Retrofit requests reach the
        // server started above.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        // Stopping the server keeps the next test's new server and endpoint state apart from this
        // one.
        server.stop();
    }

    @Test
    public void theChargeRouteListsTheOptionsAndAnAlipayPurchaseStaysUnpaid() {
        // A balance of 25 is what the gold_count view must show later, before and after the unpaid
        // purchase.
        wallet.setWallet(25, true);
        Application app = RuntimeEnvironment.getApplication();
        // A bare activity exists only to receive the route's startActivity call, so the charge
        // intent can be read off its shadow.
        AppCompatActivity router = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // handle starts an activity from the router rather than returning one, so the result is
        // taken from getNextStartedActivity below.
        new ChargeRoute().handle(router, Uri.parse("localmeet://route?pname=charge&from=mine"), null, new MutableLiveData<>());
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(UserChargeActivity.class.getName(), next.getComponent().getClassName());

        // Building from the route's own intent keeps whatever extras the route put in.
        UserChargeActivity activity = Robolectric.buildActivity(UserChargeActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.charge_list);
        TextView balance = activity.findViewById(R.id.gold_count);
        // Polls until the adapter exists, holds exactly three options and the balance reads 25.
        // contentEquals compares the CharSequence without converting it.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && "25".contentEquals(balance.getText()));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // The package manager now reports this package as installed before the Alipay option is
        // tapped.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        activity.findViewById(R.id.charge_type_alipay).performClick();
        // Alipay is chosen before charge is tapped, because the order's manner is asserted as
        // alipay.
        activity.findViewById(R.id.charge).performClick();
        // The toast marks the point where the payment ended without paying, so by then the order
        // request has gone out.
        idleUntil(() -> "用户中途取消支付".equals(ShadowToast.getTextOfLatestToast()));

        // the 6-yuan option (preselected) was ordered; nothing was paid or reported as paid
        assertEquals(1, wallet.orders().size());
        // Exactly one order, with chargeId 1, which is the option that was preselected.
        assertEquals(1, wallet.orders().get(0).chargeId);
        assertEquals("alipay", wallet.orders().get(0).manner);
        // No status report and an unchanged 25 mean nothing was recorded as paid.
        assertTrue(wallet.statusReports().isEmpty());
        assertEquals("25", balance.getText().toString());
    }
}
