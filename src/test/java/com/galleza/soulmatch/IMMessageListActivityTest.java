/*
 * Robolectric tests of the chat screen, IMMessageListActivity, and what it works with: routing a
 * message link, sending text through MessageStrategy to the stub ApiServer, the emoji panel, list
 * scrolling, received and sent gifts, the title, merging stored and fetched messages, and the
 * send-answer callback. setUp starts the server, points both RetrofitManager and HostConfig at it
 * and logs in uid 40001, the sender every check uses. Many tests skip the server and hand lists
 * built by message and texts straight to ObserveMessageObserver. They then wait with idleUntil,
 * since the adapter and LiveData update only after the looper runs. tearDown drains IM requests
 * before the login and server go away.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.MessageEntity;
import com.cynorex.message.entity.SearchEntity;
import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.bean.MessageStatus;
import com.galleza.soulmatch.bean.MessageType;
import com.galleza.soulmatch.http.ApiV2MessageSendBean;
import com.galleza.soulmatch.http.MessageFetchType;
import com.galleza.soulmatch.strategy.MessageStrategy;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.galleza.soulmatch.view.IMGiftWallView;
import com.galleza.soulmatch.view.MessageRedPacketView;
import com.galleza.soulmatch.view.SendGiftDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.galleza.soulmatch.view.EmojiconView;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.im.task.ImWriteApi;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.im.convert.ConversationConverter;
import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import app.ui.emoji.EmojiData;
import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;
import stubs.api.MessageEndpoints;
import stubs.api.WalletEndpoints;

import static com.cynorex.network.Looping.drainImRequests;
import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message route opens the chat with the user it names; a text typed there goes through the
 * chat's strategy to the server, shows in the chat and heads that user's entry in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageListActivityTest {
    /**
     * A new server for each test; its messages, gifts, users and homeTabs stores are what tests
     * arrange beforehand and check afterwards.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        // HostConfig.appHost gets the same base URL with its final character cut off (substring up
        // to length - 1). Both the Retrofit client and the IM side therefore reach this test's
        // server.
        HostConfig.getInstance().appHost = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        // Logs in uid 40001 with session "session-40001". That uid is the sender in
        // server.messages().between(40001, 10002) and in every "mine" message built below.
        LoginResultModel login = new LoginResultModel();
        login.uid = 40001;
        login.session = "session-40001";
        LoginManager.getInstance().login(login);
    }

    @After
    public void tearDown() {
        // Drained first, while the login and the server are still in place, so IM requests a test
        // left queued finish before they go away.
        drainImRequests();
        LoginManager.getInstance().logout();
        // Cleared so the static HostConfig keeps no address of a server that is about to stop.
        HostConfig.getInstance().appHost = null;
        server.stop();
    }

    @Test
    public void theMessageRouteOpensTheChatWhoseTextReachesTheServerTheChatAndTheChatList() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity acts as the caller, so the started intent is read from its shadow. The
        // returned LiveData gets its value only once the main looper runs, hence the idle before
        // the assert.
        LiveData<Boolean> routed = RouterComponent.Companion.router(from, "localmeet://app?pname=message&uid=10002", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, routed.getValue());
        Intent chat = shadowOf(from).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        // The routed intent itself builds the chat, so getOtherUid returns 10002 only if the
        // router put the uid where the activity reads it.
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, chat).setup().get();
        assertEquals(10002, activity.getOtherUid());

        // the chat keeps its messages in ObjectBox, which has no native library on some machines
        Assume.assumeTrue("ObjectBox has no native library here", activity.getMessageStrategy() != null);
        EditText input = activity.findViewById(R.id.messageListText);
        input.setText("你好呀");
        activity.findViewById(R.id.messageListSubmit).performClick();

        // Exactly one message from 40001 to 10002 on the server means the submit sent the text
        // once.
        idleUntil(() -> server.messages().between(40001, 10002).size() == 1);
        MessageEndpoints.Message sent = server.messages().between(40001, 10002).get(0);
        assertEquals("你好呀", sent.text());
        // the local copy gives way to the server's message
        idleUntil(() -> {
            List<MessageBean> shown = activity.getMessageStrategy().getLiveMessages().getValue();
            // Passes only when the list holds just the server's message. A size of 1 rules out the
            // local copy being shown next to it, and the msgId must match the id the server gave.
            return shown != null && shown.size() == 1 && shown.get(0).getMsgId() == sent.msgId;
        });

        LiveData<List<ConversationEntity>> conversations = ImCenter.INSTANCE.observeConversations(s -> kotlin.Unit.INSTANCE);
        // An empty observer keeps the conversations LiveData active; a LiveData with no active
        // observer may never compute a value, and getValue would stay null.
        conversations.observeForever(c -> { });
        // Waits until the newest conversation's raw JSON, parsed, has the server's message as its
        // last message.
        idleUntil(() -> conversations.getValue() != null && !conversations.getValue().isEmpty()
                && ConversationConverter.parseConversation(conversations.getValue().get(0).getRawString())
                .getLastMsg().getMsgId() == sent.msgId);
        // The chat list keys the conversation by the other user's uid, as a string.
        assertEquals("10002", conversations.getValue().get(0).getConversationKey());
    }

    @Test
    public void aMessageLinkWithoutANumericUidOpensNoChat() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // "abc" is not a number, so the router answers FALSE and starts no activity; both checks
        // follow one idle.
        LiveData<Boolean> routed = RouterComponent.Companion.router(from, "localmeet://app?pname=message&uid=abc", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, routed.getValue());
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void theEmojiButtonOpensThePanelWhoseEmojiGoesIntoTheInput() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        // Builds the chat directly from EXTRA_UID, without going through the router.
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
        activity.findViewById(R.id.messageListEmoji).performClick();
        // the panel opens 100 ms after the keyboard was asked to close
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.messageListSoftInputLayout).getVisibility());
        assertTrue(activity.findViewById(R.id.messageListEmoji).isSelected());

        EmojiconView panel = activity.findViewById(R.id.messageListEmojiView);
        // The panel's pages fill in later, so the test waits before clicking the first grid.
        idleUntil(() -> !panel.pages.isEmpty());
        ((GridView) panel.pages.get(0)).performItemClick(null, 0, 0);
        // With the input empty, clicking item 0 of page 0 leaves exactly EmojiData.EMOJIS[0]'s
        // emoji as its text.
        assertEquals(EmojiData.EMOJIS[0].getEmoji(), ((TextView) activity.findViewById(R.id.messageListText)).getText().toString());
    }

    /**
     * Opens the chat with uid 10002 from a plain intent; the other user's uid is the one the
     * message helper uses.
     */
    private static IMMessageListActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        return Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
    }

    /** The shown gift message; the store, kept for the whole run, may add a message an earlier test sent after it. */
    private static android.view.View giftItem(IMMessageListActivity activity, RecyclerView list) {
        // Looks at every adapter position. A gift row is matched by its view type, the negated
        // GIFT value. The holder is null for rows not laid out yet, so the method returns the
        // first laid-out gift row or null, and idleUntil retries on null.
        for (int i = 0; i < activity.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (activity.getAdapter().getItemViewType(i) == -MessageType.GIFT.getValue() && holder != null) return holder.itemView;
        }
        return null;
    }

    /**
     * The mine flag sets both the sender flag (1 or 0) and the sender uid (40001 or 10002); userId
     * is 10002 either way. createTime grows with id, so id 3 gives 1700000003 and a later id is
     * later in time.
     */
    private static MessageBean message(long id, int type, boolean mine, String content) {
        MessageBean bean = new MessageBean();
        bean.setMsgId(id);
        bean.setType(type);
        bean.setSender(mine ? 1 : 0);
        bean.setSenderUserId(mine ? 40001 : 10002);
        bean.setUserId(10002);
        bean.setContent(content);
        bean.setCreateTime(1700000000 + (int) id);
        return bean;
    }

    /**
     * Ids run from 1 to count, and even ids are sent by 40001. texts(3) holds ids 1, 2 and 3, of
     * which only 2 is mine. texts(16) equals texts(15) plus id 16, so each larger call looks like
     * one new message arriving.
     */
    private static List<MessageBean> texts(int count) {
        List<MessageBean> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) list.add(message(i, MessageType.TEXT.getValue(), i % 2 == 0, "{\"text_content\":{\"content\":\"第" + i + "条\"}}"));
        return list;
    }

    @Test
    public void aLoadScrollsToTheLastMessageWhenOneIsStillSendingButKeepsAReadersPlaceOtherwise() {
        // the server knows no such user, so the list has no profile card above the messages
        server.homeTabs().setUsers(Collections.emptyList());
        IMMessageListActivity activity = openChat();
        // The observer is fed directly, not through the strategy, so these lists are exactly what
        // the adapter gets.
        ObserveMessageObserver observer = new ObserveMessageObserver(activity);
        // the first load ends at the last message, 500 ms after it came
        observer.onChanged(texts(15));
        idleUntil(() -> activity.getAdapter().getItemCount() == 15);
        // Fifteen rows sit at positions 0 to 14. Two seconds of looper time passes the 500 ms
        // delayed scroll, after which 14 must be the last visible row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(14, activity.getLayoutManager().findLastVisibleItemPosition());

        // a reader gone up keeps the place when a message comes in
        activity.getLayoutManager().scrollToPosition(0);
        // Lays out the scroll to the top before the next list comes in.
        shadowOf(Looper.getMainLooper()).idle();
        observer.onChanged(texts(16));
        idleUntil(() -> activity.getAdapter().getItemCount() == 16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first visible row stays at 0 even though a sixteenth message arrived.
        assertEquals(0, activity.getLayoutManager().findFirstVisibleItemPosition());

        // but goes to the end when the last message is still sending
        List<MessageBean> sending = texts(17);
        // The last message, index 16 and id 17, gets the LOCAL_SENDING ordinal as its status.
        sending.get(16).setMessageStatus(MessageStatus.LOCAL_SENDING.ordinal());
        observer.onChanged(sending);
        idleUntil(() -> activity.getAdapter().getItemCount() == 17);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Position 16 is the last of 17 rows, so the list went to the end.
        assertEquals(16, activity.getLayoutManager().findLastVisibleItemPosition());
    }

    @Test
    public void aReceivedGiftTappedIsSentBackToTheOtherUserAndPlayed() {
        server.gifts().addGift(1, new GiftEndpoints.Gift(11, "玫瑰", 10, 0, ""));
        WalletEndpoints wallet = new WalletEndpoints();
        // Installs the wallet endpoints on the same stub server, so the gift send the dialog makes
        // can be answered.
        wallet.install(server);
        wallet.setWallet(10, true);
        String gift = "{\"gift_content\":{\"gift_id\":11,\"gift_name\":\"玫瑰\",\"gold\":10}}";
        // the chat loads it from the server where IM has a store, which also feeds the observer handed the gift below
        server.messages().add(10002, 40001, MessageType.GIFT.getValue(), gift);
        IMMessageListActivity activity = openChat();
        // Also handed straight to the observer as incoming id 1, so a gift row shows without
        // waiting for a fetch.
        new ObserveMessageObserver(activity).onChanged(Collections.singletonList(message(1, MessageType.GIFT.getValue(), false, gift)));
        RecyclerView list = activity.findViewById(R.id.messageListContent);
        idleUntil(() -> giftItem(activity, list) != null);
        giftItem(activity, list).findViewById(R.id.message_item_content).performClick();
        // 200 ms of looper time lets the tap add the dialog fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Keeps the last SendGiftDialog among the fragments; if there is none, dialog stays null
        // and requireView fails the test.
        SendGiftDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SendGiftDialog) dialog = (SendGiftDialog) f;
        }
        TextView confirm = dialog.requireView().findViewById(R.id.giftConfirm);
        // The confirm label must read as a return gift, meaning the dialog is answering the tapped
        // message.
        assertEquals("回赠礼物", confirm.getText().toString());

        confirm.performClick();
        // The gift animation playing is the sign the send went through. The server's record then
        // has to name 10002 as the only receiver and gift 11.
        idleUntil(() -> activity.getGiftPlayer().isPlaying());
        GiftEndpoints.Sent sent = server.gifts().sent().get(0);
        assertEquals(Collections.singletonList(10002), sent.to);
        assertEquals(11, sent.giftId);
    }

    @Test
    public void theGiftButtonOpensTheGiftWallWhichSendsTheChosenGiftToTheOtherUser() {
        server.gifts().addGift(1, new GiftEndpoints.Gift(11, "玫瑰", 10, 0, ""));
        WalletEndpoints wallet = new WalletEndpoints();
        wallet.install(server);
        wallet.setWallet(10, true);
        // the gift list as the app's start syncs it
        GiftResourceManager.INSTANCE.reqGiftWallList();
        idleUntil(() -> !GiftResourceManager.INSTANCE.getNormalGifts().isEmpty());
        IMMessageListActivity activity = openChat();
        activity.findViewById(R.id.messageListGift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IMGiftWallView wall = activity.findViewById(R.id.messageListGiftWallView);
        assertEquals(android.view.View.VISIBLE, wall.getVisibility());
        // One gift fills one page of the wall.
        assertEquals(1, ((ViewPager) wall.findViewById(R.id.giftWallViewPager)).getAdapter().getCount());

        // Send is clicked without picking a gift, and the only gift, 11, is the one that must
        // reach 10002.
        wall.findViewById(R.id.giftWallSend).performClick();
        idleUntil(() -> !server.gifts().sent().isEmpty());
        assertEquals(Collections.singletonList(10002), server.gifts().sent().get(0).to);
        assertEquals(11, server.gifts().sent().get(0).giftId);
    }

    @Test
    public void theTitleShowsTheOtherUsersNick() {
        server.users().put(10002, "小雨", 0, "1998-08-08", "");
        IMMessageListActivity activity = openChat();
        TextView title = activity.findViewById(R.id.messageListName);
        // The nick arrives after a user fetch; contentEquals is used because getText returns a
        // CharSequence.
        idleUntil(() -> "小雨".contentEquals(title.getText()));
    }

    @Test
    public void theStoredLastMessageComingAfterTheFetchedHistoryLeavesTheHistoryShown() {
        // The test sets this LiveData's value itself to decide when the stored messages arrive.
        MutableLiveData<List<MessageEntity>> stored = new MutableLiveData<>();
        // the IM store: the conversation's stored messages come when the test hands them; a fetch answers three messages
        ImWriteApi repo = new ImWriteApi() {
            @Override public LiveData<List<MessageEntity>> observeMessages(String key) { return stored; }
            @Override public void saveConversations(ConversationEntity... conversations) { }
            @Override public void updateSearches(SearchEntity... searches) { }
            @Override public void fetchMessages(int userId, long versionId, MessageFetchType type, Function2<? super Integer, ? super Integer, kotlin.Unit> progress,
                                                Function1<? super StrategyStatus, kotlin.Unit> callback, Function1<? super List<MessageBean>, kotlin.Unit> merge) {
                // Calls merge at once with texts(3) and ignores progress and callback, so the
                // fetched history is ids 1 to 3.
                merge.invoke(texts(3));
            }
        };
        // The strategy is built with no activity, for uid 10002 and the fake store.
        MessageStrategy strategy = new MessageStrategy(10002, repo);
        // An empty observer keeps liveMessages active so that its value updates.
        strategy.getLiveMessages().observeForever(list -> { });
        AtomicBoolean storedRead = new AtomicBoolean();
        // The flag is set the first time the strategy calls its list callback, which tells the
        // test that the stored list was handled.
        strategy.setListCallback(list -> { storedRead.set(true); return kotlin.Unit.INSTANCE; });
        strategy.loadFirst();
        idleUntil(() -> strategy.getLiveMessages().getValue() != null && strategy.getLiveMessages().getValue().size() == 3);

        // The stored entity is message 3 with the raw JSON of texts(3)'s last item, the same
        // message the fetch already gave.
        MessageEntity last = new MessageEntity();
        last.setMessageId(3);
        last.setRawString(KotlinExtendKt.getGson().toJson(texts(3).get(2)));
        stored.setValue(Collections.singletonList(last));
        idleUntil(storedRead::get);
        shadowOf(Looper.getMainLooper()).idle();
        // After the stored list is handled, the three fetched messages are still shown rather than
        // the single stored one.
        assertEquals(3, strategy.getLiveMessages().getValue().size());
    }

    @Test
    public void aSendAnswered5003OpensTheMaleLimitAndARedPacketAnswerDropsRedPackets() {
        IMMessageListActivity activity = openChat();
        // the strategy hands every send's answer to this callback
        SendMessageBackCallback callback = new SendMessageBackCallback(activity);
        // A code-5003 answer starts MaleLimitDialogActivity, and its message goes through as the
        // "tips" extra.
        callback.invoke(new ApiV2MessageSendBean(5003, "先去认证吧", 0, 2, ""));
        Intent limit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaleLimitDialogActivity.class.getName(), limit.getComponent().getClassName());
        assertEquals("先去认证吧", limit.getStringExtra("tips"));
        MessageRedPacketView drop = activity.findViewById(R.id.messageListRedPacketView);
        // At this point the red-packet view is not playing.
        assertFalse(drop.playing);

        // An answer with code 0 whose third value is 1, where the 5003 answer had 0, sets the
        // red-packet view playing.
        callback.invoke(new ApiV2MessageSendBean(0, "", 1, 2, ""));
        assertTrue(drop.playing);
    }
}
