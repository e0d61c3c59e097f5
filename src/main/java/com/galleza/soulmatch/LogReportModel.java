/*
 * Builds two network calls: a GET to the offline-push check endpoint and a POST that reports a
 * URL. Both go through ApiRequestSender and are parsed into GsonResponse wrappers. URL reporting
 * is throttled by isNeedReport, which keeps the time of the last allowed report in a private
 * SharedPreferences file and lets at most one report through per five-minute window. uploadLogURL
 * checks this gate first and returns an empty Observable when the window has not passed, so
 * subscribers see completion with no item.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import app.context.AppContext;
import net.rentarex.ApiRequest;
import app.network.response.GsonResponse;
import app.log.Logger2;
import app.network.request.ApiRequestSender;
import rx.Observable;

public class LogReportModel extends BaseModel {

    /**
     * Preference key under which the time of the last allowed report is stored, in epoch
     * milliseconds.
     */
    public static final String SP_TIME_SLICE = "SP_TIME_SLICE";
    /**
     * Window length in milliseconds: 300 * 1000 = 300000.
     */
    public static final long TIME_SLICE = 300 * 1000;//5 minute

    /**
     * 检测离线推送情况
     */
    public Observable<GsonResponse<CheckOfflineResult>> checkOfflinePush() {
        CheckOfflineParam param = new CheckOfflineParam();
        return ApiRequestSender.requestGet(param, new GsonResponse<>(CheckOfflineResult.class), null, (byte) 0);
    }

    /**
     * 每5分钟，触发一次URL上报
     */
    public static boolean isNeedReport() {
        Context ctx = AppContext.getContext();
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getPackageName()+".log.report",Context.MODE_PRIVATE);

        // The default of 0 makes the first check pass, because the current time is far larger than
        // 300000.
        long lastTimeSlice = preferences.getLong(SP_TIME_SLICE,0);
        long nowSlice = System.currentTimeMillis();

        long deltaSlice = nowSlice - lastTimeSlice;
        // The comparison is strict, so a gap of exactly 300000 ms is refused; with the last report
        // at 1000000 and now 1300001, the gap is 300001 and the report is allowed.
        boolean isNeed = deltaSlice>TIME_SLICE;
        if(isNeed) {
            SharedPreferences.Editor editor = preferences.edit();
            // The time is written only when a report is allowed, so refused calls do not push the
            // window forward; apply() writes asynchronously.
            editor.putLong(SP_TIME_SLICE,System.currentTimeMillis()).apply();
        }
        Logger2.info("LogReportModel:isNeed="+isNeed);
        return isNeed;
    }


    /**
     * 上报URL接口
     */
    public Observable<GsonResponse<LogReportResult>> uploadLogURL(String url) {
        // The gate also records the new time, so any other call to isNeedReport uses up the same
        // window.
        if(!isNeedReport()) return Observable.empty();
        LogReportParam param = new LogReportParam();
        param.url = url;
        return ApiRequestSender.requestPost(param, new GsonResponse<>(LogReportResult.class), null, (byte) 0);
    }

    /**
     * 离线推送
     */
    @ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/super/check")
    public static class CheckOfflineParam extends ParamEntity {
    }

    @ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/log/report")
    public static class LogReportParam extends ParamEntity {
        public String url;
    }


}
