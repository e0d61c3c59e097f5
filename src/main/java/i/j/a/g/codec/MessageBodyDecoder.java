/*
 * Inbound pipeline step that decompresses a packet body into its text field and always forwards
 * the packet onward. A decompression failure is logged and sent to the connection as a
 * DecompressError event. The packet still goes on, with text not set by this step.
 */
package i.j.a.g.codec;

import com.wellara.conn.core.uint.UInt16;

import app.conn.BaseConnection;
import app.conn.Packet;
import protocol.codes.CommandIds;
import app.conn.util.Checks;
import app.conn.client.core.util.Compression;
import app.conn.util.Log2;

import java.util.Arrays;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class MessageBodyDecoder extends SimpleChannelInboundHandler<Packet> {
    /**
     * Packets with these command codes skip decompression and keep only their raw body.
     */
    public static final List<UInt16> skipCmds = Arrays.asList(CommandIds.sendCode, CommandIds.connectCode, CommandIds.replyCode);
    public final BaseConnection listener;

    public MessageBodyDecoder(BaseConnection listener) {
        super(Packet.class);
        this.listener = listener;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Packet message) {
        this.decompress(message);
        ctx.fireChannelRead(message);
    }

    public void decompress(Packet message) {
        if (Checks.isEmpty(message.body)) {
            return;
        }
        if (skipCmds.contains(message.cmd)) {
            return;
        }
        try {
            // body stays as the compressed bytes; only text receives the result.
            byte[] text = Compression.decompress(message.body);
            message.text = Checks.bytesToString(text);
        } catch (Exception e) {
            Log2.error("MsgBodyDecoder", "解压消息体失败: " + message, e);
            listener.fireEvent(new DecompressError(e, message));
        }
    }

    public static class DecompressError {
        public final Exception cause;
        public final Packet message;

        public DecompressError(Exception cause, Packet message) {
            this.cause = cause;
            this.message = message;
        }
    }
}
