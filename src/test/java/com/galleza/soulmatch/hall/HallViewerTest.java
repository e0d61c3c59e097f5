/*
 * Logs a viewer in through LoginManager against a stub server that StartupHosts points the app at,
 * then checks that the Hall's cards show each woman's nick and age. The server is started once for
 * the class. stopServer logs out, stops the server and restores the hosts, in that order.
 */
package com.galleza.soulmatch.hall;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.StartupHosts;
import com.galleza.soulmatch.R;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;

import app.login.LoginManager;
import stubs.api.ApiServer;
import stubs.api.HomeTabsApi;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Hall as the app asks for it (the viewer's uid in every request): a signed-up viewer's Hall. */
@RunWith(RobolectricTestRunner.class)
public class HallViewerTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        LoginManager.getInstance().logout();
        server.stop();
        StartupHosts.restore();
    }

    @Test
    public void aSignedUpManSeesTheWomenWithTheirAge() {
        // Waits until the app's startup hosts resolve to this server before any user data or
        // request is set up.
        StartupHosts.await(server);
        // The viewer is added to the server with gender value 1 under the same uid that the login
        // below uses, with a session string built from that uid.
        server.users().put(70000, "阿明", 1, "1995-01-01", "");
        LoginResultModel login = new LoginResultModel();
        login.uid = 70000;
        login.session = "session-70000";
        LoginManager.getInstance().login(login);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HallFragment()).commitNow();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // the banner row, then the 20 women of the server's 40 users
        idleUntil(() -> grid.getAdapter().getItemCount() == 21);
        grid.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is the first card after the banner, and it should show the server's first
        // listed woman.
        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(1);
        HomeTabsApi.User woman = server.homeTabs().users().get(0);
        assertEquals(woman.nick, ((TextView) card.itemView.findViewById(R.id.txtName)).getText().toString());
        // Computes full years from birth to today, the way the card should. For example, a
        // birthday one day after today's month and day, 25 years back, gives 24.
        int age = Period.between(LocalDate.parse(woman.birth), LocalDate.now()).getYears();
        // The info text is the age followed by a fixed suffix, with no space between them.
        assertEquals(age + "岁", ((TextView) card.itemView.findViewById(R.id.txtInfo)).getText().toString());
    }
}
