package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.MessageBean;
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
import java.util.Collections;
import java.util.List;

import app.im.convert.ConversationConverter;
import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import app.ui.emoji.EmojiData;
import stubs.api.ApiServer;
import stubs.api.MessageEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message route opens the chat with the user it names; a text typed there goes through the
 * chat's strategy to the server, shows in the chat and heads that user's entry in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageListActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        HostConfig.getInstance().appHost = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        LoginResultModel login = new LoginResultModel();
        login.uid = 40001;
        login.session = "session-40001";
        LoginManager.getInstance().login(login);
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        server.stop();
    }

    @Test
    public void theMessageRouteOpensTheChatWhoseTextReachesTheServerTheChatAndTheChatList() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveData<Boolean> routed = RouterComponent.Companion.router(from, "localmeet://app?pname=message&uid=10002", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, routed.getValue());
        Intent chat = shadowOf(from).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, chat).setup().get();
        assertEquals(10002, activity.getOtherUid());

        // the chat keeps its messages in ObjectBox, which has no native library on some machines
        Assume.assumeTrue("ObjectBox has no native library here", activity.getMessageStrategy() != null);
        EditText input = activity.findViewById(R.id.messageListText);
        input.setText("你好呀");
        activity.findViewById(R.id.messageListSubmit).performClick();

        idleUntil(() -> server.messages().between(40001, 10002).size() == 1);
        MessageEndpoints.Message sent = server.messages().between(40001, 10002).get(0);
        assertEquals("你好呀", sent.text());
        // the local copy gives way to the server's message
        idleUntil(() -> {
            List<MessageBean> shown = activity.getMessageStrategy().getLiveMessages().getValue();
            return shown != null && shown.size() == 1 && shown.get(0).getMsgId() == sent.msgId;
        });

        LiveData<List<ConversationEntity>> conversations = ImCenter.INSTANCE.observeConversations(s -> kotlin.Unit.INSTANCE);
        conversations.observeForever(c -> { });
        idleUntil(() -> conversations.getValue() != null && !conversations.getValue().isEmpty()
                && ConversationConverter.parseConversation(conversations.getValue().get(0).getRawString())
                .getLastMsg().getMsgId() == sent.msgId);
        assertEquals("10002", conversations.getValue().get(0).getConversationKey());
    }

    @Test
    public void aMessageLinkWithoutANumericUidOpensNoChat() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveData<Boolean> routed = RouterComponent.Companion.router(from, "localmeet://app?pname=message&uid=abc", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, routed.getValue());
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void theEmojiButtonOpensThePanelWhoseEmojiGoesIntoTheInput() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
        activity.findViewById(R.id.messageListEmoji).performClick();
        // the panel opens 100 ms after the keyboard was asked to close
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.messageListSoftInputLayout).getVisibility());
        assertTrue(activity.findViewById(R.id.messageListEmoji).isSelected());

        EmojiconView panel = activity.findViewById(R.id.messageListEmojiView);
        idleUntil(() -> !panel.pages.isEmpty());
        ((GridView) panel.pages.get(0)).performItemClick(null, 0, 0);
        assertEquals(EmojiData.EMOJIS[0].getEmoji(), ((TextView) activity.findViewById(R.id.messageListText)).getText().toString());
    }
}
