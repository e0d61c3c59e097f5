/*
 * Uploads a batch of track records as gzip-compressed JSON to the CLIENT_LOG_UPLOAD service and
 * reports the outcome through the two runnables it is given. The checks run in order: empty
 * compressed data, test environment, missing app host and bad URL, and only after all of them is
 * the request sent.
 */
package com.quavatro.cyvozo.mechanism.track;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.helper.CrashReportErrorAction;
import com.quavatro.cyvozo.network.http.param.ParamByteEntity;
import com.quavatro.inke.base.track.TrackData;

import app.channel.ChannelUtil;
import app.util2.GzipUtils;
import app.network.request.ApiRequestSender;
import net.rentarex.ApiRequest;
import app.network.response.GsonResponse;
import app.serviceinfo.HostConfig;
import app.serviceinfo.ServiceInfoManager;
import track.batch.TrackDataFormatter;
import track.batch.TrackUploader;

import java.util.List;

public class TrackDataUploader implements TrackUploader {

    @Override
    public void upload(List<TrackData> trackDataList, final Runnable onSuccess, final Runnable onFailure) {
        String json = TrackDataFormatter.formatTrackData(trackDataList);
        byte[] stream = GzipUtils.gzipCompress(json.getBytes());
        // Null or empty compressed data ends the upload with neither callback run.
        if (stream == null || stream.length == 0) {
            return;
        }

        ParamByteEntity param = new TrackDataUploadParams();
        param.bytes = stream;

        // In a test environment the batch counts as uploaded without any request being sent.
        if (ChannelUtil.isTestEnvironment()) {
            onSuccess.run();
            return;
        }

        if (!HostConfig.getInstance().hasAppHost()) {
            onFailure.run();
            return; // 没有主机地址
        }

        String url = ServiceInfoManager.getInstance().getUrl("CLIENT_LOG_UPLOAD");
        // The URL is only checked here; the request itself resolves its address through the urlKey
        // on TrackDataUploadParams.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            onFailure.run();
            return; // 地址错误
        }

        ApiRequestSender.send(param, new GsonResponse<>(BaseModel.class), null, (byte) 0)
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure.run();
                    }
                })
                .subscribe(new rx.functions.Action1<GsonResponse<BaseModel>>() {
                    @Override
                    public void call(GsonResponse<BaseModel> response) {
                        // A reply that parses but is not a success also counts as a failure.
                        if (response.isSuccess()) {
                            onSuccess.run();
                        } else {
                            onFailure.run();
                        }
                    }
                }, new CrashReportErrorAction("Json协议埋点系统数据上传"));
    }

    @ApiRequest.RequestConfig(builder = TrackUrlBuilder.class, urlKey = "CLIENT_LOG_UPLOAD")
    public static class TrackDataUploadParams extends ParamByteEntity {

    }
}
