/*
 * Tests the family share sheet and the friend-invite list under FamilyServerRule as user 700. The
 * first case opens ShareFamilyDialog on a family added without a cover. There the external share
 * ends in a failure toast, while the friends entry replaces the sheet with the invite list. The
 * second case seeds a message from 702 so the IM component loads one conversation, then opens the
 * invite list and invites that friend, which is checked on the stub.
 */
package com.galleza.soulmatch.family.details;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

import com.cynorex.message.entity.ConversationEntity;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.ImCenter;
import com.galleza.soulmatch.family.FamilyServerRule;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kotlin.Unit;

/**
 * The family page's invite cell opens the share sheet: a family whose share card lacks its icon is
 * not shared, and "chat friends" opens the list of friends to invite.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFamilyDialogTest {

    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    @Test
    public void anIncompleteCardIsNotSharedAndFriendsOpenTheInviteList() {
        // a family without a cover has no icon for its card
        rule.server.family().addFamily(5, 700, "星河", "一起玩", 0, 0, 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sheet is built for family 5, and no click is made until its view has a parent.
        ShareFamilyDialog sheet = new ShareFamilyDialog(host, 5);
        sheet.show();
        idleUntil(sheet::hasParent);

        sheet.getParent().findViewById(R.id.inviteWithWechat).performClick();
        // The toast is polled rather than asserted once, because the share information is fetched
        // first.
        idleUntil(() -> "获取分享信息失败".equals(ShadowToast.getTextOfLatestToast()));

        sheet.getParent().findViewById(R.id.inviteWithFriends).performClick();
        // The invite list counts as open only once a FamilyInviteFriendsChatListDialog fragment
        // has a parent view; by then the share sheet must no longer be showing.
        idleUntil(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof FamilyInviteFriendsChatListDialog && ((FamilyInviteFriendsChatListDialog) f).hasParent()) return true;
            }
            return false;
        });
        assertEquals(false, sheet.isDialogShowing());
    }

    @Test
    public void theInviteListNamesTheChatFriendsByNickAndInvitesOne() {
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads());
        rule.server.users().put(702, "小美", 0, "1999-09-09", "");
        rule.server.family().addFamily(5, 700, "星河", "一起玩", 0, 0, 0);
        // A message from 702 to 700 gives the logged-in user one conversation, with 702 as the
        // friend.
        rule.server.messages().add(702, 700, 1, "{\"text_content\":{\"content\":\"你好\"}}");
        // the logged-in user's conversations, as the IM component loads them
        ImCenter.INSTANCE.init(700);
        LiveData<List<ConversationEntity>> conversations = ImCenter.INSTANCE.observeConversations(status -> Unit.INSTANCE);
        // An empty forever-observer keeps the LiveData active, so its value is loaded and held.
        conversations.observeForever(list -> { });
        idleUntil(() -> conversations.getValue() != null && conversations.getValue().size() == 1);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FamilyInviteFriendsChatListDialog invite = new FamilyInviteFriendsChatListDialog(host);
        invite.show();
        idleUntil(invite::hasParent);
        RecyclerView rows = invite.getParent().findViewById(R.id.friendsChatRecyclerview);
        // The adapter can report its item before any row view exists, so the wait also needs
        // holder to find the first row.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && holder(rows) != null);
        assertEquals("小美", ((TextView) holder(rows).findViewById(R.id.friendListName)).getText().toString());
        holder(rows).findViewById(R.id.friendListInviteBtn).performClick();
        idleUntil(() -> rule.server.family().invited(5).contains(702));
        // Pairs with the init call above once the invite is confirmed.
        ImCenter.INSTANCE.release();
    }

    private static View holder(RecyclerView rows) {
        // A RecyclerView binds no rows until it is measured and laid out. The fixed 1080 by 1920
        // frame gives room for the first row so that findViewHolderForAdapterPosition can return
        // it. A null result means the row is not bound yet.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        return first == null ? null : first.itemView;
    }
}
