/*
 * Opens SearchUserDialog on a bare activity, with HostConfig pointed at an ApiServer whose
 * home-tab users serve as the search data. The test counts the users whose nick contains the
 * keyword, types the keyword and lets a second of looper time pass so that the pause in typing
 * triggers the search. It then waits for the list to hold those users plus a footer. A keyboard
 * search action stores the keyword under a history key tied to the uid, and tapping the first row
 * starts the profile activity for that row's uid.
 */
package com.galleza.soulmatch.search;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.quavatro.cyvozo.mechanism.config.Pickles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.context.AppContext;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.HomeTabsApi;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search users: typing a keyword searches once typing pauses and lists the server's matching users;
 * a search from the keyboard is kept in the history; a result opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchUserDialogTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Fresco is initialised before the dialog is built, ahead of any image views in the result
        // rows.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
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

    @Test
    public void aKeywordListsTheMatchingUsersAndAResultOpensTheProfile() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchUserDialog dialog = new SearchUserDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        String keyword = "女生1";
        int matching = 0;
        // The expected count comes from the server's own seeded users, so the test follows
        // whatever data the server holds.
        for (HomeTabsApi.User u : server.homeTabs().users()) if (u.nick.contains(keyword)) matching++;
        EditText input = dialog.parent.findViewById(R.id.search_keyword);
        input.setText(keyword);
        // One second of main-looper time covers the pause after typing that the search waits for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView results = dialog.parent.findViewById(R.id.search_user_list);
        // the users, then the "no more" footer
        int expected = matching + 1;
        idleUntil(() -> results.getAdapter().getItemCount() == expected);

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The history key ends with the current uid, which keeps different users' histories apart.
        // The wait expects the stored string to be exactly the keyword.
        String historyKey = "search_user_history_" + app.login.UserManager.ins().getUid();
        idleUntil(() -> Pickles.getDefaultPickle().getString(historyKey, "").equals(keyword));

        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind its rows,
        // so findViewHolderForAdapterPosition can return the first one.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = results.findViewHolderForAdapterPosition(0);
        String uid = ((TextView) first.itemView.findViewById(R.id.search_user_item_uid)).getText().toString();
        first.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galleza.soulmatch.UserInfoActivity", profile.getComponent().getClassName());
        // The row's uid text may have other text around the number, so the intent's user_id is
        // checked by containment.
        assertTrue(uid.contains(String.valueOf(profile.getIntExtra("user_id", 0))));
    }
}
