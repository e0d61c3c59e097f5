/*
 * Loads the gift wall list from a stub server through GiftResourceManager, then pages the normal
 * gifts into a ViewPager backed by GiftWallAdapter and checks the first page. setUp hands the
 * application to AppContext and Fresco and points Retrofit at the server. tearDown stops the
 * server and, since GiftResourceManager is a singleton, resets its max gold and clears its private
 * maps by reflection so no gift carries into another test.
 */
package com.galleza.soulmatch.adapter;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.context.AppContext;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.GiftResourceManager;
import com.galleza.soulmatch.bean.GiftBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftWallAdapterTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Fresco must be initialized before any of its views are created.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The load below waits for max gold to become 500, so a 500 left from an earlier test
        // would end that wait before the gifts arrive.
        GiftResourceManager.INSTANCE.setMaxGold(-1);
        // Both maps are private, hence reflection; the names must match GiftResourceManager's
        // declared fields or getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"gifts", "giftIdsByKey"}) {
            Field f = GiftResourceManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(GiftResourceManager.INSTANCE)).clear();
        }
    }

    @Test
    public void theWallPagesTheServersGiftsEightAPage() {
        // Nine gifts in group 1 with ids 1 to 9, names gift1 to gift9 and third value 10 to 90.
        for (int i = 1; i <= 9; i++) {
            server.gifts().addGift(1, new GiftEndpoints.Gift(i, "gift" + i, 10 * i, 0, ""));
        }
        // Gift 50 goes under group 1001, apart from the nine in group 1.
        server.gifts().addGift(1001, new GiftEndpoints.Gift(50, "family", 5, 0, ""));
        server.gifts().setMaxGold(500);

        GiftResourceManager.INSTANCE.reqGiftWallList();
        // Max gold comes from the same load, so reaching 500 shows the response has been applied.
        idleUntil(() -> GiftResourceManager.INSTANCE.getMaxGold() == 500);
        List<GiftBean> selected = new ArrayList<>();
        // The Kotlin function type returns Unit, so the Java lambda returns Unit.INSTANCE; picked
        // gifts collect in selected.
        GiftWallAdapter adapter = new GiftWallAdapter(g -> { selected.add(g); return Unit.INSTANCE; });
        // windowed(list, 8, 8, true) cuts the list into chunks of eight and keeps a shorter last
        // one: nine normal gifts give ids 1 to 8 and then 9 alone.
        adapter.setGifts(CollectionsKt.windowed(GiftResourceManager.INSTANCE.getNormalGifts(), 8, 8, true));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        // Measuring and laying out by hand makes the pager create its page views without waiting
        // for a frame.
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);

        assertEquals(2, adapter.getCount());
        RecyclerView first = (RecyclerView) pager.getChildAt(0);
        // The page RecyclerView gets its own measure and layout so it binds its children before
        // they are read.
        first.measure(0, 0);
        first.layout(0, 0, 1080, 1920);
        assertEquals(8, first.getAdapter().getItemCount());
        TextView name = first.getChildAt(0).findViewById(R.id.giftItemName);
        assertEquals("gift1", name.getText().toString());
        // With nothing clicked the adapter already reports gift 1, the first of the first page, as
        // selected.
        assertEquals(1, adapter.getSelectedGift().getId());
    }
}
