/*
 * Runs the family red-packet flow under FamilyServerRule as user 700, owner of family 5 with 701
 * as a member. The create dialog gets 100 gold and a share count, is checked against the stub's
 * share cap, and is sent. After the login switches to 701, the message the dialog handed back is
 * opened, and the draw is checked on the callback, the stub and the dialog. idleFor waits for a
 * bottom dialog's view before looking up a child by id.
 */
package com.galleza.soulmatch.family.red_package;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.GroupChatBean;
import com.galleza.soulmatch.bean.GroupChatRedPackContent;
import com.galleza.soulmatch.family.FamilyServerRule;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.login.LoginManager;
import kotlin.Unit;
import stubs.api.WalletEndpoints;

/**
 * A member sends a red packet to the family group chat within the server's limits; another member
 * opens it and draws a share.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPackageDialogsTest {

    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    @Test
    public void aMemberSendsARedPacketAndAnotherOpensIt() {
        rule.server.users().put(700, "阿明", 1, "1995-05-05", "");
        rule.server.users().put(701, "阿强", 1, "1996-06-06", "");
        rule.server.family().addFamily(5, 700, "星河", "一起玩", 0, 0, 0);
        rule.server.family().addMember(5, 701);
        // The limits are set before the dialog opens; of them, only the cap of 10 shares is
        // checked, through the tip below.
        rule.server.familyRedPacks().setLimits(500, 10, 1, 200);
        WalletEndpoints wallet = new WalletEndpoints();
        // The wallet endpoints are installed on the same stub the app already points at.
        wallet.install(rule.server);
        wallet.setWallet(100, true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AtomicReference<GroupChatBean> sent = new AtomicReference<>();
        RedPackageCreateDialog create = new RedPackageCreateDialog(host, 5, "星河", msg -> {
            sent.set(msg);
            return Unit.INSTANCE;
        });
        create.show();
        EditText gold = idleFor(create, R.id.redPackageCreateGoldNum);
        EditText num = create.getParent().findViewById(R.id.redPackageCreateNumNum);
        TextView send = create.getParent().findViewById(R.id.redPackageCreateSend);
        TextView tip = create.getParent().findViewById(R.id.redPackageCreateTip);
        gold.setText("100");
        // the server's limit of 10 shares holds once its config has come
        idleUntil(() -> {
            num.setText("11");
            return tip.getVisibility() == View.VISIBLE;
        });
        assertEquals("红包个数不能超过10个", tip.getText().toString());
        assertFalse(send.isEnabled());
        num.setText("4");
        // 4 shares is within the cap, so send is clicked on a valid form.
        send.performClick();
        idleUntil(() -> sent.get() != null);
        // The callback alone is not enough; the stub's group chat for family 5 must also hold the
        // sent message.
        assertEquals(18, rule.server.groupChat().messages(5).get(0).get("type").getAsInt());

        LoginResultModel other = new LoginResultModel();
        other.uid = 701;
        other.session = "s701";
        // Switching the login to 701 before opening makes the draw count for 701 rather than for
        // the sender.
        LoginManager.getInstance().login(other);
        AtomicReference<GroupChatRedPackContent> opened = new AtomicReference<>();
        RedPackageOpenDialog open = new RedPackageOpenDialog(host, 5, sent.get(), true, content -> {
            opened.set(content);
            return Unit.INSTANCE;
        });
        open.show();
        View button = idleFor(open, R.id.redPackageOpenOpen);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idleUntil(() -> opened.get() != null);
        // 100 gold over 4 shares gives 25 per share, which must match the callback, the stub's
        // record for 701 and the dialog's label.
        assertEquals(25, opened.get().earnGolds);
        assertEquals(25, rule.server.familyRedPacks().drawn(5, sent.get().getMsgId(), 701));
        assertEquals("25", ((TextView) open.getParent().findViewById(R.id.redPackageGold)).getText().toString());
    }

    private static <T extends View> T idleFor(com.galleza.soulmatch.view.BottomBaseDialog dialog, int id) {
        idleUntil(dialog::hasParent);
        return dialog.getParent().findViewById(id);
    }
}
