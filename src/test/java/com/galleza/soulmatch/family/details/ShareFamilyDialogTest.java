package com.galleza.soulmatch.family.details;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.family.FamilyServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        ShareFamilyDialog sheet = new ShareFamilyDialog(host, 5);
        sheet.show();
        idleUntil(sheet::hasParent);

        sheet.getParent().findViewById(R.id.inviteWithWechat).performClick();
        idleUntil(() -> "获取分享信息失败".equals(ShadowToast.getTextOfLatestToast()));

        sheet.getParent().findViewById(R.id.inviteWithFriends).performClick();
        idleUntil(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof FamilyInviteFriendsChatListDialog && ((FamilyInviteFriendsChatListDialog) f).hasParent()) return true;
            }
            return false;
        });
        assertEquals(false, sheet.isDialogShowing());
    }
}
