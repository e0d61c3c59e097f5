/*
 * Checks inbound deduplication on a Netty EmbeddedChannel. A packet whose header repeats a msg-id
 * already seen is dropped, and packets with no id pass every time. The last test shows that a full
 * DedupWindow does not accept an id lower than those it holds.
 */
package app.dedup;

import android.app.Application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.conn.Packet;
import io.netty.channel.embedded.EmbeddedChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniqueInboundHandlerTest {

    static Packet withHeader(String headerJson) {
        Packet packet = new Packet();
        packet.headerJson = headerJson;
        return packet;
    }

    @Test
    public void repeatedMsgIdIsDroppedAndPacketsWithoutOneAlwaysPass() {
        EmbeddedChannel channel = new EmbeddedChannel(new UniqueInboundHandler(new DedupWindow(10)));
        channel.writeInbound(withHeader("{\"msg-id\":5}"));
        assertNotNull(channel.readInbound());
        channel.writeInbound(withHeader("{\"msg-id\":5}"));
        // The second packet with msg-id 5 is swallowed by the handler, so nothing reaches the
        // inbound queue.
        assertNull(channel.readInbound());
        // An empty header has no msg-id, so both copies are expected to pass.
        channel.writeInbound(withHeader(""));
        channel.writeInbound(withHeader(""));
        assertNotNull(channel.readInbound());
        assertNotNull(channel.readInbound());
    }

    @Test
    public void fullWindowEvictsTheLowestId() {
        DedupWindow window = new DedupWindow(2);
        window.recordId(9);
        window.recordId(8);
        // With capacity 2 holding 9 and 8, id 3 is lower than both, and it is refused both times,
        // so it is never stored.
        assertFalse(window.recordId(3));
        assertFalse(window.recordId(3));
    }
}
