/*
 * Robolectric tests of the post page, logged in as uid 600 and viewing a post by 500. Each test
 * adds the post on the stub server, opens the activity with an intent built around that post id,
 * and then drives the comment box or the like icon. It then waits with idleUntil until the
 * server's stored post and the page both show the result. The third test also reads the post saved
 * to the user repository after the activity stops, and it is skipped where ObjectBox cannot load.
 */
package com.galleza.soulmatch.timeline;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.TimelinePostActivity;
import com.galleza.soulmatch.bean.TimelinePost;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.galleza.soulmatch.family.FamilyServerRule;
import com.galleza.soulmatch.repository.entity.UserTimelineEntity;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.api.TimelineEndpoints;

/** The post page: comments come from the server, a comment and a reply go to it, and so does a like. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TimelinePostActivityTest {
    private TimelineServer stub;
    private TimelineEndpoints timeline;

    @Before
    public void setUp() throws Exception {
        // These give the server profiles for the poster 500, the other commenter 501 and me, 600.
        stub = new TimelineServer(600);
        timeline = stub.server.timeline();
        stub.server.users().put(500, "阿花", 0, "2000-01-01", "");
        stub.server.users().put(501, "小林", 1, "1999-01-01", "");
        stub.server.users().put(600, "我", 1, "1998-01-01", "");
    }

    @After
    public void tearDown() {
        stub.close();
    }

    private TimelinePostActivity open(String postId) {
        return Robolectric.buildActivity(TimelinePostActivity.class, intent(postId)).setup().visible().get();
    }

    private static Intent intent(String postId) {
        // Only the post id and poster uid 500 carry meaning here. Every count is zero and the
        // content is the default, so the comments and likes the test sees come from what the page
        // loads by post id.
        TimelinePostBean bean = new TimelinePostBean(postId, TimelinePostBean.Companion.createDefault().getContent(), 500, 0, 0, 0, 0, 0, 0, "");
        UserModel poster = new UserModel();
        poster.id = 500;
        TimelinePost post = new TimelinePost(bean, poster, 0);
        return new Intent(RuntimeEnvironment.getApplication(), TimelinePostActivity.class).putExtra("extra_post", post);
    }

    /**
     * This reads the text of view id in the holder at position. The holder must already be laid
     * out, which is why callers first wait for findViewHolderForAdapterPosition to be non-null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * This types the text and fires the send IME action, as the keyboard's send key would; no
     * button is clicked.
     */
    private static void send(EditText input, String text) {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void aCommentAndAReplyToAnotherUsersCommentReachTheServer() throws Exception {
        String postId = timeline.addPost(500, "今天天气不错");
        // 小林 comments first through another client, with the reply fields left empty, so the page
        // has to load this comment from the server when it opens.
        stub.postAs(501, "api/post/comment/create", "{\"post_id\":\"" + postId + "\",\"post_uid\":500,\"comment_id\":\"\",\"content\":{\"text\":\"同感\",\"reply\":{\"uid\":0,\"nick\":\"\"}}}");

        TimelinePostActivity activity = open(postId);
        RecyclerView list = activity.findViewById(R.id.post_list);
        // media row, post text, comment header, then 小林's comment
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("同感", text(list, 3, R.id.comment_content));

        EditText input = activity.findViewById(R.id.comment_input_text);
        send(input, "我也觉得");
        // The wait is on the server first: two stored comments means mine reached it.
        idleUntil(() -> timeline.post(postId).comments.size() == 2);
        // the insert is laid out on a later frame than the one that counts it
        idleUntil(() -> list.getAdapter().getItemCount() == 5 && !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(4) != null);
        // Position 3 now holds my comment, so the new comment was put above 小林's, at the top of
        // the comments.
        assertEquals("我也觉得", text(list, 3, R.id.comment_content));

        // tapping 小林's comment (now below mine) makes the next comment a reply to 小林
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // When the hint changes to the reply form with 小林's nick, the tap has been taken as
        // choosing a reply target.
        idleUntil(() -> "回复：小林".equals(String.valueOf(input.getHint())));
        send(input, "哈哈");
        idleUntil(() -> timeline.post(postId).comments.size() == 3);
        List<JsonObject> comments = timeline.post(postId).comments;
        // The third stored comment is the reply. Its content holds the text, and under reply it
        // holds 小林's uid 501.
        JsonObject reply = comments.get(2).getAsJsonObject("content");
        assertEquals("哈哈", reply.get("text").getAsString());
        assertEquals(501, reply.getAsJsonObject("reply").get("uid").getAsInt());
        // The second stored comment is mine, recorded with the logged-in uid 600 in its user_info.
        assertEquals(600, comments.get(1).getAsJsonObject("user_info").get("uid").getAsInt());
        // Six rows are the media row, the text, the header and three comments. The count view is
        // read only after the list has settled.
        idleUntil(() -> list.getAdapter().getItemCount() == 6 && !list.hasPendingAdapterUpdates());
        assertEquals("3", ((TextView) activity.findViewById(R.id.comment_count)).getText().toString());
    }

    @Test
    public void aLikeIsSentAndCountedOnlyOnceTheServerTookIt() {
        String postId = timeline.addPost(500, "看海");
        TimelinePostActivity activity = open(postId);
        TextView count = activity.findViewById(R.id.like_count);
        // The count must first show the server's zero, so the later 1 comes from the click.
        idleUntil(() -> "0".contentEquals(count.getText()));

        activity.findViewById(R.id.like_icon).performClick();
        idleUntil(() -> "1".contentEquals(count.getText()));
        // After the count shows 1, the server must hold exactly one liker, uid 600.
        assertEquals(1, timeline.post(postId).likers.size());
        assertEquals(true, timeline.post(postId).likers.contains(600));
    }

    @Test
    public void myCommentIsCountedInThePostSavedWhenILeave() {
        // The test is skipped rather than failed where ObjectBox cannot load, since the saved post
        // lives in the user store.
        Assume.assumeTrue("the post is saved in the user store", FamilyServerRule.objectBoxLoads());
        String postId = timeline.addPost(500, "晚霞");
        ActivityController<TimelinePostActivity> controller = Robolectric.buildActivity(TimelinePostActivity.class, intent(postId));
        TimelinePostActivity activity = controller.setup().visible().get();
        // Three rows (media, text, header) means the post has loaded before a comment is sent.
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.post_list)).getAdapter().getItemCount() >= 3);
        send(activity.findViewById(R.id.comment_input_text), "真美");
        // getDirty must turn true before the lifecycle moves on, so the comment has been taken
        // before leaving.
        idleUntil(activity::getDirty);
        controller.pause().stop();
        idleUntil(() -> {
            // This scans the entries stored for the poster, 500, for this post id. It passes only
            // when that entry's comment count is 1, and a missing entry keeps the wait going.
            for (UserTimelineEntity saved : UserModelRepositoryGlue.getInstance(500).getRepository().getTimelineRepository().listEntries(500)) {
                if (postId.equals(saved.getPostId())) return saved.getCommentNum() == 1;
            }
            return false;
        });
    }
}
