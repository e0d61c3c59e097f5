/*
 * Connection variant without a handshake, using the magicCode header. It sends the login as soon
 * as the channel is active and only logs a successful LoginResult. Inbound, a body decoder builds
 * protocol objects before dedup; outbound, only the dedup handler is added, with no encryption.
 */
package app.ua;

import i.j.a.g.codec.MessageBodyDecoder;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.util.Log2;
import app.dedup.UniqueInboundHandler;
import app.dedup.UniqueOutboundHandler;
import conn.login.LoginManager;
import app.link.client.conn.module.login.LoginResult;
import protocol.codes.HeaderConstants;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

public class LoginOnlyConnection extends BaseConnection {
    public final LoginManager loginHandler;

    public LoginOnlyConnection(ConnectionConfig config) {
        super(config, HeaderConstants.magicCode);
        loginHandler = new LoginManager(this);
        addListener(loginHandler);
    }

    @Override
    public void onChannelActive(ChannelHandlerContext socket) {
        super.onChannelActive(socket);
        Log2.info("UaWithoutHandshake", "1. channel active, start login");
        // No handshake is needed here, so login starts right after the base class handles
        // activation.
        loginHandler.sendLogin();
    }

    @Override
    public void dispatchEvent(Object event) {
        super.dispatchEvent(event);

        boolean loginComplete = event instanceof LoginResult
                && ((LoginResult) event).success;
        if (loginComplete) {
            Log2.info("UaWithoutHandshake", "2. login success, prepared for business msg. Oh Ye!");
        }
    }

    @Override
    public void addDecoderHandlers(ChannelPipeline pipeline) {
        super.addDecoderHandlers(pipeline);
        // body构建协议对象
        pipeline.addLast("inke-decode-body", new MessageBodyDecoder(this));
        // Placed after the body decoder, so dedup works on decoded protocol objects.
        pipeline.addLast("unique-msg", new UniqueInboundHandler(getMessageCache()));
    }

    @Override
    public void addEncoderHandlers(ChannelPipeline pipeline) {
        super.addEncoderHandlers(pipeline);
        // Shares the same DedupWindow as the inbound handler.
        pipeline.addLast("reliable-support", new UniqueOutboundHandler(getMessageCache()));
    }


}
