/*
 * Robolectric test of DiscoverFilterDialog, with a local ApiServer as the host. setUp stores the
 * stub's base URL, without its trailing slash, as both HostConfig hosts, and tearDown nulls them
 * again. The single test opens the sheet with gender 0, searches an unknown uid and then a stub
 * user, and finally picks male. Between clicks it advances the main looper's clock.
 */
package com.galleza.soulmatch.discover;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;
import app.serviceinfo.HostConfig;
import kotlin.Unit;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover filter sheet: picking a gender hands it to the caller and closes the sheet; a uid
 * search asks the server and opens that user's profile, or says the user does not exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverFilterDialogTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        // baseUrl ends with a slash, so the last character is cut before the URL is stored as the
        // host.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host;
    }

    @After
    public void tearDown() {
        server.stop();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the click guard's interval pass. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void genderGoesToTheCallerAndAUidSearchOpensTheProfile() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        // The callback records each gender handed back. Unit is what a Kotlin function type needs
        // as a return value when called from Java.
        DiscoverFilterDialog dialog = new DiscoverFilterDialog(activity, 0, g -> {
            picked.add(g);
            return Unit.INSTANCE;
        });
        dialog.show();
        idle();
        CheckBox female = dialog.parent.findViewById(R.id.checkFemale);
        // Opened with gender 0, the sheet shows the female box checked.
        assertTrue(female.isChecked());

        EditText uid = dialog.parent.findViewById(R.id.searchUid);
        TextView error = dialog.parent.findViewById(R.id.searchError);
        // 99999 is not among the stub's users, so the search shows the error text and starts
        // nothing.
        uid.setText("99999");
        dialog.parent.findViewById(R.id.searchButton).performClick();
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("搜索用户不存在", error.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A real uid: the fourth user the stub serves.
        int id = server.homeTabs().users().get(3).id;
        uid.setText(String.valueOf(id));
        pause();
        dialog.parent.findViewById(R.id.searchButton).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galleza.soulmatch.UserInfoActivity", profile.getComponent().getClassName());
        // The profile screen receives the searched uid under user_id.
        assertEquals(id, profile.getIntExtra("user_id", 0));

        pause();
        // Clicking male after the guard interval hands 1 to the callback and leaves the male box
        // checked.
        dialog.parent.findViewById(R.id.checkMale).performClick();
        idle();
        assertEquals(List.of(1), picked);
        assertTrue(((CheckBox) dialog.parent.findViewById(R.id.checkMale)).isChecked());
    }
}
