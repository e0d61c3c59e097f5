/*
 * Tests family search and its saved history under FamilyServerRule as user 700. Each search types
 * a keyword, clicks the search action and polls the result RecyclerView. Name matches, an id match
 * and an unmatched keyword are tried in turn, with a one-second idle between searches for the
 * click guard. The second case searches once, opens a fresh screen to read the history back,
 * clears it, and collects uncaught exceptions from any thread so that work ending off the main
 * thread can be checked.
 */
package com.galleza.soulmatch.family.search;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.family.FamilyServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Searching by name lists the families whose name holds the keyword, by id the one family; the
 * keyword goes into the history, and a keyword nothing matches shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilySearchActivityTest {

    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    @Test
    public void searchListsTheMatchingFamilies() {
        // Two of the three names contain 星, so searching for it lists families 1 and 3 but not 2.
        rule.server.family().addFamily(1, 701, "星河家族", "一起玩", 0, 0, 0);
        rule.server.family().addFamily(2, 702, "晚风", "欢迎", 0, 0, 0);
        rule.server.family().addFamily(3, 703, "星光", "", 0, 0, 0);
        FamilySearchActivity screen = Robolectric.buildActivity(FamilySearchActivity.class).setup().visible().get();
        // Nothing is typed until the search button has its listener.
        idleUntil(() -> screen.findViewById(R.id.searchAction).hasOnClickListeners());
        RecyclerView results = screen.findViewById(R.id.searchResultList);

        ((EditText) screen.findViewById(R.id.searchKeyword)).setText("星");
        screen.findViewById(R.id.searchAction).performClick();
        idleUntil(() -> results.getChildCount() == 2);
        assertEquals("星河家族", ((TextView) results.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The second row is family 3, whose value field shows its id.
        assertEquals("家族ID：3", ((TextView) results.getChildAt(1).findViewById(R.id.value)).getText().toString());
        RecyclerView history = screen.findViewById(R.id.searchHistoryList);
        // One search has been made, so the history holds one keyword.
        assertEquals(1, history.getAdapter().getItemCount());

        // past the click guard
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) screen.findViewById(R.id.searchKeyword)).setText("2");
        // No name here contains 2, so the single result 晚风 must come from an id match.
        screen.findViewById(R.id.searchAction).performClick();
        idleUntil(() -> results.getChildCount() == 1
                && "晚风".contentEquals(((TextView) results.getChildAt(0).findViewById(R.id.name)).getText()));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) screen.findViewById(R.id.searchKeyword)).setText("无此家族");
        screen.findViewById(R.id.searchAction).performClick();
        // A keyword matching nothing shows the empty view and leaves the adapter with zero items.
        idleUntil(() -> screen.findViewById(R.id.searchResultEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    /**
     * The history is written and read by jobs attached to the screen; they end on worker threads
     * without an uncaught exception, and the next visit lists the keyword.
     */
    @Test
    public void theKeywordIsKeptForTheNextVisitWithoutACrash() throws Exception {
        // A thread-safe list, since the handler may be called from worker threads.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches exceptions on any thread; finally restores the previous one
        // so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            rule.server.family().addFamily(1, 701, "星河家族", "一起玩", 0, 0, 0);
            FamilySearchActivity screen = Robolectric.buildActivity(FamilySearchActivity.class).setup().visible().get();
            idleUntil(() -> screen.findViewById(R.id.searchAction).hasOnClickListeners());
            ((EditText) screen.findViewById(R.id.searchKeyword)).setText("星河");
            screen.findViewById(R.id.searchAction).performClick();
            RecyclerView results = screen.findViewById(R.id.searchResultList);
            idleUntil(() -> results.getChildCount() == 1);

            // A second screen reads the history afresh; both one adapter item and one laid-out
            // child are awaited before the text is read.
            FamilySearchActivity next = Robolectric.buildActivity(FamilySearchActivity.class).setup().visible().get();
            RecyclerView history = next.findViewById(R.id.searchHistoryList);
            idleUntil(() -> history.getAdapter().getItemCount() == 1 && history.getChildCount() == 1);
            assertEquals("星河", ((TextView) history.getChildAt(0)).getText().toString());
            // The clean button sits behind the click guard, so a second passes first.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next.findViewById(R.id.searchCleanHistory).performClick();
            idleUntil(() -> history.getAdapter().getItemCount() == 0);
            // the jobs' completion runs on their worker threads after the result is handed on
            Thread.sleep(300);
            // The main looper is drained after the sleep, so callbacks the workers posted also run
            // before the check.
            ShadowLooper.idleMainLooper();
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
