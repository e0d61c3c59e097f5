/*
 * Sends a cheer request whose JSON body is a map supplied by the caller. The request goes through
 * RetrofitManager and the nested CheerApi Retrofit interface, and runs on a main-thread coroutine
 * scope.
 */
package app.family.http;

import com.cynorex.network.RetrofitManager;

import java.util.Map;



import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScopeKt;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class CheerApiRegistry {
    /**
     * The map is sent unchanged, so the caller decides its keys. Each call creates its own
     * MainScope, so separate calls share no coroutine scope.
     */
    public static void register(final Map<String, Object> cheerOptions) {
        // The request's result and failures are ignored.
        RetrofitManager.INSTANCE.request(CheerApi.class, (api, completion) -> api.cheer(cheerOptions, completion), result -> Unit.INSTANCE, requestFailure -> Unit.INSTANCE, networkFailure -> Unit.INSTANCE, unknownFailure -> Unit.INSTANCE, null, CoroutineScopeKt.MainScope(), "", null, null, false);
    }

    /**
     * Retrofit interface in suspend style: the Continuation parameter carries the coroutine result
     * back. The declared return type is left as Object.
     */
    public interface CheerApi {
        @POST("api/chatgroup/cheer")
        @Headers({"Content-Type: application/json"})
        Object cheer(@Body Map<String, Object> map, Continuation<Object> continuation);
    }
}
