/*
 * Robolectric test of the notice list, logged in as uid 500. It adds a post by 500, a like from
 * 501, a comment from 502 and a like from 500 itself, then opens the notice activity and reads its
 * rows. setUp builds a new server and login and tearDown closes them, so each test starts from a
 * fresh server.
 */
package com.galleza.soulmatch.timeline;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.TimelineNotifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice list shows, newest first, who liked and who commented on my posts. */
@RunWith(RobolectricTestRunner.class)
public class TimelineNotifyActivityTest {
    private TimelineServer stub;

    @Before
    public void setUp() throws Exception {
        // Logging in as 500 makes every post below my post, so my own like further down must
        // produce no notice.
        stub = new TimelineServer(500);
        // The nick stored for 501 is the one the like row has to show.
        stub.server.users().put(501, "小林", 1, "1999-01-01", "");
        stub.server.users().put(502, "阿杰", 1, "1999-01-01", "");
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void likesAndCommentsOnMyPostsAreListedNewestFirst() throws Exception {
        String postId = stub.server.timeline().addPost(500, "周末去爬山");
        stub.postAs(501, "api/post/like", "{\"post_id\":\"" + postId + "\",\"create_uid\":500}");
        stub.postAs(502, "api/post/comment/create", "{\"post_id\":\"" + postId + "\",\"post_uid\":500,\"comment_id\":\"\",\"content\":{\"text\":\"带上我\",\"reply\":{\"uid\":0,\"nick\":\"\"}}}");
        // my own like is no notice
        stub.postAs(500, "api/post/like", "{\"post_id\":\"" + postId + "\",\"create_uid\":500}");

        TimelineNotifyActivity activity = Robolectric.buildActivity(TimelineNotifyActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.timelineNotifyRecyclerView);
        // A count of 2 shows that the own like was left out. The second holder must also exist, so
        // both rows are laid out before they are read.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        // The comment was made after the like, so newest-first puts it at position 0.
        TextView comment = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timelineNotifyComment);
        assertEquals("带上我", comment.getText().toString());
        TextView liker = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.timelineNotifyName);
        assertEquals("小林", liker.getText().toString());
    }
}
