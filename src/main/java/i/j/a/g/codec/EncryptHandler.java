package i.j.a.g.codec;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;

import app.conn.BaseConnection;
import app.conn.Packet;
import protocol.codes.CommandIds;
import app.conn.util.Checks;
import app.conn.util.Log2;

import java.util.Arrays;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

public class EncryptHandler extends ChannelOutboundHandlerAdapter {
    /**
     * replyCode is not skipped here, unlike DecryptHandler and MessageBodyDecoder.
     */
    public static final List<UInt16> skipCmds = Arrays.asList(CommandIds.connectCode, CommandIds.sendCode);
    public final BaseConnection listener;
    public final java.util.function.Function<byte[], byte[]> encryptor;

    public EncryptHandler(BaseConnection listener, java.util.function.Function<byte[], byte[]> encryptor) {
        this.listener = listener;
        this.encryptor = encryptor;
    }

    /**
     * Replaces body in place, so a Packet passed through twice is encrypted twice.
     */
    public final void encrypt(Packet message) {
        if (skipCmds.contains(message.cmd)) {
            return;
        }
        // Text-only messages get their body built first so it is encrypted too.
        if (Checks.isEmpty(message.body) && !TextUtils.isEmpty(message.text)) {
            message.body = Checks.stringToBytes(message.text);
        }
        if (Checks.isEmpty(message.body)) {
            return;
        }
        try {
            message.body = encryptor.apply(message.body);
        } catch (Exception e) {
            Log2.error("MsgEncrypt", "encrypt", e);
            listener.fireEvent(new EncryptError(e, message));
        }
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Anything that is not a Packet is passed on unchanged.
        if (msg instanceof Packet) {
            this.encrypt((Packet) msg);
        }
        super.write(ctx, msg, promise);
    }

    public static class EncryptError {
        public EncryptError(Throwable cause, Packet message) {
        }
    }
}
