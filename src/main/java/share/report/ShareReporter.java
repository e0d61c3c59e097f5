/*
 * Reports a share event to the server as a POST built from the share's id, link, page URL,
 * channel, feature, flag and type. It returns the Observable of the parsed ReportResult without
 * subscribing, so the caller controls subscription and error handling.
 */
package share.report;

import com.galleza.soulmatch.torberio.model.ReportResult;
import com.galleza.soulmatch.torberio.model.ReportShareParam;

import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

public final class ShareReporter {
    public static final ShareReporter INSTANCE = new ShareReporter();

    public final Observable<GsonResponse<ReportResult>> reportShare(String shareId, String link, String h5Url, String channel, String feature, boolean flag, String type) {
        Intrinsics.checkParameterIsNotNull(shareId, "shareId");
        Intrinsics.checkParameterIsNotNull(link, "link");
        Intrinsics.checkParameterIsNotNull(h5Url, "h5Url");
        Intrinsics.checkParameterIsNotNull(channel, "channel");
        Intrinsics.checkParameterIsNotNull(feature, "feature");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // The boolean flag is sent as a number: true becomes 1 and false becomes 0.
        Observable post = ApiRequestSender.requestPost(new ReportShareParam(shareId, link, h5Url, channel, feature, flag ? 1 : 0, type), new GsonResponse(ReportResult.class), null, (byte) 0);
        // Throws if requestPost returned null, so callers can rely on a non-null Observable.
        Intrinsics.checkExpressionValueIsNotNull(post, "HttpWorkerWrapper.post<R\u2026heType.NO_CACHE\n        )");
        return post;
    }
}
