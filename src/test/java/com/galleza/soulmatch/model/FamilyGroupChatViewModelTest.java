package com.galleza.soulmatch.model;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.galleza.soulmatch.bean.GroupChatBean;
import com.galleza.soulmatch.bean.GroupChatContent;
import com.galleza.soulmatch.bean.GroupChatTextContent;
import com.galleza.soulmatch.family.FamilyServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * The family group chat's model fetches the group's messages from the server into its list, and
 * sends text, no faster than the group's send interval allows.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupChatViewModelTest {

    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    private final ViewModelStore store = new ViewModelStore();

    @After
    public void clear() {
        store.clear();
    }

    private static GroupChatContent text(String text) {
        GroupChatContent content = new GroupChatContent();
        content.setTextContent(new GroupChatTextContent(text, Collections.emptyList()));
        return content;
    }

    @Test
    public void showsTheGroupsMessagesAndSendsText() throws Exception {
        rule.server.users().put(700, "阿明", 1, "1995-05-05", "");
        rule.server.users().put(701, "阿强", 1, "1996-06-06", "");
        rule.server.family().addFamily(5, 700, "星河", "一起玩", 0, 0, 0);
        rule.server.family().addMember(5, 701);
        // another member spoke before
        HttpURLConnection post = (HttpURLConnection) new URL(rule.server.baseUrl() + "api/chatgroup/send?uid=701").openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"liveid\":5,\"type\":1,\"content\":{\"text_content\":{\"content\":\"大家好\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        FamilyGroupChatViewModel model = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory())
                .get(FamilyGroupChatViewModel.class);
        model.setLiveId(5);
        model.setFamilyId(5);
        model.setInterval(3);
        model.reqInfo();
        idleUntil(() -> model.getMessages().getValue().size() == 1);
        GroupChatBean first = model.getMessages().getValue().get(0);
        assertEquals("大家好", first.parsedContent().getTextContent().getContent());
        assertEquals(701, first.senderId());

        model.getMessageStrategy().sendText(text("晚上好"), null);
        idleUntil(() -> rule.server.groupChat().messages(5).size() == 2);
        idleUntil(() -> {
            List<GroupChatBean> shown = model.getMessages().getValue();
            return shown.size() == 2 && shown.get(1).getMsgId() > 0;
        });
        // within the group's 3 seconds a second text is refused
        model.getMessageStrategy().sendText(text("再说一句"), null);
        assertEquals("您说得太快了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rule.server.groupChat().messages(5).size());
    }
}
