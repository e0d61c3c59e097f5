/*
 * Checks that BannerViewModel gets its banners over HTTP from a local ApiServer. setUp starts a
 * new server for each test and points RetrofitManager's APP_HOST at it, and tearDown stops it. The
 * test loads banners with argument 2, waits until the LiveData holds a value, and expects exactly
 * one banner.
 */
package com.galleza.soulmatch.viewmodel;

import android.app.Application;

import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.bean.BannerContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerViewModelTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        // This has to run before the model is built in the test, so the model's request resolves
        // against this server's base URL.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hallBannersArriveFromTheServer() {
        BannerViewModel model = new BannerViewModel();
        model.loadBannerData(2);
        // Reading the value too early could give null, and the size check below would then fail.
        idleUntil(() -> model.getBannerData().getValue() != null);
        List<BannerContent> banners = model.getBannerData().getValue();
        assertEquals(1, banners.size());
        assertEquals("活动", banners.get(0).getName());
    }
}
