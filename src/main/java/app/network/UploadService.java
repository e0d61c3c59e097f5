/*
 * Retrofit upload endpoint. The target is passed whole, unescaped, as the request path, the body
 * is sent as given, and product and sufix go out as query parameters.
 */
package app.network;

import okhttp3.RequestBody;

import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UploadService {
    @POST("{url}")
    Object upload(@Path(value = "url", encoded = true) String url, @Body RequestBody body,
                  @Query("product") String product,
                  @Query("sufix") String sufix,
                  Continuation<? super UploadBean> completion);

    /**
     * Static helper that applies default arguments. Bits set in mask mark which parameters to
     * replace before it delegates to upload, and a non-null handler is rejected.
     */
    final class UploadServiceDefaultImpls {

        public static Object upload(UploadService service, String url, RequestBody body,
        String product, String sufix, Continuation completion, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: upload");
            }
            // Bit 4 covers product and bit 8 covers sufix. A mask of 12 sends both as empty
            // strings, while a mask of 0 keeps the values given.
            if ((mask & 4) != 0) {
                product = "";
            }
            if ((mask & 8) != 0) {
                sufix = "";
            }
            return service.upload(url, body, product, sufix, completion);
        }
    }

}
