/*
 * Builds HomeActivity on its message tab and takes MessageFragment from pager index 1.
 * Conversations arrive in one of two ways: fed straight to the fragment's observer, or saved
 * through ImCenter into the store. Each test seeds the stub server as needed and then polls until
 * the rows are bound before checking texts, badges and the activity a tap starts. The liked-list
 * LiveData, the dialog queue and the online-user preference are process-wide, so tearDown resets
 * each of them after every test. The conversation and messageTab helpers are also used from
 * MessageTabDeleteTest.
 */
package com.galleza.soulmatch.message;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynorex.message.entity.ConversationEntity;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.DialogQueueReset;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.ImCenter;
import com.galleza.soulmatch.IMMessageListActivity;
import com.galleza.soulmatch.bean.ConversationBean;
import com.galleza.soulmatch.bean.UserOnlineBean;
import com.galleza.soulmatch.util.KotlinExtendKt;

import com.galleza.soulmatch.FamilyGroupChatActivity;
import com.galleza.soulmatch.bean.FamilyConversationBean;
import com.galleza.soulmatch.family.FamilyServerRule;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.base.core.common.context.GlobalContext;
import app.main.common.viewmodel.ViewModelHelper;
import com.galleza.soulmatch.LikedListActivity;
import com.galleza.soulmatch.bean.LikedData;
import com.galleza.soulmatch.bean.LikedList;
import com.galleza.soulmatch.model.RelationshipViewModel;

import app.floatwindow.MainPagerAdapter;
import app.im.convert.ConversationConverter;
import prefs.PreferenceHelper;

/**
 * The home screen's Message tab is MessageFragment: it lists the conversations the IM store hands
 * its observer, with last message and unread count, and a tap opens that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /** The stub API server, with 700 logged in. */
    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    @After
    public void tearDown() {
        // Resets the dialog queue and the shared liked list, and empties the stored online users,
        // committing the edit so the next test starts without them.
        DialogQueueReset.reset();
        likes().getLikedList().setValue(null);
        PreferenceHelper.getInstance().putString("online_user_list", "");
        PreferenceHelper.getInstance().commitEdits();
    }

    /** A conversation as the server lists it and the IM store keeps it. */
    static ConversationEntity conversation(int peer, String text, int unread) {
        // The peer number fills peer_id, version_id and msgid alike. For example,
        // conversation(10002, "x", 2) yields unread_count 2 and a type 1 last message whose text
        // is "x".
        String json = "{\"peer_id\":" + peer + ",\"unread_count\":" + unread + ",\"version_id\":" + peer
                + ",\"last_msg\":{\"msgid\":" + peer + ",\"peer_id\":" + peer + ",\"type\":1,\"content\":{\"text_content\":{\"content\":\"" + text + "\"}}}}";
        // Parses with the app's own Gson and converts through ConversationConverter, so the entity
        // matches what the store would hand the observer.
        return ConversationConverter.toEntity(KotlinExtendKt.getGson().fromJson(json, ConversationBean.class));
    }

    @Test
    public void theMessageTabListsConversationsAndOpensTheChatTapped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("tab", "message");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        // Index 1 of the pager adapter is the message tab.
        MessageFragment fragment = (MessageFragment) ((MainPagerAdapter) pager.getAdapter()).getFragment(1);

        fragment.getConversationObserver().onChanged(Arrays.asList(conversation(10002, "晚上好", 2), conversation(10003, "在吗", 0)));
        RecyclerView rows = fragment.requireView().findViewById(R.id.messageRecyclerView);
        // Waiting for position 1's view holder makes sure both rows are bound, not just counted.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("晚上好", ((TextView) first.findViewById(R.id.chatListContent)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.chatListUnread)).getText().toString());
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        // With an unread count of 0, the badge is hidden rather than showing "0".
        assertEquals(View.INVISIBLE, second.findViewById(R.id.chatListUnread).getVisibility());

        second.performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the tapped row's peer, 10003.
        assertEquals(10003, chat.getIntExtra(IMMessageListActivity.EXTRA_UID, 0));
    }

    @Test
    public void myFamilysChatRowShowsItsLastMessageAndOpensTheFamilyChat() {
        rule.server.users().put(701, "阿强", 1, "1996-06-06", "");
        // Family 5, owned by 700, gets three messages from 701 below.
        rule.server.family().addFamily(5, 700, "星河", "一起玩", 0, 0, 0);
        // the family chat call finds them where IM has a store, whose rows then match the one handed over below
        for (String text : new String[]{"在吗", "人呢", "大家好"}) {
            rule.server.groupChat().addMessage(5, 701, 1, com.google.gson.JsonParser.parseString("{\"text_content\":{\"content\":\"" + text + "\"}}").getAsJsonObject());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("tab", "message");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        MessageFragment fragment = (MessageFragment) ((MainPagerAdapter) pager.getAdapter()).getFragment(1);

        // the family conversation as the family chat call hands it to the IM store
        String json = "{\"family_info\":{\"liveid\":5,\"title\":\"星河\",\"cover\":\"\"},\"new_msg_num\":3,\"has_family\":1,"
                + "\"last_msg\":{\"msgid\":9,\"type\":1,\"content\":{\"text_content\":{\"content\":\"大家好\"}},\"user\":{\"id\":701,\"nick\":\"阿强\"}}}";
        // The entity is built through familyToEntity, unlike conversation, which uses toEntity.
        ConversationEntity family = ConversationConverter.familyToEntity(KotlinExtendKt.getGson().fromJson(json, FamilyConversationBean.class));
        fragment.getConversationObserver().onChanged(Collections.singletonList(family));
        RecyclerView rows = fragment.requireView().findViewById(R.id.messageRecyclerView);
        // Waits until row 0 is the family view holder and its name has been bound.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) instanceof MessageFragment.FamilyChatViewHolder
                && "星河".contentEquals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chatListName)).getText()));
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the sender's nick, a full-width colon, then the last message text, taken
        // from last_msg's user and content.
        assertEquals("阿强：大家好", ((TextView) row.findViewById(R.id.chatListContent)).getText().toString());
        // The badge shows new_msg_num, which is 3.
        assertEquals("3", ((TextView) row.findViewById(R.id.chatListUnread)).getText().toString());

        row.performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(FamilyGroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // family_id carries family_info's liveid of 5.
        assertEquals(5, chat.getIntExtra("family_id", 0));
    }

    @Test
    public void theLikeHeaderCountsTheUnseenLikesAndOpensTheLikedList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("tab", "message");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        MessageFragment fragment = (MessageFragment) ((MainPagerAdapter) pager.getAdapter()).getFragment(1);
        View header = fragment.requireView().findViewById(R.id.messageLikeHeader);
        assertEquals("你还没收到新的喜欢哦", ((TextView) header.findViewById(R.id.chatListContent)).getText().toString());

        // Setting the shared LiveData updates the header at once, so the checks below need no
        // polling.
        likes().getLikedList().setValue(new LikedData(new LikedList(0, 3, Collections.emptyList(), 3)));
        assertEquals("3", ((TextView) header.findViewById(R.id.chatListUnread)).getText().toString());
        assertEquals("你的卡片又被喜欢了3次啦~", ((TextView) header.findViewById(R.id.chatListContent)).getText().toString());

        header.performClick();
        // The header tap starts the liked list synchronously, so it is already recorded.
        assertEquals(LikedListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens a fresh HomeActivity on its message tab and returns the fragment at pager index 1.
     */
    static MessageFragment messageTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("tab", "message");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        return (MessageFragment) ((MainPagerAdapter) pager.getAdapter()).getFragment(1);
    }

    @Test
    public void theConversationListShowsAStuckChatFirstThenTheNewest() {
        // Skips the test where ObjectBox cannot load natively, because these chats go through the
        // store.
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads());
        RecyclerView rows = messageTab().requireView().findViewById(R.id.messageRecyclerView);
        // three chats as the chat list stores them; the oldest is stuck on top (its sort key above the others)
        List<String> texts = Arrays.asList("早上好", "中午好", "晚上好");
        for (int i = 0; i < texts.size(); i++) {
            // The first chat's key gets 1<<40 added, putting it above the rest: the keys are
            // 1099511627777, 2 and 3. The expected order below is by key, highest first.
            long sortKey = (i == 0 ? 1L << 40 : 0) + i + 1;
            ImCenter.INSTANCE.saveConversationBean(KotlinExtendKt.getGson().fromJson("{\"peer_id\":" + (10012 + i) + ",\"version_id\":" + (i + 1)
                    + ",\"sort_key\":" + sortKey + ",\"last_msg\":{\"msgid\":" + (i + 1) + ",\"peer_id\":" + (10012 + i)
                    + ",\"type\":1,\"content\":{\"text_content\":{\"content\":\"" + texts.get(i) + "\"}}}}", ConversationBean.class));
        }
        List<String> shown = new ArrayList<>();
        // Each poll rebuilds the list from the rows bound so far. An unbound row yields "" and is
        // skipped, and the poll ends once all three texts are seen.
        idleUntil(() -> {
            shown.clear();
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
                String text = row == null ? "" : ((TextView) row.itemView.findViewById(R.id.chatListContent)).getText().toString();
                if (texts.contains(text)) shown.add(text);
            }
            return shown.size() == 3;
        });
        assertEquals(Arrays.asList("早上好", "晚上好", "中午好"), shown);
    }

    @Test
    public void theRowOfAUserComingOnlineShowsTheirNickAndTip() {
        MessageFragment fragment = messageTab();
        fragment.getConversationObserver().onChanged(Collections.singletonList(conversation(10002, "晚上好", 0)));
        RecyclerView rows = fragment.requireView().findViewById(R.id.messageRecyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);

        // an online notice from the long connection, as OnlineNotifyHandler hands it on
        new RegisterObserverCallback(fragment).invoke(KotlinExtendKt.getGson().fromJson("{\"send_uid\":10005,\"send_nick\":\"小美\",\"tip\":\"刚刚上线了\",\"time\":"
                + System.currentTimeMillis() / 1000 + "}", UserOnlineBean.class));
        // The online user's row takes position 0, above the existing conversation.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) instanceof MessageFragment.OnlineUserViewHolder);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小美", ((TextView) row.findViewById(R.id.chatListName)).getText().toString());
        assertEquals("刚刚上线了", ((TextView) row.findViewById(R.id.chatListContent)).getText().toString());
    }

    @Test
    public void theLikeHeaderAndTheLikedListLoadMyCardsLikesWhenShown() {
        rule.server.users().put(701, "阿强", 1, "1996-06-06", "");
        // 701 likes a card belonging to 700, so the header's count should reach 1 once the tab
        // loads.
        rule.server.voiceCards().addLike(rule.server.voiceCards().addCard(700, 1, "").id, 701, 2);
        View header = messageTab().requireView().findViewById(R.id.messageLikeHeader);
        idleUntil(() -> "1".contentEquals(((TextView) header.findViewById(R.id.chatListUnread)).getText()));

        // Clearing the shared liked list first means the count the activity reaches comes from its
        // own load.
        likes().getLikedList().setValue(null);
        LikedListActivity list = Robolectric.buildActivity(LikedListActivity.class).setup().get();
        idleUntil(() -> list.getAdapter().getDataCount() == 1);
    }

    @Test
    public void theFriendsPageListsMyMutualFriends() {
        rule.server.users().put(701, "阿强", 1, "1996-06-06", "");
        rule.server.users().put(702, "小雨", 0, "1998-08-08", "");
        // Only 701 follows 700 back, so the mutual list should hold 701 alone and not 702.
        rule.server.social().follow(700, 701);
        rule.server.social().follow(701, 700);
        rule.server.social().follow(700, 702);
        RecyclerView friends = messageTab().requireView().findViewById(R.id.friendListRecyclerView);
        Assume.assumeTrue("the friend list is read back from ObjectBox", FamilyServerRule.objectBoxLoads());
        idleUntil(() -> {
            // Measures and lays out the list on every poll, so rows that arrive late get view
            // holders.
            friends.measure(1080, 1920);
            friends.layout(0, 0, 1080, 1920);
            return friends.getAdapter().getItemCount() == 1 && friends.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals("阿强", ((TextView) friends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.friendListName)).getText().toString());
    }

    private static RelationshipViewModel likes() {
        // Fetched against the application, the same instance that tests set and that tearDown
        // clears.
        return ViewModelHelper.Companion.of(GlobalContext.getApplication()).get(RelationshipViewModel.class);
    }
}
