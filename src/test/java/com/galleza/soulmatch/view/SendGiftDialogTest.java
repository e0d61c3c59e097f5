package com.galleza.soulmatch.view;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.context.AppContext;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.GiftResourceManager;
import com.galleza.soulmatch.bean.GiftBean;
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

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import common.app.core.gift.GiftDialogConfig;
import kotlin.Unit;
import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;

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

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        GiftResourceManager.INSTANCE.setMaxGold(-1);
        for (String name : new String[]{"gifts", "giftIdsByKey"}) {
            Field f = GiftResourceManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(GiftResourceManager.INSTANCE)).clear();
        }
    }

    @Test
    public void aConfirmedGiftIsSentToTheSelectedReceiver() {
        server.gifts().addGift(1, new GiftEndpoints.Gift(11, "玫瑰", 10, 0, ""));
        server.gifts().setMaxGold(1000);
        GiftResourceManager.INSTANCE.reqGiftWallList();
        idleUntil(() -> GiftResourceManager.INSTANCE.getGift(11) != null);
        GiftBean rose = GiftResourceManager.INSTANCE.getGift(11);
        int receiver = 8801;

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<GiftSendBean> sent = new AtomicReference<>();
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
        idleUntil(() -> dialog.getView() != null);
        assertEquals("送给TA 玫瑰", ((TextView) dialog.requireView().findViewById(R.id.giftContent)).getText().toString());
        assertEquals("10钻石", ((TextView) dialog.requireView().findViewById(R.id.giftPriceText)).getText().toString());

        dialog.requireView().findViewById(R.id.giftConfirm).performClick();
        idleUntil(() -> sent.get() != null);
        GiftEndpoints.Sent taken = server.gifts().sent().get(0);
        assertEquals(Collections.singletonList(receiver), taken.to);
        assertEquals(11, taken.giftId);
        assertEquals(1, taken.num);
        assertEquals("玫瑰", sent.get().getMsg().getGiftName());
    }
    @Test
    public void anOwnGiftShowsItsTotalAndIsNotSent() {
        server.gifts().addGift(1, new GiftEndpoints.Gift(12, "钻戒", 52, 0, ""));
        GiftResourceManager.INSTANCE.reqGiftWallList();
        idleUntil(() -> GiftResourceManager.INSTANCE.getGift(12) != null);
        GiftBean ring = GiftResourceManager.INSTANCE.getGift(12);
        ring.setNum(3);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendGiftDialog dialog = new SendGiftDialog(activity, ring, new GiftDialogConfig() {
            public CharSequence getGiftTitle(GiftBean bean) { return bean.getName(); }
            public String getButtonText() { return "确定"; }
            public int getCount(int defaultCount) { return defaultCount; }
            public boolean isOwnGift() { return true; }
            public boolean isSendable() { return false; }
        }, null);
        dialog.show();
        idleUntil(() -> dialog.getView() != null);
        assertEquals("共3个", ((TextView) dialog.requireView().findViewById(R.id.giftTotalNum)).getText().toString());
        assertEquals("156钻石", ((TextView) dialog.requireView().findViewById(R.id.giftPriceText)).getText().toString());
        assertEquals(android.view.View.INVISIBLE, dialog.requireView().findViewById(R.id.giftNumSelectLayout).getVisibility());

        dialog.requireView().findViewById(R.id.giftConfirm).performClick();
        idleUntil(() -> !dialog.isDialogShowing());
        assertTrue(server.gifts().sent().isEmpty());
    }
}
