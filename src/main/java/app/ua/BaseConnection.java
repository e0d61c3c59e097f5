/*
 * Abstract connection layer over app.conn.BaseConnection, shared by the handshake and login-only
 * variants. The constructor creates a 2000-entry dedup window and registers listeners, one of
 * which passes every packet to UaMsgCenter with matchGid as the filter. It also sets the connect
 * timeout, marks each packet made through newPacket, and supplies the socket address from App.
 * create picks the subclass.
 */
package app.ua;

import android.text.TextUtils;

import app.App;
import app.conn.ConnListener;

import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.heartbeat.Heartbeat;
import app.dedup.DedupWindow;
import app.link.client.conn.module.extra.ExtraHandler;
import conn.heartbeat.HeartbeatManager;
import app.push2.PushHandler;
import protocol.codes.CommandIds;
import protocol.codes.MsgFlags;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelOption;

import org.json.JSONObject;

public abstract class BaseConnection extends app.conn.BaseConnection {
    public final DedupWindow messageCache;
    public final PushHandler heartbeat;

    public BaseConnection(ConnectionConfig config, UInt16 headerCode) {
        super(config, headerCode);
        messageCache = new DedupWindow(2000);
        heartbeat = new PushHandler(this);

        // Registration order is fixed here, and the subclasses add their own listeners only after
        // this constructor returns.
        addListener(new HeartbeatManager(this, App.getHeartbeatSettings(), CommandIds.pingCode));
        addListener(new ExtraHandler(this));
        addListener(heartbeat);
        addListener(new ConnListener() {
            @Override
            public void onPacket(Packet packet) {
                // 匹配userGid
                UaMsgCenter.getInstance().dispatch(packet, BaseConnection.this::matchGid);
            }
        });
        addListener(new Heartbeat(this));
    }

    /**
     * True gives HandshakeConnection, which uses the versionCode header and encryption; false
     * gives LoginOnlyConnection, which uses the magicCode header.
     */
    public static BaseConnection create(ConnectionConfig config, boolean withHandshake) {
        return withHandshake ? new HandshakeConnection(config) : new LoginOnlyConnection(config);
    }

    @Override
    public void applyOptions(io.netty.bootstrap.Bootstrap options) {
        super.applyOptions(options);
        options.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, App.getChannelOption());
    }

    public DedupWindow getMessageCache() {
        return messageCache;
    }

    @Override
    public Packet newPacket(UInt16 command) {
        Packet packet = super.newPacket(command);
        // Every packet built through this method carries this mark before any caller fills it in.
        packet.mark = MsgFlags.typeOneThirtySeven;
        return packet;
    }

    public void onKickState(boolean login) {

    }

    /**
     * Rejects only when both gids are non-empty and differ. A missing gid reads as "" via
     * optString, so packets without one are accepted; packets are also accepted while the local
     * gid is empty.
     */
    public boolean matchGid(JSONObject packet) {
        String gid = packet.optString("gid");
        String localGid = getGid();
        return TextUtils.isEmpty(gid)
                || TextUtils.isEmpty(localGid)
                || TextUtils.equals(gid, localGid);
    }

    @Override
    public ConnSocketAddress createFrame() {
        return App.getSocketAddress();
    }
}
