/*
 * Runs FamilyGroupChatActivity against ConnectedUserRule's servers, with ME (700) owning family 5
 * and 701 seeded as a member. Other members act through post(), which calls the server's chatgroup
 * HTTP API directly under their uid, so their messages reach the open chat as another client's
 * would. open() starts the chat through its Companion.start from a blank activity and keeps the
 * controller so tearDown can finish it. Sheets are found either as fragments through dialog() or
 * through ShadowDialog. receivers() and pickReceiver() are static and package-visible so other
 * tests can call them.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.GroupChatBean;
import com.galleza.soulmatch.family.red_package.RedPackageCreateDialog;
import com.galleza.soulmatch.family.red_package.RedPackageOpenDialog;
import com.galleza.soulmatch.financial.WalletUtils;
import com.galleza.soulmatch.view.MessageChargeDialog;
import com.galleza.soulmatch.view.BottomBaseDialog;
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity;
import com.galleza.soulmatch.fragment.SelectGiftReceiverBaseFragment;
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog;
import com.galleza.soulmatch.view.GiftWallTopView;
import com.galleza.soulmatch.view.GroupChatAtListDialog;
import com.galleza.soulmatch.view.SelectGiftReceiverDialog;

import org.json.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Application;



import org.robolectric.annotation.Config;


import stubs.api.ApiServer;
import stubs.api.WalletEndpoints;

/**
 * The family group chat as a member reaches it from the family page: it opens on the family's
 * messages, sends text and shows what the connection pushes, sends and opens red packets, and
 * lets a manager mute a member from the avatar menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyGroupChatActivityTest {
    /**
     * The logged-in uid and the family's owner. It is also the uid checked for drawing a red
     * packet and for mentions.
     */
    private static final int ME = 700;

    /** The app's components run for ME, logged in on the stub servers; ME leads family 5. */
    @Rule
    public final ConnectedUserRule servers = new ConnectedUserRule(ME, api -> {
        // Both seeded users have gender 1. That is why 701 appears on the men's receiver page and
        // why ME is the only one left out of it.
        api.users().put(ME, "阿明", 1, "1995-05-05", "");
        api.users().put(701, "阿强", 1, "1996-06-06", "");
        // Family 5 is created with ME as owner and 701 added as a plain member, which the avatar
        // and member menus below depend on.
        api.family().addFamily(5, ME, "星河", "一起玩", 0, 0, 0);
        api.family().addMember(5, 701);
    });
    private ApiServer api;
    private ActivityController<FamilyGroupChatActivity> controller;

    @Before
    public void setUp() {
        // The rule's before() has already run when @Before methods run, so servers.api is set
        // here.
        api = servers.api;
    }

    @After
    public void tearDown() {
        // The controller is null when the chat was never opened, or when a test cleared it so the
        // screen stays open.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Another member says text in the group through the server. */
    private void say(int uid, String text) throws Exception {
        // Type 1 is a text message with its words under text_content.text_content.content, and
        // liveid names family 5.
        post(uid, "send", "{\"liveid\":5,\"type\":1,\"content\":{\"text_content\":{\"content\":\"" + text + "\"}}}");
    }

    /** A member's call to api/chatgroup/path on the server. */
    private void post(int uid, String path, String body) throws Exception {
        // The uid rides as a query parameter so the server credits the call to that member. Any
        // status other than 200 fails the test.
        HttpURLConnection post = (HttpURLConnection) new URL(api.baseUrl() + "api/chatgroup/" + path + "?uid=" + uid).openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    /** The chat as the member's entry on the family page opens it. */
    private FamilyGroupChatActivity open() {
        // A blank host activity: start() only queues the intent, and the test builds the chat from
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyGroupChatActivity.Companion.start(host, 5);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        // visible() attaches the window so the chat's views are laid out. The controller is kept
        // for tearDown.
        controller = Robolectric.buildActivity(FamilyGroupChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        return controller.get();
    }

    private static int shown(FamilyGroupChatActivity chat) {
        // Counts adapter items, which includes items not yet laid out.
        return ((RecyclerView) chat.findViewById(R.id.groupChatContent)).getAdapter().getItemCount();
    }

    @Test
    public void opensOnTheFamilysNameAndMessages() throws Exception {
        // The message is sent before the chat opens, so it can only reach the screen through the
        // history load.
        say(701, "大家好");
        FamilyGroupChatActivity chat = open();
        assertEquals("星河", ((TextView) chat.findViewById(R.id.groupChatName)).getText().toString());
        idleUntil(() -> shown(chat) == 1);
        assertEquals("大家好", chat.getViewModel().getMessages().getValue().get(0).parsedContent().getTextContent().getContent());
    }

    @Test
    public void sendsTextAndShowsAPushedMessage() throws Exception {
        FamilyGroupChatActivity chat = open();
        // A non-null message strategy is the sign the chat is ready to send and receive.
        idleUntil(() -> chat.getViewModel().getMessageStrategy() != null);
        ((EditText) chat.findViewById(R.id.groupChatText)).setText("晚上好");
        chat.findViewById(R.id.groupChatSubmit).performClick();
        // One message stored for family 5 shows the send reached the server, and the input field
        // is then expected to be empty.
        idleUntil(() -> api.groupChat().messages(5).size() == 1);
        assertEquals("", ((EditText) chat.findViewById(R.id.groupChatText)).getText().toString());
        idleUntil(() -> shown(chat) == 1);

        // another member's text reaches the open chat through the room once, and mine stays once
        say(701, "欢迎");
        // Exactly two items: the pushed message is added once, and the echo of ME's own text adds
        // no duplicate.
        idleUntil(() -> shown(chat) == 2);
        assertEquals(701, chat.getViewModel().getMessages().getValue().get(1).senderId());
    }

    @Test
    public void twoEntrancesInOneFrameAreBothAnnounced() throws Exception {
        FamilyGroupChatActivity chat = open();
        idleUntil(() -> chat.getViewModel().getMessageStrategy() != null);
        // the others' entrances, as the room's entrance queue gets them (mine is announced as well)
        java.util.List<Integer> entered = new java.util.ArrayList<>();
        // The observer drops ME's own entry, since ME's entrance is announced as well.
        chat.getViewModel().getEnterRoom().observe(chat, pair -> { if (pair.getFirst() != ME) entered.add(pair.getFirst()); });
        // the room's port hands on two entrances before the main thread runs again
        for (int uid : new int[]{701, 702}) {
            // Both arrivals are delivered back to back without idling the looper, so they land
            // before the main thread runs again. The test asserts neither is lost and that their
            // order 701, 702 is kept.
            chat.getViewModel().onMessageArrival("5", "s.m", "chatgroup.floating",
                    new JSONObject().put("content", new JSONObject().put("uid", uid).put("text", "进入了群聊")));
        }
        idleUntil(() -> entered.contains(702));
        assertEquals(java.util.Arrays.asList(701, 702), entered);
    }

    @Test
    public void aLongHistoryStacksFromTheEndAndMyTextScrollsTheListOnce() throws Exception {
        // Eleven messages, one more than the ten past which the list stacks from its end.
        for (int i = 0; i < 11; i++) say(701, "第" + i + "条");
        FamilyGroupChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.groupChatContent);
        idleUntil(() -> shown(chat) == 11 && chat.getViewModel().getMessageStrategy() != null);
        // more than 10 messages stack from the end of the list
        org.junit.Assert.assertTrue(((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).getStackFromEnd());

        ((EditText) chat.findViewById(R.id.groupChatText)).setText("晚上好");
        chat.findViewById(R.id.groupChatSubmit).performClick();
        idleUntil(() -> shown(chat) == 12);
        // half a second after the list shows my text it scrolls to it, and the trigger is spent
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // getSentBySelf() going back to false shows the scroll trigger has been used up.
        org.junit.Assert.assertFalse(chat.getViewModel().getMessageStrategy().getSentBySelf());
    }

    private static <T extends BottomBaseDialog> T dialog(FamilyGroupChatActivity chat, Class<T> type) {
        // Returns the first fragment of the given type that reports hasParent(), or null
        // otherwise, so callers can poll until the sheet is shown.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((BottomBaseDialog) f).hasParent()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void sendsARedPacketAndOpensItFromTheChat() {
        api.familyRedPacks().setLimits(500, 10, 1, 200);
        WalletEndpoints wallet = new WalletEndpoints();
        wallet.install(api);
        // The wallet holds 100 gold, enough for the 100-gold packet sent below.
        wallet.setWallet(100, true);
        FamilyGroupChatActivity chat = open();
        // Sends 100 gold split into 4 shares.
        sendRedPacket(chat, "100", "4");
        // the sent packet stands in the chat
        idleUntil(() -> shown(chat) == 1);
        GroupChatBean packet = chat.getViewModel().getMessages().getValue().get(0);
        // Type 18 is the red-packet message type, the same type post() uses in the wallet test
        // below.
        assertEquals(18, packet.getType());

        // a tap on the packet in the list opens it
        new RedPackClickHandler(chat).invoke(packet);
        idleUntil(() -> dialog(chat, RedPackageOpenDialog.class) != null);
        dialog(chat, RedPackageOpenDialog.class).getParent().findViewById(R.id.redPackageOpenOpen).performClick();
        // Polls the server for ME's draw from this packet in family 5.
        idleUntil(() -> api.familyRedPacks().drawn(5, packet.getMsgId(), 700) > 0);
        // the opened share is written back into the message
        idleUntil(() -> chat.getViewModel().getMessageStrategy().findMessageById(packet.getMsgId())
                .parsedContent().getRedPackContent().earnGolds > 0);
    }

    /** Sends a red packet of gold in num shares from the chat's red packet sheet. */
    private static void sendRedPacket(FamilyGroupChatActivity chat, String gold, String num) {
        // Waiting for the strategy keeps the tap from landing before the chat is ready.
        idleUntil(() -> chat.getViewModel().getMessageStrategy() != null);
        chat.findViewById(R.id.groupChatRedPackage).performClick();
        // the sheet opens once the keyboard has had its 100 ms to close
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        idleUntil(() -> dialog(chat, RedPackageCreateDialog.class) != null);
        RedPackageCreateDialog create = dialog(chat, RedPackageCreateDialog.class);
        ((EditText) create.getParent().findViewById(R.id.redPackageCreateGoldNum)).setText(gold);
        ((EditText) create.getParent().findViewById(R.id.redPackageCreateNumNum)).setText(num);
        create.getParent().findViewById(R.id.redPackageCreateSend).performClick();
    }

    @Test
    public void aRedPacketTheWalletCantPayOpensTheChargePrompt() {
        WalletEndpoints wallet = new WalletEndpoints();
        wallet.install(api);
        // 50 gold cannot pay for a 100-gold packet, so the charge prompt must open instead of a
        // send.
        wallet.setWallet(50, true);
        FamilyGroupChatActivity chat = open();
        sendRedPacket(chat, "100", "4");
        idleUntil(() -> dialog(chat, MessageChargeDialog.class) != null);
    }

    @Test
    public void redPacketsArePaidFromAndDrawnIntoEachMembersOwnWallet() throws Exception {
        WalletEndpoints wallet = new WalletEndpoints();
        wallet.install(api);
        wallet.setWallet(100, true);
        // 701 first sends a 30-gold packet of one share, paid from 701's wallet, which leaves ME's
        // 100 untouched.
        post(701, "send", "{\"liveid\":5,\"type\":18,\"content\":{\"redpack_content\":{\"golds\":30,\"num\":1}}}");
        FamilyGroupChatActivity chat = open();
        // 701's packet left my 100 whole; 701 draws all of mine
        sendRedPacket(chat, "100", "1");
        // Two messages in family 5: 701's packet at index 0 and ME's at index 1.
        idleUntil(() -> api.groupChat().messages(5).size() == 2);
        // 701 opens ME's packet and draws its single share.
        post(701, "open_redpack", "{\"liveid\":5,\"msgid\":" + api.groupChat().messages(5).get(1).get("msgid") + "}");
        java.util.concurrent.atomic.AtomicInteger gold = new java.util.concurrent.atomic.AtomicInteger(-1);
        // Reads ME's wallet through the app. -1 marks that no answer has come yet.
        WalletUtils.INSTANCE.getWalletDetails(w -> {
            gold.set(w.gold);
            return kotlin.Unit.INSTANCE;
        });
        idleUntil(() -> gold.get() >= 0);
        // 100 − 100 paid for ME's packet, with nothing drawn by ME, leaves 0.
        assertEquals(0, gold.get());
    }

    @Test
    public void theOwnerMutesAMemberFromTheAvatarMenu() throws Exception {
        say(701, "大家好");
        FamilyGroupChatActivity chat = open();
        idleUntil(() -> shown(chat) == 1);
        GroupChatBean message = chat.getViewModel().getMessages().getValue().get(0);
        // Invoked directly with the message, as a tap on 701's avatar would be.
        new AvatarClickHandler(chat).invoke(message);
        // the owner outranks the member: gift, @, message, mute, profile
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(5, menu.getCount());
        // Position 3 is mute in the order gift, @, message, mute, profile.
        menu.performItemClick(null, 3, 3);
        // Idling lets the confirmation AlertDialog appear before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server records 701 as muted in family 5.
        idleUntil(() -> api.groupChat().isForbidden(5, 701));
    }

    /** The receiver page of gender in the receiver dialog showing now, once it is listed. */
    static RecyclerView receivers(androidx.fragment.app.FragmentActivity chat, int gender) {
        // An AtomicReference lets the polling lambda hand the found list back out.
        java.util.concurrent.atomic.AtomicReference<RecyclerView> found = new java.util.concurrent.atomic.AtomicReference<>();
        idleUntil(() -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                // Only a resumed SelectGiftReceiverDialog counts. Its child pages are matched by
                // gender, and only pages with a view are used.
                if (!(f instanceof SelectGiftReceiverDialog) || !f.isResumed()) continue;
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page.getView() != null && ((SelectGiftReceiverBaseFragment<?>) page).getGender() == gender) {
                        found.set(page.getView().findViewById(R.id.groupChatRecyclerview));
                    }
                }
            }
            // Each poll also moves the clock 50 ms, so delayed page setup gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return found.get() != null;
        });
        return found.get();
    }

    /** Taps the gift wall's receiver area, picks the first user of the gender page and confirms. */
    static java.util.List<com.quavatro.cyvozo.common.plugin.model.UserModel> pickReceiver(androidx.fragment.app.FragmentActivity chat, int gender) {
        GiftWallTopView top = chat.findViewById(R.id.giftWallTopView);
        top.findViewById(R.id.selectContentLayout).performClick();
        RecyclerView page = receivers(chat, gender);
        // The page must hold exactly one user with a bound holder before it is tapped.
        idleUntil(() -> page.getAdapter().getItemCount() == 1 && GroupChatActivityTest.holder(page, 0) != null);
        GroupChatActivityTest.holder(page, 0).itemView.performClick();
        SelectGiftReceiverDialog dialog = null;
        // The last SelectGiftReceiverDialog in the fragment list is the one whose confirm button
        // is read.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectGiftReceiverDialog) dialog = (SelectGiftReceiverDialog) f;
        }
        TextView sure = dialog.getParent().findViewById(R.id.tvSure);
        idleUntil(() -> sure.getVisibility() == View.VISIBLE);
        // The confirm text carries the count of picked users, here 1.
        assertEquals("确定（1人）", sure.getText().toString());
        sure.performClick();
        idleUntil(() -> top.getSelectUsers().size() == 1);
        return top.getSelectUsers();
    }

    @Test
    public void theGiftWallsReceiverIsPickedAmongTheMembersOfOneGender() {
        // 702 has gender 0, so 702 lands on the women's page and never on the men's.
        api.users().put(702, "小美", 0, "1999-09-09", "");
        api.family().addMember(5, 702);
        FamilyGroupChatActivity chat = open();
        idleUntil(() -> chat.getViewModel().getMessageStrategy() != null);
        // the men's page lists 701 only (ME is left out); 702 stands on the women's page
        assertEquals(701, pickReceiver(chat, 1).get(0).id);
    }

    /** The menu sheet shown after the dialog before (null for the first). */
    private static ListView menuAfter(Dialog before) {
        // The sheet must differ from before, so a menu already shown is not matched again. With
        // null, any sheet with a list qualifies.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.listview);
    }

    @Test
    public void theOwnerMakesAMemberDeputyFromTheMemberListThenPutsHimOut() {
        FamilyGroupChatActivity chat = open();
        // The member list is shown directly, without going through the chat's own menu.
        FamilyGroupChatMemberListDialog members = new FamilyGroupChatMemberListDialog(chat, 5, null);
        members.show();
        idleUntil(members::hasParent);
        RecyclerView list = members.getParent().findViewById(R.id.groupChatRecyclerview);
        // owner header, owner, members header, 701
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && GroupChatActivityTest.holder(list, 3) != null);
        GroupChatActivityTest.holder(list, 3).itemView.performClick();
        ListView menu = menuAfter(null);
        // set deputy, set elder, profile, put out
        assertEquals(4, menu.getCount());
        // Position 0 is set deputy, and the server then records role 2 for 701.
        menu.performItemClick(null, 0, 0);
        idleUntil(() -> api.family().roleOf(5, 701) == 2);

        // the list reloads with 701 under the deputies' header
        String deputies = chat.getString(R.string.family_deputy_label);
        // After the reload the list reads owner header, owner, deputies' header, 701, so row 2
        // must carry the deputies' label.
        idleUntil(() -> GroupChatActivityTest.holder(list, 2) != null && deputies.contentEquals(
                ((TextView) GroupChatActivityTest.holder(list, 2).itemView.findViewById(R.id.groupChatTabText)).getText()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The first sheet is remembered so menuAfter waits for a new one.
        Dialog first = ShadowDialog.getLatestDialog();
        GroupChatActivityTest.holder(list, 3).itemView.performClick();
        // unset deputy, set elder, profile, put out
        menuAfter(first).performItemClick(null, 3, 3);
        idleUntil(() -> !api.family().members(5).contains(701));
        // closing the changed list refreshes the stored family, which needs ObjectBox: the screen stays open
        controller = null;
    }

    @Test
    public void theMemberListEndsItsPullAndItsLoadMore() {
        // Adds 20 members, uids 710 to 729, so with 701 the family has 21.
        for (int uid = 710; uid < 730; uid++) {
            api.users().put(uid, "成员" + uid, 1, "1996-06-06", "");
            api.family().addMember(5, uid);
        }
        FamilyGroupChatActivity chat = open();
        FamilyGroupChatMemberListDialog members = new FamilyGroupChatMemberListDialog(chat, 5, null);
        members.show();
        idleUntil(members::hasParent);
        RecyclerView list = members.getParent().findViewById(R.id.groupChatRecyclerview);
        SmartRefreshLayout refresh = members.getParent().findViewById(R.id.groupChatRefreshLayout);
        // owner header, owner, members header and the first page: 20 of the 21 members
        idleUntil(() -> list.getAdapter().getItemCount() == 23);
        // A pull reloads the first page. A load-more then adds the 21st member, for 24 rows.
        refresh.autoRefresh();
        idleUntil(() -> !refresh.isRefreshing());
        refresh.autoLoadMore();
        idleUntil(() -> !refresh.isLoading() && list.getAdapter().getItemCount() == 24);
    }

    @Test
    public void theApplyBarOpensTheFamilysApplications() throws Exception {
        // 703 applies to join family 5 without being seeded.
        HttpURLConnection post = (HttpURLConnection) new URL(api.baseUrl() + "api/chatgroup/family_apply?uid=703").openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"liveid\":5,\"reason\":\"带我一个\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        FamilyGroupChatActivity chat = open();
        View bar = chat.findViewById(R.id.groupChatApplyLayout);
        idleUntil(() -> bar.getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.groupChatAudit).performClick();
        idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        android.content.Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(FamilyApplyListActivity.class.getName(), started.getComponent().getClassName());
        // The apply bar is hidden once its audit entry has been opened.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void theAtBadgeListsTheMessagesThatMentionMe() {
        // A text from 701 whose refs name uid 700 over the range [0,3], the part of the text that
        // mentions ME.
        api.groupChat().addMessage(5, 701, 1, com.google.gson.JsonParser.parseString(
                "{\"text_content\":{\"content\":\"@阿明 你好\"},\"refs\":[{\"uid\":700,\"ranges\":[[0,3]]}]}").getAsJsonObject());
        FamilyGroupChatActivity chat = open();
        View badge = chat.findViewById(R.id.groupChatAtLayout);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge counts one message that mentions ME.
        assertEquals("1", ((TextView) chat.findViewById(R.id.chatListUnread)).getText().toString());
        badge.performClick();
        // the list opens once the keyboard has had its 100 ms to close
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return dialog(chat, GroupChatAtListDialog.class) != null;
        });
        RecyclerView refs = dialog(chat, GroupChatAtListDialog.class).getParent().findViewById(R.id.groupChatAtList);
        // The list holds the one message that mentions ME.
        idleUntil(() -> refs.getAdapter() != null && refs.getAdapter().getItemCount() == 1);
    }
}
