package lib.common.appupdate.core.service;

import java.util.Map;

/** Makes the update check's HTTP request. */
public interface HttpRequestService {

    /** GET url with params; the answer's body, or the failure, goes to callback. */
    void asyncGet(String url, Map<String, Object> params, Callback callback);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }
}
