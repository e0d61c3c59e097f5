/*
 * Exercises the gift confirm sheet and the send path against a local stub API server. setUp points
 * the network client's APP_HOST at the stub and funds its wallet with 100. Each test loads gifts
 * into the shared GiftResourceManager through reqGiftWallList and waits for them. tearDown stops
 * the server and clears that singleton's maps and max gold, so no test sees another's gifts. The
 * tests cover the sheet's texts, a send to the chosen receiver, an own gift closing unsent, a
 * short wallet opening the charge dialog, and combo sends sharing one code until funds run out.
 */
package com.galleza.soulmatch.view;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.context.AppContext;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.GiftResourceManager;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.bean.GiftBean;
import com.galleza.soulmatch.bean.GiftType;
import com.galleza.soulmatch.user.charge.UserChargeDialog;
import com.galleza.soulmatch.http.GiftSendBean;
import com.galleza.soulmatch.strategy.SendGiftStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import common.app.core.gift.GiftDialogConfig;
import kotlin.Unit;
import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;
import stubs.api.WalletEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A gift of the server's wall, confirmed in SendGiftDialog, goes through SendGiftStrategy to the
 * receiver the caller picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendGiftDialogTest {
    private ApiServer server;
    /**
     * One wallet stub per test instance; install in setUp binds it to that test's fresh server.
     */
    private final WalletEndpoints wallet = new WalletEndpoints();

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Fresco is set up before any sheet is built, since its views need it initialised first.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        // Every Retrofit call in the test resolves APP_HOST to the stub's base URL.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        wallet.install(server);
        // A default balance of 100; the tests that need a short wallet lower it.
        wallet.setWallet(100, true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Resets max gold to -1 and empties the private gift maps by reflection, because the
        // manager is a process-wide singleton that would otherwise carry gifts into the next test.
        GiftResourceManager.INSTANCE.setMaxGold(-1);
        for (String name : new String[]{"gifts", "giftIdsByKey"}) {
            Field f = GiftResourceManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(GiftResourceManager.INSTANCE)).clear();
        }
    }

    @Test
    public void aConfirmedGiftIsSentToTheSelectedReceiver() {
        // Gift 11 is priced 10 with intimacy 0.5; the sheet shows these as 10钻石 and +0.5℃.
        server.gifts().addGift(1, new GiftEndpoints.Gift(11, "玫瑰", 10, 0, "", 0.5f));
        server.gifts().setMaxGold(1000);
        GiftResourceManager.INSTANCE.reqGiftWallList();
        // reqGiftWallList answers asynchronously, so the test waits until the gift can be looked
        // up.
        idleUntil(() -> GiftResourceManager.INSTANCE.getGift(11) != null);
        GiftBean rose = GiftResourceManager.INSTANCE.getGift(11);
        int receiver = 8801;

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<GiftSendBean> sent = new AtomicReference<>();
        // The config fixes the title, button and a count of 1, and marks the gift as not owned and
        // sendable; the confirm callback sends it through SendGiftStrategy to one receiver.
        SendGiftDialog dialog = new SendGiftDialog(activity, rose, new GiftDialogConfig() {
            public CharSequence getGiftTitle(GiftBean bean) { return "送给TA " + bean.getName(); }
            public String getButtonText() { return "赠送"; }
            public int getCount(int defaultCount) { return 1; }
            public boolean isOwnGift() { return false; }
            public boolean isSendable() { return true; }
        }, gift -> {
            SendGiftStrategy.Companion.sendGift(new int[]{receiver}, gift,
                    ok -> { sent.set(ok); return Unit.INSTANCE; }, failed -> Unit.INSTANCE, false);
            return Unit.INSTANCE;
        });
        dialog.show();
        // show is not immediate: the view exists only after the posted work runs.
        idleUntil(() -> dialog.getView() != null);
        assertEquals("送给TA 玫瑰", ((TextView) dialog.requireView().findViewById(R.id.giftContent)).getText().toString());
        assertEquals("10钻石", ((TextView) dialog.requireView().findViewById(R.id.giftPriceText)).getText().toString());
        assertEquals("（亲密度+0.5℃）", ((TextView) dialog.requireView().findViewById(R.id.giftIntimacyText)).getText().toString());

        dialog.requireView().findViewById(R.id.giftConfirm).performClick();
        idleUntil(() -> sent.get() != null);
        // The stub records each send it gets; the first must name only the receiver, gift 11 and a
        // quantity of 1.
        GiftEndpoints.Sent taken = server.gifts().sent().get(0);
        assertEquals(Collections.singletonList(receiver), taken.to);
        assertEquals(11, taken.giftId);
        assertEquals(1, taken.num);
        assertEquals("玫瑰", sent.get().getMsg().getGiftName());
    }
    @Test
    public void anOwnGiftShowsItsTotalAndIsNotSent() {
        // A price of 52 and a held count of 3 give the shown total of 3 × 52 = 156.
        server.gifts().addGift(1, new GiftEndpoints.Gift(12, "钻戒", 52, 0, ""));
        GiftResourceManager.INSTANCE.reqGiftWallList();
        idleUntil(() -> GiftResourceManager.INSTANCE.getGift(12) != null);
        GiftBean ring = GiftResourceManager.INSTANCE.getGift(12);
        ring.setNum(3);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendGiftDialog dialog = new SendGiftDialog(activity, ring, new GiftDialogConfig() {
            public CharSequence getGiftTitle(GiftBean bean) { return bean.getName(); }
            public String getButtonText() { return "确定"; }
            // Passing the default through lets the sheet's own count, 3 here, stand.
            public int getCount(int defaultCount) { return defaultCount; }
            public boolean isOwnGift() { return true; }
            public boolean isSendable() { return false; }
        }, null);
        dialog.show();
        idleUntil(() -> dialog.getView() != null);
        assertEquals("共3个", ((TextView) dialog.requireView().findViewById(R.id.giftTotalNum)).getText().toString());
        assertEquals("156钻石", ((TextView) dialog.requireView().findViewById(R.id.giftPriceText)).getText().toString());
        // INVISIBLE hides the quantity selector but keeps its layout space.
        assertEquals(android.view.View.INVISIBLE, dialog.requireView().findViewById(R.id.giftNumSelectLayout).getVisibility());

        dialog.requireView().findViewById(R.id.giftConfirm).performClick();
        idleUntil(() -> !dialog.isDialogShowing());
        assertTrue(server.gifts().sent().isEmpty());
    }

    @Test
    public void aGiftTheWalletCannotPayOpensTheChargeDialog() {
        // A balance of 5 is below the price of 10, so the send must stop before any gift reaches
        // the server.
        wallet.setWallet(5, true);
        server.gifts().addGift(1, new GiftEndpoints.Gift(11, "玫瑰", 10, 0, ""));
        server.gifts().setMaxGold(5);
        GiftResourceManager.INSTANCE.reqGiftWallList();
        idleUntil(() -> GiftResourceManager.INSTANCE.getGift(11) != null);
        GiftBean rose = GiftResourceManager.INSTANCE.getGift(11);
        // the app tracks the activity in front, where the charge dialog opens
        AppStateComponent.ActivityCallbacks front = new AppStateComponent.ActivityCallbacks();
        // Registered before buildActivity so the new activity's lifecycle events reach the
        // tracker.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(front);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendGiftDialog dialog = new SendGiftDialog(activity, rose, new GiftDialogConfig() {
            public CharSequence getGiftTitle(GiftBean bean) { return bean.getName(); }
            public String getButtonText() { return "赠送"; }
            public int getCount(int defaultCount) { return 1; }
            public boolean isOwnGift() { return false; }
            public boolean isSendable() { return true; }
        }, gift -> {
            // This overload takes a single receiver id rather than an array.
            SendGiftStrategy.Companion.sendGift(8801, gift, ok -> Unit.INSTANCE, failed -> Unit.INSTANCE, false);
            return Unit.INSTANCE;
        });
        dialog.show();
        idleUntil(() -> dialog.getView() != null);

        dialog.requireView().findViewById(R.id.giftConfirm).performClick();
        // The charge dialog is found by scanning the activity's fragments, so it must open as a
        // fragment of that activity.
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserChargeDialog) return true;
            }
            return false;
        });
        assertEquals("钻石不足，请先充值哦", ShadowToast.getTextOfLatestToast());
        assertTrue(server.gifts().sent().isEmpty());
        // Unregistering and clearing the foreground activity keeps the tracked activity out of
        // later tests.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(front);
        AppStateComponent.Companion.setForegroundActivity(null);
    }

    @Test
    public void aComboGiftIsSentOneAtATimeUntilTheWalletCannotPay() {
        // 20 pays for two sends at 10 each, so the third of three must fail.
        wallet.setWallet(20, true);
        server.gifts().addGift(1, new GiftEndpoints.Gift(13, "比心", 10, GiftType.COMBO.getValue(), ""));
        GiftResourceManager.INSTANCE.reqGiftWallList();
        idleUntil(() -> GiftResourceManager.INSTANCE.getGift(13) != null);
        // Num and seq are set on the result of safeCopy rather than on the manager's own entry.
        GiftBean heart = GiftResourceManager.INSTANCE.getGift(13).safeCopy();
        heart.setNum(1);
        List<GiftSendBean> sent = new CopyOnWriteArrayList<>();
        List<Integer> failed = new CopyOnWriteArrayList<>();
        // Sequences 1 to 3 are sent one by one, each waited on until it has succeeded or failed,
        // so the wallet is charged in order.
        for (int i = 1; i <= 3; i++) {
            heart.setSeq(i);
            SendGiftStrategy.Companion.sendGift(8801, heart, ok -> { sent.add(ok); return Unit.INSTANCE; },
                    no -> { failed.add(no.getDmError()); return Unit.INSTANCE; }, false);
            int answers = i;
            // answers is an effectively final copy of i, which the lambda needs.
            idleUntil(() -> sent.size() + failed.size() == answers);
        }
        // one combo, paid gift by gift: the third finds the wallet empty
        assertEquals(2, sent.size());
        // Both successful sends carry one combo code, and the second one the server received holds
        // the gift's combo code as text.
        assertEquals(sent.get(0).getMsg().getComboCode(), sent.get(1).getMsg().getComboCode());
        assertEquals(String.valueOf(heart.getComboCode()), server.gifts().sent().get(1).comboCode);
        // The third send fails with the single error code 701.
        assertEquals(java.util.Collections.singletonList(701), failed);
    }
}
