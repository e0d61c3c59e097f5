/*
 * Connection that runs a handshake before logging in. When the channel becomes active it starts
 * the handshake, and a successful ConnectionStatus event triggers sendLogin. Inbound data is
 * decrypted and then deduplicated; outbound data passes the dedup handler and the encryptor, both
 * of which call into handshakeHandler.
 */
package app.ua;

import i.j.a.g.codec.DecryptHandler;
import i.j.a.g.codec.EncryptHandler;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.util.Log2;
import app.dedup.UniqueInboundHandler;
import app.dedup.UniqueOutboundHandler;
import conn.handshake.ConnectionStatus;
import conn.handshake.HandshakeManager;
import conn.login.LoginManager;
import app.link.client.conn.module.login.LoginResult;
import protocol.codes.CommandIds;
import protocol.codes.HeaderConstants;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

public class HandshakeConnection extends BaseConnection {
    public final LoginManager loginHandler;
    public final HandshakeManager handshakeHandler;

    public HandshakeConnection(ConnectionConfig config) {
        super(config, HeaderConstants.versionCode);
        // Both managers are created after the base constructor, so their listeners come after the
        // base ones, with handshake before login.
        loginHandler = new LoginManager(this);
        handshakeHandler = new HandshakeManager(this, CommandIds.connectCode);

        addListener(handshakeHandler);
        addListener(loginHandler);
    }

    @Override
    public void onChannelActive(ChannelHandlerContext socket) {
        super.onChannelActive(socket);
        Log2.info("UaWithHandshake", "1. channelActive, start handshake");
        handshakeHandler.startHandshake();
    }

    @Override
    public void dispatchEvent(Object event) {
        // The base class dispatches the event first; only afterwards does this method react to
        // handshake or login results.
        super.dispatchEvent(event);

        boolean handshakeComplete = event instanceof ConnectionStatus
                && ((ConnectionStatus) event).success;
        if (handshakeComplete) {
            Log2.info("UaWithHandshake", "2. handshake success, start login");
            loginHandler.sendLogin();
            // Returning here stops the same event from also being tested as a LoginResult.
            return;
        }

        boolean loginComplete = event instanceof LoginResult
                && ((LoginResult) event).success;
        if (loginComplete) {
            Log2.info("UaWithHandshake", "3. login success, prepared for business msg. Oh Ye!");
        }
    }

    @Override
    public void addDecoderHandlers(ChannelPipeline pipeline) {
        super.addDecoderHandlers(pipeline);
        // Added after the base decoders, so it works on their output, and placed before dedup so
        // that UniqueInboundHandler sees decrypted packets.
        pipeline.addLast("inke-decrypt", new DecryptHandler(this, handshakeHandler::decrypt));
        pipeline.addLast("unique-msg", new UniqueInboundHandler(getMessageCache()));
    }

    @Override
    public void addEncoderHandlers(ChannelPipeline pipeline) {
        super.addEncoderHandlers(pipeline);
        pipeline.addLast("reliable-support", new UniqueOutboundHandler(getMessageCache()));

        // Netty runs outbound handlers from tail to head, so this last-added encryptor handles a
        // write before UniqueOutboundHandler and the base encoders do.
        pipeline.addLast("inke-encrypt", new EncryptHandler(this, handshakeHandler::encrypt));
    }


}
