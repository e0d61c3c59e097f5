package app.conn.request;

import android.app.Application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellara.conn.core.uint.UInt16;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdResponseMatcherTest {

    @Test
    public void replyMatchesByTheIdWrittenIntoTheRequest() throws Exception {
        Request2 request = Request2.newBuilder(UInt16.fromInt(0x4c03), new JSONObject("{\"b\":{\"ev\":\"q\"}}")).build();
        IdResponseMatcher.INSTANCE.assignId(request, request.msgId);

        JSONObject reply = new JSONObject().put("b", new JSONObject().put("id", request.payload.getJSONObject("b").getString("id")));
        assertTrue(IdResponseMatcher.INSTANCE.matches(request, reply));
        assertFalse(IdResponseMatcher.INSTANCE.matches(request, new JSONObject().put("b", new JSONObject().put("id", "other"))));
        assertFalse(IdResponseMatcher.INSTANCE.matches(request, new JSONObject()));
    }
}
