/*
 * Builds and sends socket messages for the current user's link session in a live room: enter,
 * leave, quit slot, heartbeat and mute. Each action asks the PortSender for a base event payload
 * tagged with an event code and the timestamp, adds the live id and the current user's uid plus
 * its own fields, then sends it under a message command. Enter and leave use dedicated room
 * commands; the other actions go out under the common command. JSON errors are rethrown unchecked,
 * so callers need not declare them.
 */
package i.f.c.link.api;

import com.galleza.soulmatch.link.model.PortSender;
import com.wellara.conn.core.uint.UInt16;

import app.login.UserManager;
import app.base.core.message.MessageCmd;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LinkPortActionsKt {
    /**
     * Sends event c.jr under the enter-room command. A null sender or liveId makes the Kotlin
     * checks throw before anything is built or sent.
     */
    public static final void enter(PortSender sender, String liveId, long timestamp) {
        try {
            Intrinsics.checkParameterIsNotNull(sender, "$this$enter");
            Intrinsics.checkParameterIsNotNull(liveId, "liveId");
            JSONObject result = sender.buildEventPayload("c.jr", timestamp);
            result.put("liveid", liveId);
            UserManager ins = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
            result.put("userid", ins.getUid());
            UInt16 EnterRoom = MessageCmd.进入房间;
            Intrinsics.checkExpressionValueIsNotNull(EnterRoom, "MessageCmd.进入房间");
            sender.sendWith(EnterRoom, result);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void leave(PortSender sender, String liveId, long timestamp) {
        try {
            Intrinsics.checkParameterIsNotNull(sender, "$this$leave");
            Intrinsics.checkParameterIsNotNull(liveId, "liveId");
            // resubscribe runs before the payload is built, so it takes effect even if building or
            // sending later throws.
            sender.resubscribe();
            JSONObject result = sender.buildEventPayload("c.lr", timestamp);
            result.put("liveid", liveId);
            UserManager ins = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
            result.put("userid", ins.getUid());
            UInt16 leaveRoom = MessageCmd.离开房间;
            Intrinsics.checkExpressionValueIsNotNull(leaveRoom, "MessageCmd.离开房间");
            sender.sendWith(leaveRoom, result);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void quit(PortSender sender, String liveId, int slot, long timestamp) {
        try {
            Intrinsics.checkParameterIsNotNull(sender, "$this$quit");
            Intrinsics.checkParameterIsNotNull(liveId, "liveId");
            // The quit payload carries the slot under key slt and puts the current user's uid in
            // both userid and to.
            JSONObject result = sender.buildEventPayload("c.hem", timestamp);
            result.put("liveid", liveId);
            UserManager ins = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
            result.put("userid", ins.getUid());
            result.put("slt", slot);
            UserManager ins2 = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(ins2, "UserManager.ins()");
            result.put("to", ins2.getUid());
            sender.sendWith(MessageCmd.COMMON, result);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void heartBeat(PortSender sender, String liveId, int slot, long timestamp) {
        try {
            Intrinsics.checkParameterIsNotNull(sender, "$this$heartBeat");
            Intrinsics.checkParameterIsNotNull(liveId, "liveId");
            // The heartbeat carries the slot under key slot, not slt as in quit.
            JSONObject result = sender.buildEventPayload("c.lka", timestamp);
            result.put("liveid", liveId);
            UserManager ins = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
            result.put("userid", ins.getUid());
            result.put("slot", slot);
            sender.sendWith(MessageCmd.COMMON, result);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void mute(PortSender sender, String liveId, long timestamp, boolean isOn) {
        try {
            Intrinsics.checkParameterIsNotNull(sender, "$this$mute");
            Intrinsics.checkParameterIsNotNull(liveId, "liveId");
            JSONObject result = sender.buildEventPayload("c.mt", timestamp);
            result.put("liveid", liveId);
            UserManager ins = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
            result.put("userid", ins.getUid());
            // Mute is encoded as 1 for on and 0 for off, and the current user is also recorded as
            // op_uid.
            result.put("mute", isOn ? 1 : 0);
            UserManager ins2 = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(ins2, "UserManager.ins()");
            result.put("op_uid", ins2.getUid());
            sender.sendWith(MessageCmd.COMMON, result);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked JSONException unchanged without declaring it on the callers.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts the rethrow
        // of a checked exception. The callers' throw statements are never reached because this
        // method always throws first.
        throw (T) throwable;
    }
}
