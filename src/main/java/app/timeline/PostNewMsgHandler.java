/*
 * A MessageObserver built with "s.m" and "post.newmsg". Each delivered message is logged and
 * triggers one call of onNew, and its JSON is never read.
 */
package app.timeline;

import com.galleza.soulmatch.GlobalUtilKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.log.Logger2;
import app.base.common.socket.MessageObserver;

import org.json.JSONObject;

public final class PostNewMsgHandler extends MessageObserver {
    public final Function0<Unit> onNew;

    public PostNewMsgHandler(Function0<Unit> onNew) {
        super("s.m", "post.newmsg");
        this.onNew = onNew;
    }

    @Override
    public void onMessage(JSONObject msg) {
        Logger2.info(GlobalUtilKt.buildLogMessage("timeline post update"));
        onNew.invoke();
    }
}
