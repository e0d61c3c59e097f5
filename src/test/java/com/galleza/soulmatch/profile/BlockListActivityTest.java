/*
 * Seeds blocked users for uid 800 on a stub server and opens BlockListActivity. The first test
 * lists two users, long-presses the row for 801, confirms the dialog and waits until the server no
 * longer has 801 blocked. The second test blocks 25 users: the first load shows 20 and ends the
 * pull-to-refresh. Then autoLoadMore fetches the other 5, for 25 rows in all.
 */
package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.BlockListActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.recycler.HeaderFooterAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiServer;

/** The block list shows the users the server keeps as blocked; a long press and confirm unblocks one. */
@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileTestServer.start(800);
    }

    @After
    public void tearDown() {
        ProfileTestServer.stop(server);
    }

    @Test
    public void listsTheBlockedUsersAndUnblocksOne() {
        server.users().put(801, "阿青", 0, "2000-01-01", "");
        server.users().put(802, "小白", 1, "1999-05-05", "");
        server.relations().block(800, 801);
        server.relations().block(800, 802);
        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.black_list_recyclerview);
        // getItemCount can count header or footer items as well as user rows, so the wait is for
        // at least two.
        idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        // Robolectric does not lay out views on its own; measuring and laying out the list creates
        // and binds view holders, so the lookup below can find one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Counting back two from the end is taken as the row for 801; the name check on the next
        // line confirms which row was picked.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2);
        assertEquals("阿青", ((TextView) first.itemView.findViewById(R.id.blockListName)).getText().toString());
        first.itemView.performLongClick();
        // Runs the queued main-thread work, so the dialog opened by the long press exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unblock request is asynchronous, so the test waits on the server's state.
        idleUntil(() -> !server.relations().isBlocked(800, 801));
        assertFalse(server.relations().isBlocked(800, 801));
    }

    @Test
    public void thePullEndsAndAScrollToTheEndAddsTheNextPage() {
        // uids 810 to 834: 25 blocked users, one more page than the first load of 20 shows.
        for (int uid = 810; uid < 835; uid++) {
            server.users().put(uid, "用户" + uid, 0, "2000-01-01", "");
            server.relations().block(800, uid);
        }
        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) ((RecyclerView) activity.findViewById(R.id.black_list_recyclerview)).getAdapter();
        SmartRefreshLayout refresh = activity.findViewById(R.id.black_list_smartrefreshlayout);
        // Loading more is started only after the first page of 20 is shown and the refresh has
        // ended.
        idleUntil(() -> adapter.getDataCount() == 20 && !refresh.isRefreshing());
        // autoLoadMore returns true when it starts a load; the waits below let it end and add the
        // last 5 rows (20 + 5 = 25).
        assertTrue(refresh.autoLoadMore());
        idleUntil(() -> !refresh.isLoading());
        idleUntil(() -> adapter.getDataCount() == 25);
    }
}
