package app.family.http;

import com.cynorex.network.RetrofitManager;

import java.util.Map;

import app.network.intercept.ApiVoidResult;

import m.Unit;
import m.x.Continuation;

import n.a.k0;

import q.y.a_2;
import q.y.i_2;
import q.y.l_2;

public class CheerApiRegistry {
    /**
     * Passes cheerOptions unchanged to CheerApi.cheer each time it's called. Nothing is returned
     * to the caller, so success can't be observed here.
     */
    public static void register(final Map<String, Object> cheerOptions) {
        // The request's result and failures are ignored.
        RetrofitManager.k.l(CheerApi.class, (api, completion) -> api.cheer(cheerOptions, completion), result -> Unit.INSTANCE, requestFailure -> Unit.INSTANCE, networkFailure -> Unit.INSTANCE, unknownFailure -> Unit.INSTANCE, null, k0.b(), "", ApiVoidResult.class, null, false);
    }

    public interface CheerApi {
        @l_2("api/chatgroup/cheer")
        @i_2({"Content-Type: application/json"})
        Object cheer(@a_2 Map<String, Object> map, Continuation<Object> continuation);
    }
}
