/*
 * Runs the handshake on a connection. startHandshake builds a request, keeps its random key in
 * sessionKey, sends it and arms retryTimer, which fires a TimeoutEvent if no reply comes. onPacket
 * passes the handshake reply to onHandshakeResponse, which cancels both timers. On success it
 * decrypts the body with the stored sessionKey and installs the RC4 codec that encrypt and decrypt
 * then use. Timeout, cancel and fail result codes on other packets lead to reHandshake, which runs
 * startHandshake again later through the heartbeat backoff timer; an expired RSA key is replaced
 * first. The remaining listener callbacks only forward to ConnEvents.
 */
package conn.handshake;

import com.wellara.conn.core.crypto.RsaKey;
import com.wellara.conn.core.uint.UInt16;

import app.App;
import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import protocol.codes.ResultCodes;
import app.crypto.Rc4Cipher;
import app.crypto.Rc4Codec;
import app.sdk.conn.core.timer.RetryPolicy;
import conn.core.timeout.TimeoutEvent;
import app.sdk.conn.core.timer.TimeoutTimer;
import app.conn.util.Checks;
import app.conn.util.Log2;

import java.util.concurrent.TimeUnit;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;

/**
 * 握手流程管理器
 */
public class HandshakeManager implements ConnListener {

    public final BaseConnection conn;
    public final UInt16 handshakeCmd;

    /**
     * Backoff used by reHandshake to delay the next startHandshake; cancelled when any handshake
     * reply arrives and on stop.
     */
    public final TimeoutTimer heartbeat = new TimeoutTimer(400, 1.5f, 2000);
    /**
     * Reply timeout armed by startHandshake; when it fires it raises a TimeoutEvent carrying its
     * current delay.
     */
    public final RetryPolicy retryTimer = new RetryPolicy(App.scheduler(), App.executor(),
            TimeUnit.MILLISECONDS);

    // rc4 密钥
    public volatile Rc4Codec cipher;

    /**
     * Reset by each startHandshake; onHandshakeResponse subtracts it from the reply time to report
     * the cost.
     */
    public volatile long handshakeStartTime = Checks.now();

    // 上次请求的 sessionKey
    public volatile String sessionKey = "";

    public HandshakeManager(BaseConnection conn, UInt16 handshakeCmd) {
        this.conn = conn;
        this.handshakeCmd = handshakeCmd;
    }

    @Override
    public void onStop() {
        retryTimer.cancel();
        heartbeat.cancel();
    }

    @Override
    public void onPacket(Packet packet) {
        // Handshake replies are matched by command before any result code is checked, so a failed
        // handshake reply goes to onHandshakeResponse and not to the branches below.
        if (packet.cmd.equals(handshakeCmd)) {
            onHandshakeResponse(packet);
            return;
        }
        // A timeout result code is handled as an expired RSA key whose replacement is carried in
        // the body.
        if (packet.resCode.equals(ResultCodes.timeoutCode)) {
            onRsaKeyExpired(packet);
            return;
        }
        if (packet.resCode.equals(ResultCodes.cancelCode)) {
            reHandshake("server reboot");
            return;
        }
        if (packet.resCode.equals(ResultCodes.failCode)) {
            reHandshake("rc4 expired");
        }
    }

    public final Packet buildHandshakeRequest() {
        Packet packet = conn.newPacket(handshakeCmd);
        HandshakeRequest handshakeRequest = new HandshakeRequest(conn.getUserId());
        // Kept so applySessionKey and onRsaKeyExpired can decrypt the server's reply with this
        // same random key; each new request overwrites it.
        sessionKey = handshakeRequest.randomKey;
        ByteBuf ps = Unpooled.buffer();
        try {
            handshakeRequest.writeTo(ps);
            int size = ps.readableBytes();
            byte[] body = new byte[size];
            ps.readBytes(body);
            packet.body = body;
            packet.bodyLength = UInt16.fromInt(size);
            return packet;
        } finally {
            // The temporary buffer is released even if writeTo throws; the body was copied into
            // its own array, so the packet does not hold the buffer.
            ps.clear();
            ReferenceCountUtil.release(ps);
        }
    }

    /**
     * Until a handshake succeeds cipher is null and the body passes through unchanged; the field
     * is read once into a local so a concurrent update cannot switch codecs mid-call.
     */
    public byte[] encrypt(byte[] body) {
        Rc4Codec cipher = this.cipher;
        return cipher != null ? cipher.encryptBase64(body) : body;
    }

    public byte[] decrypt(byte[] body) {
        Rc4Codec cipher = this.cipher;
        return cipher != null ? cipher.encrypt(body) : body;
    }

    /**
     * 启动一次握手
     */
    public void startHandshake() {
        handshakeStartTime = Checks.now();
        Log2.info("Handshake", "handshake");
        Packet packet = buildHandshakeRequest();
        conn.send(packet, new BaseConnection.ConnectCallback() {
            @Override
            public void onSuccess() {
                Log2.info("Handshake", "send handshake request success");
            }

            @Override
            public void onFailure(int errCode, Throwable error) {
                Log2.error("Handshake", "send handshake request fail, code:" + errCode, error);
            }
        });

        // Armed after sending; onHandshakeResponse cancels it, so the TimeoutEvent fires only if
        // no handshake reply arrives first.
        retryTimer.schedule(() -> {
            TimeoutEvent timeoutEvent = new TimeoutEvent(0, retryTimer.currentDelay());
            conn.fireEvent(timeoutEvent);
        });
    }

    /**
     * 握手相应处理
     *
     * @param packet 响应包
     */
    public final void onHandshakeResponse(Packet packet) {
        Log2.info("Handshake", "handshake response: " + packet);
        // Both timers are cancelled first, so a late timeout or a pending retry does not start a
        // second handshake while this reply is handled.
        heartbeat.cancel();
        retryTimer.cancel();

        if (Checks.isSuccess(packet)) {  // 握手成功
            applySessionKey(packet);
        } else {
            Log2.warn("Handshake", "handshake failed, retry: " + packet.resCode);
            reHandshake("handshake failed");
        }

        // A start stamp of 1000 and a reply at 1250 report a cost of 250, whether or not the
        // handshake succeeded.
        long costTime = Checks.now() - handshakeStartTime;// 回到时间 - 请求时间
        conn.fireEvent(new ConnectionStatus(Checks.isSuccess(packet), packet.resCode, costTime));
    }

    /**
     * 根据当前packet deCodec拿到的内部存的信息 (""key"":"xxxxx"")提取到sessionKey,记录到内存
     */
    public final void applySessionKey(Packet packet) {
        // The reply body is RC4-decrypted with the random key sent in the request, then parsed as
        // JSON to get the new session key.
        String jsonText = Checks.decodeUtf8(Rc4Cipher.crypt(packet.body, sessionKey));
        HandshakeResponse response = HandshakeResponse.fromJson(jsonText);
        cipher = new Rc4Codec(response.sessionKey);
    }

    /**
     * RSA密钥过期,先更新RSAKey,然后reHandShake
     */
    public final void onRsaKeyExpired(Packet packet) {
        String jsonText = Checks.decodeUtf8(Rc4Cipher.crypt(packet.body, sessionKey));
        Log2.warn("Handshake", "rsa key 过期, new key: " + jsonText);
        // The parsed key replaces the app-wide RSA key before reHandshake, so the next request's
        // key id and encryption use it.
        RsaKey key = RsaKey.fromJson(jsonText);
        App.rsaManager().updateKey(key);
        reHandshake("rsa key expired");
    }

    /**
     * 按退避间隔重新握手
     */
    public final void reHandshake(String reason) {
        Log2.info("Handshake", "reHandshake for reason: " + reason);
        // Nothing is sent here: the backoff timer runs startHandshake later, and any handshake
        // reply cancels it.
        heartbeat.schedule(App.scheduler(), this::startHandshake);
    }

    @Override
    public void onFrame(ConnSocketAddress connSocketAddress, long serialId) {
        // This and the remaining callbacks only forward to ConnEvents with this manager as the
        // source.
        ConnEvents.notifyFrame(this, connSocketAddress, serialId);
    }

    @Override
    public void onConnect() {
        ConnEvents.notifyConnect(this);
    }

    @Override
    public void onInactive() {
        ConnEvents.notifyInactive(this);
    }

    @Override
    public void onStart() {
        ConnEvents.notifyStart(this);
    }

    @Override
    public void onError(Throwable error) {
        ConnEvents.notifyError(this, error);
    }

    @Override
    public void onConnectFailed(Throwable error, long serialId) {
        ConnEvents.notifyConnectFailed(this, error, serialId);
    }

    @Override
    public void onFrameSent(ConnSocketAddress connSocketAddress, long serialId) {
        ConnEvents.notifyFrameSent(this, connSocketAddress, serialId);
    }

    @Override
    public void onEvent(Object event) {
        ConnEvents.notifyEvent(this, event);
    }
}
