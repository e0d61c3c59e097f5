package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    @After
    public void tearDown() {
        ChannelUtil.setUseHostSwitch(false);
    }

    /** With the host switch in use the kept switch decides; without it the manifest does. */
    @Test
    public void testEnvironmentFollowsTheKeptSwitchOnlyWhenUsed() {
        ChannelUtil.setHostSwitchOn(true);
        ChannelUtil.setUseHostSwitch(true);
        assertTrue(ChannelUtil.isTestEnvironment());
        ChannelUtil.setUseHostSwitch(false);
        assertFalse(ChannelUtil.isTestEnvironment());
    }

    /** No channel entry in the installed package: the local channel is used. */
    @Test
    public void channelFallsBackToTheLocalOne() {
        assertEquals(ChannelUtil.localChannel.channelCode, ChannelUtil.getChannelCode());
        assertNull(ChannelUtil.ChannelInfo.parseChannelInfo("META-INF/channel_A;B;"));
        assertEquals("C", ChannelUtil.ChannelInfo.parseChannelInfo("META-INF/channel_A;B;C").licenceId);
    }
}
