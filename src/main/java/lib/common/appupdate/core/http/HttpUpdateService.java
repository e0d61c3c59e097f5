package lib.common.appupdate.core.http;

import java.util.Map;

import lib.common.appupdate.core.service.HttpRequestService;

/** The request service over an app-given requester; a GET appends the params to the url. */
public class HttpUpdateService implements HttpRequestService {

    public interface Requester {
        void request(boolean appendParams, String url, Map<String, Object> params, HttpRequestService.Callback callBack);
    }

    private final Requester requester;

    public HttpUpdateService(Requester requester) {
        this.requester = requester;
    }

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callback) {
        requester.request(true, url, params, callback);
    }
}
