/*
 * Component that uploads the app's log files on demand. On create it registers a listener for
 * message 2104 and asks the server whether an offline push is pending. A positive answer, or any
 * later 2104 message, runs uploadLogNow. That method uploads the paths from LogFileUtils and then
 * reports the returned log URL to the server. onDestroy removes the listener.
 */
package app.floatwindow;

import android.app.Application;

import com.galleza.soulmatch.LogReportModel;
import com.quavatro.cyvozo.log.upload.manager.LogUploadManager;

import app.component.BaseComponent;
import app.context.AppContext;
import app.log.Logger2;
import app.login.LoginManager;
import app.message.MessageDispatcher;
import app.message.MessageListener;
import rx.Observable;

public class LogReportPlugin extends BaseComponent {

    public LogReportModel logReportModel = new LogReportModel();

    public LogReportPlugin() {
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        this.registerPushListener();
        this.logReportModel.checkOfflinePush().filter((response) -> {
            Logger2.logInfo("LogPushEventStatics.checkOfflinePush():" + response);
            // Upload goes ahead only for a successful response whose data has log_flag equal to 1.
            // A null response, a failure, missing data or any other flag drops the event.
            return response != null && response.success && response.getData() != null && response.getData().log_flag == 1;
        }).doOnNext(commonResponse -> this.uploadLogNow()).subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterPushListener();
    }

    public final void registerPushListener() {
        // The same pushListener instance is used to register and unregister, so the removal
        // matches the registration.
        MessageDispatcher.getInstance().registerListener(2104, this.pushListener);
    }

    public final void unregisterPushListener() {
        MessageDispatcher.getInstance().unregisterListener(2104, this.pushListener);
    }

    public final void uploadLogNow() {
        Logger2.logInfo("LogPushEventStatics.uploadLogNow()");
        // The work runs on the io scheduler, so the calling thread is not blocked. The URL report
        // is subscribed from inside the upload callback, after the upload has produced a URL.
        Observable.create(subscriber -> {
            Logger2.logInfo("request upload log");
            LogUploadManager.getInstance().uploadLogsWithCallback(AppContext.getContext(), "YOUR_APP_ID", "" + LoginManager.getInstance().getUid(), LogFileUtils.getLogFilePaths(), logUrl -> {
                Logger2.logInfo("upload log result:" + logUrl);
                this.logReportModel.uploadLogURL(logUrl).subscribe((response) -> {
                    Logger2.logInfo("report log result:" + response.success);
                });
            });
        }).subscribeOn(rx.schedulers.Schedulers.io()).subscribe();
    }

  public MessageListener pushListener = (what, arg1, arg2, obj) -> this.uploadLogNow();

}
