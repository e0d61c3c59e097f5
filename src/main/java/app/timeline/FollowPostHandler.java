/*
 * A MessageObserver built with "s.m" and "new.follow.post". Each delivered message is logged and
 * triggers one call of onNew, and its JSON payload is ignored.
 */
package app.timeline;

import com.galleza.soulmatch.GlobalUtilKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.log.Logger2;
import app.base.common.socket.MessageObserver;

import org.json.JSONObject;

public final class FollowPostHandler extends MessageObserver {
    public final Function0<Unit> onNew;

    public FollowPostHandler(Function0<Unit> onNew) {
        super("s.m", "new.follow.post");
        this.onNew = onNew;
    }

    @Override
    public void onMessage(JSONObject msg) {
        Logger2.info(GlobalUtilKt.buildLogMessage("timeline follow post update"));
        onNew.invoke();
    }
}
