/*
 * Checks that ConnectionCenter keeps delivering to a MessageObserver for event "s.m" and type
 * "redpack.manual" after a message with no "ms" array. The first message has no entries, and the
 * second has one entry with id "r-1". After the main looper has run, the observer must have
 * recorded exactly that one id.
 */
package com.quavatro.cyvozo.conn;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.common.socket.MessageObserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionCenterTest {

    @Test
    public void aMessageWithoutEntriesLeavesTheObserverListening() throws Exception {
        List<String> seen = new ArrayList<>();
        MessageObserver observer = new MessageObserver("s.m", "redpack.manual") {
            @Override
            public void onMessage(JSONObject msg) {
                // Records only the first entry's id, so each delivered message adds one element to
                // seen.
                seen.add(msg.optJSONArray("ms").optJSONObject(0).optString("id"));
            }
        };
        ConnectionCenter.INSTANCE.onMessage(new JSONObject("{\"b\":{\"ev\":\"s.m\"}}"));
        ConnectionCenter.INSTANCE.onMessage(new JSONObject("{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"redpack.manual\",\"id\":\"r-1\"}]}"));
        // Runs whatever was posted to the main looper by the two onMessage calls before the
        // observer is released and the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        observer.release();

        assertEquals(Collections.singletonList("r-1"), seen);
    }
}
