/*
 * Retrofit interface for two user recommendation endpoints, the second of which also sends a
 * latitude and longitude. RecommendApiDefaults holds the Kotlin default-argument helpers. Each
 * helper checks the mask bits, computes defaults from the channel switch, the last known location
 * and a freshly built session id, then calls the interface method with the resolved values.
 */
package social.api;

import com.galleza.soulmatch.base.LocationComponent;
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper;
import com.galleza.soulmatch.model.ApiUserRecommendBean;

import app.recycler.SMLocation;
import app.channel.ChannelUtil;
import app.network.intercept.ApiResult;

import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RecommendApi {

    final class RecommendApiDefaults {
        // Fills in the default arguments whose bits are set in mask.
        public static Object recommend(RecommendApi recommendApi, int gender, int adhoc, String sessionId, Continuation continuation, int mask, Object marker) {
            // A non-null marker always throws. Bit 1 (gender) has no default and is left as
            // passed; bit 2 covers adhoc and bit 4 the session id.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiUserRecommend");
            } else if ((mask & 2) != 0) {
                // adhoc defaults to 1 when ChannelUtil.useHostSwitch is set and to 0 otherwise,
                // read at call time.
                if (ChannelUtil.useHostSwitch) {
                    adhoc = 1;
                } else {
                    adhoc = 0;
                }
            }
            String resolvedSessionId = sessionId;
            if ((mask & 4) != 0) {
                // Computed only when bit 4 is set; a passed session id, even null, is sent as
                // given.
                resolvedSessionId = DiscoveryBehaviorWrapper.INSTANCE.buildSessionId();
            }
            return recommendApi.recommend(gender, adhoc, resolvedSessionId, continuation);
        }

        // Fills in the default arguments whose bits are set in mask.
        public static Object recommendV2(RecommendApi recommendApi, int gender, float latitude, float longitude, int adhoc, String sessionId, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiUserRecommendV2");
            }
            // Bits here are 1 gender (default -1), 2 latitude, 4 longitude, 8 adhoc and 16 session
            // id; mask 31 defaults everything.
            if ((mask & 1) != 0) {
                gender = -1;
            }
            if ((mask & 2) != 0) {
                SMLocation lastLocation = LocationComponent.getLastLocation();
                String latitudeText = lastLocation != null ? lastLocation.getLatitude() : null;
                // A missing location, a missing latitude string or one that does not parse as a
                // float all give 0.0. For example, "31.25" becomes 31.25f while "abc" becomes 0.0.
                Float parsedLatitude = latitudeText != null ? StringsKt.toFloatOrNull(latitudeText) : null;
                latitude = parsedLatitude != null ? parsedLatitude : 0.0F;
            }
            float resolvedLatitude = latitude;
            if ((mask & 4) != 0) {
                SMLocation lastLocation = LocationComponent.getLastLocation();
                String longitudeText = lastLocation != null ? lastLocation.getLongitude() : null;
                Float parsedLongitude = longitudeText != null ? StringsKt.toFloatOrNull(longitudeText) : null;
                // Longitude follows the same rule, so with no last location both coordinates are
                // sent as 0.0.
                longitude = parsedLongitude != null ? parsedLongitude : 0.0F;
            }
            float resolvedLongitude = longitude;
            // Same adhoc rule as recommend: 1 when useHostSwitch is set, else 0.
            if ((mask & 8) != 0) {
                if (ChannelUtil.useHostSwitch) {
                    adhoc = 1;
                } else {
                    adhoc = 0;
                }
            }
            String resolvedSessionId = sessionId;
            if ((mask & 16) != 0) {
                resolvedSessionId = DiscoveryBehaviorWrapper.INSTANCE.buildSessionId();
            }
            return recommendApi.recommendV2(gender, resolvedLatitude, resolvedLongitude, adhoc, resolvedSessionId, continuation);
        }
    }

    @GET("api/user/recommend")
    Object recommend(@Query("gender") int gender, @Query("adhoc") int adhoc, @Query("session_id") String sessionId, Continuation<? super ApiResult<ApiUserRecommendBean>> continuation);

    @GET("api/user/recommend_v2")
    Object recommendV2(@Query("gender") int gender, @Query("latitude") float latitude, @Query("longitude") float longitude, @Query("adhoc") int adhoc, @Query("session_id") String sessionId, Continuation<? super ApiResult<ApiUserRecommendBean>> continuation);
}
