/*
 * Checks that the not-enough-money path shows the charge dialog, filled from the wallet endpoints
 * of an ApiServer that setUp starts and wires to Retrofit and tearDown stops. The test calls
 * doNotHaveEnoughMoney on a bare activity and waits for the dialog fragment under its class-name
 * tag. It then waits for three options and the balance, and lays the list out so it can read the
 * first two rows.
 */
package com.galleza.soulmatch.user.charge;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContext;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.GlobalUtilKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubs.api.ApiServer;
import stubs.api.WalletEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserChargeDialogTest {
    private ApiServer server;
    private final WalletEndpoints wallet = new WalletEndpoints();

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        wallet.install(server);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notEnoughMoneyOpensTheChargeDialogWithTheServersOptions() {
        // A balance of 25 is the value that gold_count must reach.
        wallet.setWallet(25, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        GlobalUtilKt.doNotHaveEnoughMoney(activity, "7", "");
        // The dialog is looked up by its class name used as the tag. It appears asynchronously, so
        // the lookup is polled before it is used.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(UserChargeDialog.class.getName()) != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(UserChargeDialog.class.getName());
        RecyclerView list = dialog.requireView().findViewById(R.id.charge_list);
        TextView balance = dialog.requireView().findViewById(R.id.gold_count);
        // The dialog's list and balance fill after the server answers, so both are polled
        // together.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && "25".contentEquals(balance.getText()));

        // the 6-yuan option (600 fen) is preselected
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        TextView first = list.getChildAt(0).findViewById(R.id.value_count);
        TextView second = list.getChildAt(1).findViewById(R.id.charge_profit);
        assertEquals("6元", first.getText().toString());
        // The first row's selected state is the visible sign that it is preselected.
        assertTrue(list.getChildAt(0).isSelected());
        // The profit text is read from the second row, not from the first row checked above.
        assertEquals("送30钻石", second.getText().toString());
    }
}
