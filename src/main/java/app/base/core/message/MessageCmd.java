package app.base.core.message;

import com.wellara.conn.core.uint.UInt16;

import protocol.codes.CommandIds;

/**
 * Commands of the messages a link sends on the user's socket. They all go as ordinary requests
 * (CommandIds.sendCode); the event name in the body ("c.jr", "c.lr", ...) tells them apart.
 */
public final class MessageCmd {
    public static final UInt16 COMMON = CommandIds.sendCode;
    /** Enter a link's room ("c.jr"). */
    public static final UInt16 进入房间 = CommandIds.sendCode;
    /** Leave a link's room ("c.lr"). */
    public static final UInt16 离开房间 = CommandIds.sendCode;

    private MessageCmd() {
    }
}
