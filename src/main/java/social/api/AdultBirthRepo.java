/*
 * Builds a POST for adult-birth data from an empty AdultBirthParam and returns the Observable of
 * the parsed AdultBirthData without subscribing, leaving subscription and error handling to the
 * caller.
 */
package social.api;

import com.galleza.soulmatch.bean.AdultBirthData;
import com.galleza.soulmatch.model.AdultBirthParam;

import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

public final class AdultBirthRepo {
    public static final Observable<GsonResponse<AdultBirthData>> getAdultBirth() {
        Observable post = ApiRequestSender.requestPost(new AdultBirthParam(), new GsonResponse(AdultBirthData.class), null, (byte) 0);
        Intrinsics.checkExpressionValueIsNotNull(post, "HttpWorkerWrapper.post<R\u2026      CacheType.NO_CACHE)");
        return post;
    }
}
