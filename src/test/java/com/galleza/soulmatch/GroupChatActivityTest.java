/*
 * Drives the group chat screen end to end against a stub HTTP API and a stub long-connection
 * socket, both provided by ConnectedUserRule. Most tests seed group 1 on the API and open the
 * screen through open(), which routes from a bare activity and builds whatever activity the route
 * started. They then wait until the chat's view model has a message strategy before typing,
 * tapping or pushing. text() and tips() build message content JSON, holder() forces a layout pass
 * so rows exist, and memberList() finds the member dialog's list. The gift receiver helpers are
 * borrowed from FamilyGroupChatActivityTest.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.view_holder.GroupChatTextInVH;
import com.galleza.soulmatch.view_holder.GroupChatTextOutVH;
import com.galleza.soulmatch.view_holder.GroupChatTipsVH;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;
import stubs.api.WalletEndpoints;
import stubs.socket.SocketStubServer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public group chat: the groupchat route opens it with the group's history, each message in
 * the holder of its type; a typed text reaches the server and a message the server pushes over the
 * long connection shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatActivityTest {
    /**
     * The signed-in user the rule connects as; pushes below are addressed to this id.
     */
    private static final int ME = 52001;
    /**
     * A second registered user who writes history, joins the group, receives gifts and is
     * mentioned.
     */
    private static final int OTHER = 52002;
    @Rule
    public final ConnectedUserRule servers = new ConnectedUserRule(ME, api -> {
        api.users().put(ME, "Me", 1, "1995-01-01", "");
        api.users().put(OTHER, "Lily", 0, "1998-02-03", "");
    });
    private ApiServer api;
    private SocketStubServer socket;

    @Before
    public void setUp() {
        // Copies the rule's servers into fields so the tests can write api and socket directly.
        api = servers.api;
        socket = servers.socket;
    }

    /**
     * Builds content of the form {"text_content":{"content":text,"highlights":[]}}. With message
     * type 1, it becomes an ordinary text message.
     */
    static JsonObject text(String text) {
        JsonObject t = new JsonObject();
        t.addProperty("content", text);
        t.add("highlights", new JsonArray());
        JsonObject c = new JsonObject();
        c.add("text_content", t);
        return c;
    }

    static JsonObject tips(String text) {
        JsonObject c = new JsonObject();
        // Reuses text()'s inner object under "tips_content". It is paired with type 14 and sender
        // 0, which makes a system tip row.
        c.add("tips_content", text(text).get("text_content"));
        return c;
    }

    /** Routes to group 1 and starts the chat screen the route asked for. */
    static GroupChatActivity open() {
        // A bare activity only serves as the context the router starts the chat from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The live_id=1 query names group 1, the group every test seeds and reads back.
        RouterComponent.Companion.router(from, "localmeet://app?pname=groupchat&live_id=1", false);
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike the peek above. The chat
        // is then built from that intent so it carries the route's extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so the views can take clicks and have a size.
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().visible().get();
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // No frame is drawn under Robolectric, so without this measure and layout the recycler
        // view binds no holders and the lookup returns null. Measuring with spec 0 is UNSPECIFIED,
        // and the layout then gives it a 1080 by 1920 box.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theRouteOpensTheGroupWithItsHistoryInTheHolderOfEachType() {
        api.groupChat().addMessage(1, OTHER, 1, text("大家好"));
        // Sender 0 with type 14 stores a tip rather than a user message, so the two rows need
        // different holder classes.
        api.groupChat().addMessage(1, 0, 14, tips("欢迎来到群聊"));
        GroupChatActivity chat = open();
        assertEquals("公开群聊", ((TextView) chat.findViewById(R.id.groupChatName)).getText().toString());

        RecyclerView list = chat.findViewById(R.id.groupChatContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        idleUntil(() -> holder(list, 1) != null);
        // A text from another user gets the incoming holder; the tip at position 1 gets its own
        // tips holder.
        assertEquals(GroupChatTextInVH.class, holder(list, 0).getClass());
        assertEquals(GroupChatTipsVH.class, holder(list, 1).getClass());
        // The text is bound after the holder exists, so the test waits for it rather than reading
        // it once.
        idleUntil(() -> "大家好".equals(((TextView) holder(list, 0).itemView.findViewById(R.id.groupChatTexts)).getText().toString()));
    }

    @Test
    public void typingAtPicksAMemberWhoseMentionGoesWithTheTextAndTheMemberListOpensProfiles() throws Exception {
        // the other user has joined the group
        java.net.HttpURLConnection join = (java.net.HttpURLConnection) new java.net.URL(
                api.baseUrl() + "api/chatgroup/jr_check?liveid=1&uid=" + OTHER).openConnection();
        // Joining over the real endpoint makes the other user a group member, so the @ picker has
        // exactly one entry to show.
        assertEquals(200, join.getResponseCode());
        GroupChatActivity chat = open();
        idleUntil(() -> chat.getChatViewModel().getMessageStrategy() != null);

        EditText input = chat.findViewById(R.id.groupChatText);
        input.setText("你好");
        // Appending "@" with the cursor at the end is what opens the member picker. The earlier
        // "你好" checks that the mention is added after existing text, not in place of it.
        input.append("@");
        input.setSelection(input.length());
        RecyclerView members = memberList(chat);
        idleUntil(() -> members.getAdapter().getItemCount() == 1 && holder(members, 0) != null);
        holder(members, 0).itemView.performClick();
        // Picking the member replaces the typed "@" with the name and a trailing space.
        idleUntil(() -> input.getText().toString().equals("你好@Lily "));
        chat.findViewById(R.id.groupChatSubmit).performClick();
        idleUntil(() -> api.groupChat().messages(1).size() == 1);
        // The stored message carries its mentions in content.refs; the first ref must name the
        // picked member.
        JsonObject ref = api.groupChat().messages(1).get(0).getAsJsonObject("content").getAsJsonArray("refs").get(0).getAsJsonObject();
        assertEquals(OTHER, ref.get("uid").getAsInt());

        // the member button lists the same member; a tap opens the profile
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        chat.findViewById(R.id.groupChatMember).performClick();
        RecyclerView list = memberList(chat);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && holder(list, 0) != null);
        holder(list, 0).itemView.performClick();
        idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first (gender 0) page of the member list dialog that is showing now. */
    static RecyclerView memberList(GroupChatActivity chat) {
        // An AtomicReference lets the polling lambda hand out the list, since a lambda cannot
        // assign a local variable.
        java.util.concurrent.atomic.AtomicReference<RecyclerView> found = new java.util.concurrent.atomic.AtomicReference<>();
        idleUntil(() -> {
            for (androidx.fragment.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
                // Only a resumed member list dialog counts, so a closing one from an earlier open
                // is skipped.
                if (!(f instanceof com.galleza.soulmatch.view.GroupChatMemberListDialog) || !f.isResumed()) continue;
                for (androidx.fragment.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                    // The page without a "gender" argument is taken as the first page; if several
                    // match, the last one wins.
                    if (page.getView() != null && page.getArguments() != null && !page.getArguments().containsKey("gender")) {
                        found.set(page.getView().findViewById(R.id.groupChatRecyclerview));
                    }
                }
            }
            // the list opens 300 ms after the tap and wires its pages once its enter animation ends
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Polling ends once a matching list has been found.
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void aTypedTextReachesTheServerAndAPushedMessageShows() {
        GroupChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.groupChatContent);
        idleUntil(() -> chat.getChatViewModel().getMessageStrategy() != null);

        ((EditText) chat.findViewById(R.id.groupChatText)).setText("第一条");
        chat.findViewById(R.id.groupChatSubmit).performClick();
        // The message counts as sent only once the stub server has stored it.
        idleUntil(() -> api.groupChat().messages(1).size() == 1);
        assertEquals("第一条", api.groupChat().messages(1).get(0).getAsJsonObject("content")
                .getAsJsonObject("text_content").get("content").getAsString());
        // My own message is shown with the outgoing holder.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && holder(list, 0) instanceof GroupChatTextOutVH);

        // addMessage returns the stored message, including its server-assigned msgid.
        JsonObject pushed = api.groupChat().addMessage(1, OTHER, 1, text("欢迎新朋友"));
        JsonObject m = new JsonObject();
        m.addProperty("tp", "chatgroup.newmsg");
        m.addProperty("msg", pushed.toString());
        // The socket frame wraps one event whose msg field is the stored message as a JSON string
        // nested inside JSON. liveid "1" and userid ME route it to this chat.
        socket.push(ME, "{\"b\":{\"ev\":\"s.m\"},\"liveid\":\"1\",\"userid\":" + ME + ",\"ms\":[" + m + "]}");
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        List<?> shown = chat.getChatViewModel().getMessages().getValue();
        // The pushed message becomes the second item under the id the server gave it, rather than
        // a copy of the sent one.
        assertEquals(pushed.get("msgid").getAsLong(), ((com.galleza.soulmatch.bean.GroupChatBean) shown.get(1)).getMsgId());
        idleUntil(() -> holder(list, 1) instanceof GroupChatTextInVH);
    }

    @Test
    public void aLongHistoryStacksFromTheEndAndAPhotoPickedWithTheAlbumButtonIsSent() throws Exception {
        // Eleven stored texts make a history long enough to check how the list stacks.
        for (int i = 0; i < 11; i++) api.groupChat().addMessage(1, OTHER, 1, text("第" + i + "条"));
        GroupChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.groupChatContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 11 && chat.getChatViewModel().getMessageStrategy() != null);
        // stackFromEnd makes the list fill from the bottom, so the newest message sits at the edge
        // next to the input.
        assertTrue(((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).getStackFromEnd());

        java.io.File photo = new java.io.File(chat.getCacheDir(), "beach.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // Writes a real 40 by 30 JPEG so the picked URI points at a decodable file.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the screens started so far are one queue; the album's pick comes after them
        while (shadowOf(chat).getNextStartedActivityForResult() != null) { }
        chat.findViewById(R.id.groupChatAlbum).performClick();
        idleUntil(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the pick result as if the user chose the file, with its file URI as the data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        idleUntil(() -> api.groupChat().messages(1).size() == 12);
        // The twelfth stored message is the sent photo, which the server stores as type 2, unlike
        // the type 1 of texts.
        assertEquals(2, api.groupChat().messages(1).get(11).get("type").getAsInt());
    }

    private void join(int uid) throws Exception {
        java.net.HttpURLConnection join = (java.net.HttpURLConnection) new java.net.URL(
                api.baseUrl() + "api/chatgroup/jr_check?liveid=1&uid=" + uid).openConnection();
        // A 200 reply means the stub accepted the member; the tests below rely on it.
        assertEquals(200, join.getResponseCode());
    }

    @Test
    public void theGiftWallsReceiverIsPickedAmongTheGroupsOnlineUsers() throws Exception {
        join(OTHER);
        GroupChatActivity chat = open();
        idleUntil(() -> chat.getChatViewModel().getMessageStrategy() != null);
        // With the other user joined and online, that user is the first receiver offered on page
        // 0.
        assertEquals(OTHER, FamilyGroupChatActivityTest.pickReceiver(chat, 0).get(0).id);
    }

    @Test
    public void theReceiverAndMemberListsEndTheirPullAndTheirLoadMore() throws Exception {
        join(OTHER);
        GroupChatActivity chat = open();
        idleUntil(() -> chat.getChatViewModel().getMessageStrategy() != null);
        // Tapping the selector in the gift wall's top view opens the receiver list that the next
        // line reads.
        chat.findViewById(R.id.giftWallTopView).findViewById(R.id.selectContentLayout).performClick();
        pullAndLoadMore((SmartRefreshLayout) FamilyGroupChatActivityTest.receivers(chat, 0).getParent());
        // One second of main-looper time passes before the member button is tapped, so delayed
        // work from the receiver list runs first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        chat.findViewById(R.id.groupChatMember).performClick();
        // The member list sits two levels inside its refresh layout, whereas the receiver list is
        // a direct child.
        pullAndLoadMore((SmartRefreshLayout) memberList(chat).getParent().getParent());
    }

    /** Pulls, then loads more as after a page that said more follow; each spinner ends with its reply. */
    private static void pullAndLoadMore(SmartRefreshLayout layout) {
        // autoRefresh returns true only if it started a refresh, so the wait below checks that the
        // reply ends it.
        assertTrue(layout.autoRefresh());
        idleUntil(() -> !layout.isRefreshing());
        // Load more is enabled by hand, as after a page that said more follow; otherwise
        // autoLoadMore could not start.
        layout.setEnableLoadMore(true);
        assertTrue(layout.autoLoadMore());
        idleUntil(() -> !layout.isLoading());
    }

    @Test
    public void theAvatarMenuMentionsTheSenderAndTheEmojiButtonOpensThePanel() {
        api.groupChat().addMessage(1, OTHER, 1, text("大家好"));
        GroupChatActivity chat = open();
        idleUntil(() -> chat.getChatViewModel().getMessageStrategy() != null
                && chat.getChatViewModel().getMessages().getValue() != null
                && chat.getChatViewModel().getMessages().getValue().size() == 1);
        // Invokes the avatar click action directly on the one history message, which is from the
        // other user.
        new GroupChatAvatarClickAction(chat).invoke(chat.getChatViewModel().getMessages().getValue().get(0));
        // gift, @, message, profile, 100 ms after the panels close
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null;
        });
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Four entries appear in the menu; position 1 is the @ entry.
        assertEquals(4, menu.getCount());
        menu.performItemClick(null, 1, 1);
        EditText input = chat.findViewById(R.id.groupChatText);
        // Choosing @ puts the sender's mention into the empty input.
        idleUntil(() -> input.getText().toString().equals("@Lily "));

        chat.findViewById(R.id.groupChatEmoji).performClick();
        // the panel takes the keyboard's place 100 ms later
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return chat.findViewById(R.id.groupChatSoftInputLayout).getVisibility() == android.view.View.VISIBLE;
        });
        // The emoji button stays selected while its panel is open.
        assertTrue(chat.findViewById(R.id.groupChatEmoji).isSelected());
    }

    /** The avatar the entrance animation plays with, null while it plays none. */
    static String entranceAvatar(GroupChatActivity chat) {
        android.graphics.drawable.Drawable shown = ((SVGAImageView) chat.findViewById(R.id.enterGroupSVGA)).getDrawable();
        // The avatar is read from the SVGA drawable's dynamic image under the "avatar" key. Any
        // other drawable, or none, gives null.
        return shown instanceof SVGADrawable ? ((SVGADrawable) shown).getDynamicItem().getDynamicImageUrl("avatar") : null;
    }

    @Test
    public void myEntranceIsAnnouncedToTheRoomAndTheNextOneFollowsIt() {
        // Re-registers the other user with an avatar, so that user's entrance can be told apart
        // from mine.
        api.users().put(OTHER, "Lily", 0, "1998-02-03", "lily.jpg");
        GroupChatActivity chat = open();
        // My own entrance plays first on opening, which sets a non-null avatar.
        idleUntil(() -> entranceAvatar(chat) != null);
        assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.enterGroupSVGA).getVisibility());
        // Announces the other user entering room "1" while mine may still be playing.
        socket.announceEntrance("1", OTHER);
        // Lily's entrance plays once mine has finished; each plays for 50 ms, so it is looked for more often
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            return "lily.jpg".equals(entranceAvatar(chat));
        });
    }

    @Test
    public void aGiftSentInTheGroupShowsThereForItsMembers() throws Exception {
        WalletEndpoints wallet = new WalletEndpoints();
        wallet.install(api);
        // Funds the wallet so the gift send below can go through.
        wallet.setWallet(100, true);
        api.gifts().addGift(1, new GiftEndpoints.Gift(11, "玫瑰", 10, 0, ""));
        GiftResourceManager.INSTANCE.reqGiftWallList();
        // The gift must be in the resource cache before sending, or it could not be looked up by
        // id 11.
        idleUntil(() -> GiftResourceManager.INSTANCE.getGift(11) != null);
        join(OTHER);
        GroupChatActivity chat = open();
        // the gift comes back to the chat over the room's connection, once it is subscribed
        idleUntil(() -> chat.getChatViewModel().getMessageStrategy() != null && socket.isSubscribed("1"));
        // Selects the other user as the receiver before the send button is pressed.
        FamilyGroupChatActivityTest.pickReceiver(chat, 0);
        chat.findViewById(R.id.giftWallSend).performClick();
        // The chat shows the gift only after it comes back over the room's connection, so the test
        // waits for it.
        idleUntil(() -> chat.getChatViewModel().getMessages().getValue().size() == 1);
        com.galleza.soulmatch.bean.GroupChatBean gift = chat.getChatViewModel().getMessages().getValue().get(0);
        assertTrue(gift.isGift());
        assertEquals("玫瑰", gift.parsedContent().getGiftContent().getGiftName());
        assertEquals(OTHER, gift.receiverId());
        // the group keeps it for the members who open the chat later
        assertEquals(15, api.groupChat().messages(1).get(0).get("type").getAsInt());
    }

    /** Two gifts wait for their animations at once, the later one first: each gets its own. */
    @Test
    public void twoGiftsWaitingForTheirAnimationsEachGetTheirOwn() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip holds one entry, bundle/anim.json, with a single "{" as its content.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("bundle/anim.json"));
            out.write('{');
        }
        api.route("GET", "/spine.zip", r -> new ApiServer.Response(200, "application/zip", zip.toByteArray()));
        // Both gifts share this extra: md5 'm', type 1 and a zip_url on the stub server.
        String extra = "{md5:'m',type:1,zip_url:'" + api.baseUrl() + "spine.zip'}";
        api.route("GET", "/api/resource/gift", r -> ApiServer.json(JsonParser.parseString(
                "{dm_error:0,error_msg:'',spine_resource:[{id:1,extra:" + extra + "},{id:2,extra:" + extra + "}]}")));
        // UNDISPATCHED on the unconfined dispatcher runs each request at once up to its first
        // suspension. So both are waiting, resource 2 before 1, before any sync has started.
        Deferred<File> second = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.UNDISPATCHED,
                (scope, c) -> GiftResourceManager.INSTANCE.getRes(2, c));
        Deferred<File> first = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.UNDISPATCHED,
                (scope, c) -> GiftResourceManager.INSTANCE.getRes(1, c));
        // Starting the sync lets both waiting requests complete.
        GiftResourceManager.INSTANCE.startSync();
        idleUntil(() -> first.isCompleted() && second.isCompleted());
        // Each file sits in a directory named after its own gift id, so neither request got the
        // other's file.
        assertEquals("1", first.getCompleted().getParentFile().getName());
        assertEquals("2", second.getCompleted().getParentFile().getName());
    }
}
