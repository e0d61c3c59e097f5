package social.api;

import com.galleza.soulmatch.base.LocationComponent;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.recycler.SMLocation;

import static org.junit.Assert.assertEquals;

/**
 * The nearby request's defaults: gender -1, and the coordinates of the last known location, read as
 * numbers (text that is no number gives 0).
 */
public class RecommendApiTest {

    @After
    public void tearDown() throws Exception {
        // the setter keeps a stored location against null
        Field field = LocationComponent.class.getDeclaredField("lastLocation");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void defaultsTakeTheCoordinatesOfTheLastLocation() {
        List<Object> sent = new ArrayList<>();
        RecommendApi api = (RecommendApi) Proxy.newProxyInstance(RecommendApi.class.getClassLoader(),
                new Class<?>[]{RecommendApi.class}, (proxy, method, args) -> {
                    sent.addAll(Arrays.asList(args).subList(0, 3));
                    return null;
                });
        LocationComponent.setLastLocation(new SMLocation("31.2", "abc", "", "", "", "", "", ""));
        // bits: 1 gender, 2 latitude, 4 longitude, 8 adhoc, 16 session id
        RecommendApi.RecommendApiDefaults.recommendV2(api, 1, 0f, 0f, 0, null, null, 1 | 2 | 4 | 8 | 16, null);
        assertEquals(Arrays.asList(-1, 31.2f, 0f), sent);

        sent.clear();
        RecommendApi.RecommendApiDefaults.recommendV2(api, 0, 5f, 6f, 0, "s", null, 0, null);
        assertEquals(Arrays.asList(0, 5f, 6f), sent);
    }
}
