package app.base.common.constant;

import com.wellara.conn.core.uint.UInt16;

import protocol.codes.CommandIds;

/**
 * Commands of the matching messages sent on the user's socket: ordinary requests whose body names
 * the event ("c.match.heartbeat").
 */
public final class PortCommands {
    public static final UInt16 JT700_MATCH = CommandIds.sendCode;

    private PortCommands() {
    }
}
