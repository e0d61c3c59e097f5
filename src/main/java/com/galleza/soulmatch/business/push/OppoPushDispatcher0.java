/*
 * Acts as a short-lived activity with no title bar that reads a push payload from the "data"
 * intent extra, parses it into a PushModel and opens its link. Blank or unparseable payloads
 * finish the activity, as do payloads missing a link, a positive timestamp or a task id. Accepted
 * payloads are tracked as a click on the OPush channel before routing, and the activity closes
 * once the router call returns.
 */
package com.galleza.soulmatch.business.push;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.business.push.notify.NotifyPushCenter$NotifyPushChannel;
import com.galleza.soulmatch.business.push.notify.NotifyPushModel;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.google.gson.Gson;

import app.log.Logger2;
import app.channel.ChannelUtil;
import app.push.PushTrack;

import kotlin.text.StringsKt;

public final class OppoPushDispatcher0 extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any content is set on the window.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        String data = getIntent().getStringExtra("data");
        Logger2.info("OppoPushDispatcher0", "onCreate(): isTaskRoot = " + isTaskRoot() + ", data = " + data);
        if (data == null || StringsKt.isBlank(data)) {
            finish();
            return;
        }
        PushModel model = null;
        try {
            Gson gson = KotlinExtendKt.getGson();
            // Any parse exception leaves model null, so the validity check below finishes the
            // activity; the exception is logged only under ChannelUtil.useHostSwitch.
            model = gson.fromJson(data, PushModel.class);
        } catch (Exception ex) {
            if (ChannelUtil.useHostSwitch) {
                Logger2.error(ex.toString());
            }
        }
        // For example, a payload with a link and a timestamp but a blank task id ends here without
        // tracking or routing.
        if (model == null || ((model.link == null || StringsKt.isBlank(model.link))) || model.timestamp <= 0 || ((model.taskid == null || StringsKt.isBlank(model.taskid)))) {
            finish();
            return;
        }
        // Holds the same five fields the HwPush dispatcher copies, so both channels track clicks
        // in the same shape.
        NotifyPushModel notifyModel = new NotifyPushModel();
        notifyModel.taskid = model.taskid;
        notifyModel.type = model.type;
        notifyModel.link = model.link;
        notifyModel.timestamp = model.timestamp;
        notifyModel.busi_type = model.busi_type;

        PushTrack.trackNotifyClick(notifyModel, NotifyPushCenter$NotifyPushChannel.OPush);
        RouterComponent.Companion.router(this, model.link, false);
        // 跳转后关闭自己
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because onCreate is already on the UI thread, this finish runs immediately.
                finish();
            }
        });
    }
}
