/*
 * Handles push commands on a connection. Each push is handed to PushManager2, and for typeOne
 * frames the task ids that ask for an ack are answered together in one ack packet. After each
 * successful connection status it schedules one sync request at a random delay, replacing any
 * pending one, and cancels it on stop. The remaining listener callbacks are relayed to ConnEvents
 * with this handler as source.
 */
package app.push2;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;

import app.App;
import i.j.a.g.address.ConnSocketAddress;

import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import conn.handshake.ConnectionStatus;
import app.conn.util.Checks;
import app.conn.util.Log2;

import protocol.codes.CommandIds;
import protocol.codes.FrameTypes;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler implements ConnListener {

    public final BaseConnection connection;
    /**
     * Maps the command ids treated as pushes to the type string written into each ack entry; any
     * other command is not a push.
     */
    public static final Map<UInt16, String> pushTypes = new HashMap<>();

    static {
        pushTypes.put(CommandIds.statusCode, "3");
        pushTypes.put(CommandIds.backupAckCode, "4");
    }

    /**
     * Pending sync request; read and replaced only while holding this handler's lock.
     */
    public ScheduledFuture<?> syncTask;

    public PushHandler(BaseConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onStop() {
        synchronized (this) {
            Checks.cancel(syncTask);
        }
    }

    @Override
    public void onPacket(final Packet msg) {
        final String pushType = pushTypes.get(msg.cmd);
        boolean isPush = pushType != null;
        if (isPush) {
            dispatchPush(msg, pushType);
        }

        // backupCode is the command sendAck uses, so these packets are only logged.
        if (CommandIds.backupCode.equals(msg.cmd)) {
            Log2.info("Push", "推送回包消息: " + msg);
        }
    }

    @Override
    public void onEvent(Object evt) {
        if (evt instanceof ConnectionStatus) {
            ConnectionStatus status = (ConnectionStatus) evt;
            // Cancelling first keeps at most one sync pending when success is reported several
            // times. Events other than ConnectionStatus are ignored here.
            if (status.success) {
                synchronized (this) {
                    Checks.cancel(syncTask);
                    syncTask = App.scheduler().schedule(this::sendSyncPush, Checks.randomDelay(1, 20), TimeUnit.SECONDS);
                }
            }
        }
    }

    public final void dispatchPush(final Packet msg, String type) {
        Log2.info("Push", "接收到推送消息: " + msg);
        PushManager2.getInstance().dispatch(msg);
        // Dispatch happens for every frame type; only typeOne frames have their text scanned for
        // ack requests.
        if (!msg.basic.equals(FrameTypes.typeOne)) {
            return;
        }

        // The LinkedHashSet drops repeated ids and keeps first-seen order: entries {a, needack
        // true}, {a, needack true}, {b} yield only [a].
        final Set<String> taskIds = new LinkedHashSet<>();
        Checks.forEachJsonObject(msg.text, jsonObject -> {
            String taskId = jsonObject.optString("taskid");
            boolean needAck = jsonObject.optBoolean("needack", false);
            if (needAck && !TextUtils.isEmpty(taskId)) {
                taskIds.add(taskId);
            }
        });

        if (!taskIds.isEmpty()) {
            sendAck(type, taskIds);
        }
    }

    /**
     * Builds one entry per id in iteration order, such as {"type":"3","taskid":"a"}, and passes
     * the array through connection.wrapBusBuf.
     */
    public final String buildTaskIdsJson(String type, Iterable<String> taskIds) {
        JSONArray jsonArray = new JSONArray();
        for (String taskId : taskIds) {
            try {
                JSONObject taskJson = new JSONObject();
                taskJson.put("type", type);
                taskJson.put("taskid", taskId);
                jsonArray.put(taskJson);
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
        }

        return connection.wrapBusBuf(jsonArray);
    }

    /**
     * The ack goes out as a typeOne frame with a UTF-8 body; a failed send is only logged, not
     * retried.
     */
    public void sendAck(String type, Iterable<String> taskIds) {
        String text = buildTaskIdsJson(type, taskIds);
        Packet msg = connection.newPacket(CommandIds.backupCode);
        msg.basic = FrameTypes.typeOne;
        msg.body = Checks.toUtf8(text);
        connection.send(msg, new BaseConnection.ConnectCallback() {
            @Override
            public void onSuccess() {
                Log2.debug("Push", "推送回包消息发送完成");
            }

            @Override
            public void onFailure(int code, Throwable e) {
                Log2.error("Push", "推送回包消息发送失败，code: " + code, e);
            }
        });
    }

    /**
     * Sends a backupAckCode packet with no body set here; the outcome is only logged.
     */
    public final void sendSyncPush() {
        Packet msg = connection.newPacket(CommandIds.backupAckCode);
        connection.send(msg, new BaseConnection.ConnectCallback() {
            @Override
            public void onSuccess() {
                Log2.info("Push", "syncPush send success");
            }

            @Override
            public void onFailure(int code, Throwable e) {
                Log2.error("Push", "syncPush send fail, code: " + code, e);
            }
        });
    }

    @Override
    public void onFrame(ConnSocketAddress addr, long routeTime) {
        ConnEvents.notifyFrame(this, addr, routeTime);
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
    public void onError(Throwable e) {
        ConnEvents.notifyError(this, e);
    }

    @Override
    public void onConnectFailed(Throwable e, long timestamp) {
        ConnEvents.notifyConnectFailed(this, e, timestamp);
    }

    @Override
    public void onFrameSent(ConnSocketAddress addr, long connectTime) {
        ConnEvents.notifyFrameSent(this, addr, connectTime);
    }

}
