package app.infra.core.location.callback;

import infra.kit.base.geo.location.LocationInfo;

/**
 * The answer to one location request.
 */
public interface LocationCallback {
    void onSuccess(LocationInfo locationInfo);

    void onFailure(int errorCode, String error);
}
