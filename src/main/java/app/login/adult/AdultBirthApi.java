/*
 * Sends a POST built from a new AdultBirthParam through ApiRequestSender and returns the resulting
 * rx Observable, whose responses are parsed into AdultBirthData by the GsonResponse passed in.
 */
package app.login.adult;

import com.quavatro.tenon.login.account.bean.AdultBirthData;
import com.quavatro.tenon.login.account.model.AdultBirthParam;

import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;

import rx.Observable;

public final class AdultBirthApi {

    public static final Observable<GsonResponse<AdultBirthData>> fetchAdultBirthData() {
        Observable<GsonResponse<AdultBirthData>> observable = ApiRequestSender.requestPost(new AdultBirthParam(),
                new GsonResponse<>(AdultBirthData.class), null, (byte) 0);
        return observable;
    }
}
