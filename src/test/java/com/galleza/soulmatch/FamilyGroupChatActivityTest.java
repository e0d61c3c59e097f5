package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.galleza.soulmatch.view.BottomBaseDialog;

import org.json.JSONObject;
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
import stubs.socket.SocketStubServer;

/**
 * The family group chat as a member reaches it from the family page: it opens on the family's
 * messages, sends text and shows what the connection pushes, sends and opens red packets, and
 * lets a manager mute a member from the avatar menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyGroupChatActivityTest {
    private static final int ME = 700;

    /** The app's components run for ME, logged in on the stub servers; ME leads family 5. */
    @Rule
    public final ConnectedUserRule servers = new ConnectedUserRule(ME, api -> {
        api.users().put(ME, "阿明", 1, "1995-05-05", "");
        api.users().put(701, "阿强", 1, "1996-06-06", "");
        api.family().addFamily(5, ME, "星河", "一起玩", 0, 0, 0);
        api.family().addMember(5, 701);
    });
    private ApiServer api;
    private SocketStubServer socket;
    private ActivityController<FamilyGroupChatActivity> controller;

    @Before
    public void setUp() {
        api = servers.api;
        socket = servers.socket;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Another member says text in the group through the server. */
    private void say(int uid, String text) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(api.baseUrl() + "api/chatgroup/send?uid=" + uid).openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"liveid\":5,\"type\":1,\"content\":{\"text_content\":{\"content\":\"" + text + "\"}}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    /** The chat as the member's entry on the family page opens it. */
    private FamilyGroupChatActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyGroupChatActivity.Companion.start(host, 5);
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(FamilyGroupChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        return controller.get();
    }

    private static int shown(FamilyGroupChatActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.groupChatContent)).getAdapter().getItemCount();
    }

    @Test
    public void opensOnTheFamilysNameAndMessages() throws Exception {
        say(701, "大家好");
        FamilyGroupChatActivity chat = open();
        assertEquals("星河", ((TextView) chat.findViewById(R.id.groupChatName)).getText().toString());
        idleUntil(() -> shown(chat) == 1);
        assertEquals("大家好", chat.getViewModel().getMessages().getValue().get(0).parsedContent().getTextContent().getContent());
    }

    @Test
    public void sendsTextAndShowsAPushedMessage() throws Exception {
        FamilyGroupChatActivity chat = open();
        idleUntil(() -> chat.getViewModel().getMessageStrategy() != null);
        ((EditText) chat.findViewById(R.id.groupChatText)).setText("晚上好");
        chat.findViewById(R.id.groupChatSubmit).performClick();
        idleUntil(() -> api.groupChat().messages(5).size() == 1);
        assertEquals("", ((EditText) chat.findViewById(R.id.groupChatText)).getText().toString());
        idleUntil(() -> shown(chat) == 1);

        // the server pushes another member's new message in this group over the long connection
        JSONObject msg = new JSONObject().put("msgid", 99).put("type", 1).put("is_sender", 0)
                .put("content", new JSONObject().put("text_content", new JSONObject().put("content", "欢迎")))
                .put("user", new JSONObject().put("id", 701).put("nick", "阿强"));
        JSONObject m = new JSONObject().put("tp", "chatgroup.newmsg").put("msg", msg.toString());
        socket.push(ME, "{\"b\":{\"ev\":\"s.m\"},\"liveid\":\"5\",\"userid\":" + ME + ",\"ms\":[" + m + "]}");
        idleUntil(() -> shown(chat) == 2);
        assertEquals(701, chat.getViewModel().getMessages().getValue().get(1).senderId());
    }

    private static <T extends BottomBaseDialog> T dialog(FamilyGroupChatActivity chat, Class<T> type) {
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((BottomBaseDialog) f).hasParent()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void sendsARedPacketAndOpensItFromTheChat() {
        api.familyRedPacks().setLimits(500, 10, 1, 200);
        FamilyGroupChatActivity chat = open();
        idleUntil(() -> chat.getViewModel().getMessageStrategy() != null);
        chat.findViewById(R.id.groupChatRedPackage).performClick();
        // the sheet opens once the keyboard has had its 100 ms to close
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        idleUntil(() -> dialog(chat, RedPackageCreateDialog.class) != null);
        RedPackageCreateDialog create = dialog(chat, RedPackageCreateDialog.class);
        ((EditText) create.getParent().findViewById(R.id.redPackageCreateGoldNum)).setText("100");
        ((EditText) create.getParent().findViewById(R.id.redPackageCreateNumNum)).setText("4");
        create.getParent().findViewById(R.id.redPackageCreateSend).performClick();
        // the sent packet stands in the chat
        idleUntil(() -> shown(chat) == 1);
        GroupChatBean packet = chat.getViewModel().getMessages().getValue().get(0);
        assertEquals(18, packet.getType());

        // a tap on the packet in the list opens it
        new RedPackClickHandler(chat).invoke(packet);
        idleUntil(() -> dialog(chat, RedPackageOpenDialog.class) != null);
        dialog(chat, RedPackageOpenDialog.class).getParent().findViewById(R.id.redPackageOpenOpen).performClick();
        idleUntil(() -> api.familyRedPacks().drawn(5, packet.getMsgId(), 700) > 0);
        // the opened share is written back into the message
        idleUntil(() -> chat.getViewModel().getMessageStrategy().findMessageById(packet.getMsgId())
                .parsedContent().getRedPackContent().earnGolds > 0);
    }

    @Test
    public void theOwnerMutesAMemberFromTheAvatarMenu() throws Exception {
        say(701, "大家好");
        FamilyGroupChatActivity chat = open();
        idleUntil(() -> shown(chat) == 1);
        GroupChatBean message = chat.getViewModel().getMessages().getValue().get(0);
        new AvatarClickHandler(chat).invoke(message);
        // the owner outranks the member: gift, @, message, mute, profile
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(5, menu.getCount());
        menu.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> api.groupChat().isForbidden(5, 701));
    }
}
