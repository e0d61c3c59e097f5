/*
 * Inbound pipeline step that turns an encrypted packet body into text with the supplied decrypt
 * function. It then passes the same packet to the next handler whether or not decryption worked.
 * Failures are logged and reported to the connection as a DecryptError event instead of being
 * thrown, so one bad packet does not stop the pipeline.
 */
package i.j.a.g.codec;

import com.wellara.conn.core.uint.UInt16;

import app.conn.BaseConnection;
import app.conn.Packet;
import protocol.codes.CommandIds;
import app.conn.util.Checks;
import app.conn.util.Log2;

import java.util.Arrays;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class DecryptHandler extends SimpleChannelInboundHandler<Packet> {
    /**
     * Packets with these command codes keep their body as raw bytes and are forwarded untouched.
     */
    public static final List<UInt16> skipCmds = Arrays.asList(CommandIds.sendCode, CommandIds.connectCode, CommandIds.replyCode);
    public final BaseConnection listener;
    public final java.util.function.Function<byte[], byte[]> decryptor;

    public DecryptHandler(BaseConnection listener, java.util.function.Function<byte[], byte[]> decryptor) {
        super(Packet.class);
        this.listener = listener;
        this.decryptor = decryptor;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Packet message) {
        this.decrypt(message);
        ctx.fireChannelRead(message);
    }

    public final void decrypt(Packet message) {
        if (Checks.isEmpty(message.body)) {
            return;
        }
        if (skipCmds.contains(message.cmd)) {
            return;
        }
        try {
            // Only text receives the result; body still holds the encrypted bytes.
            byte[] bytes = decryptor.apply(message.body);
            message.text = Checks.bytesToString(bytes);
        } catch (Exception e) {
            Log2.error("MsgDecrypt", "decrypt failed", e);
            listener.fireEvent(new DecryptError(e, message));
        }
    }

    public static class DecryptError {
        public final Throwable cause;
        public final Packet message;

        public DecryptError(Throwable cause, Packet message) {
            this.cause = cause;
            this.message = message;
        }
    }
}
