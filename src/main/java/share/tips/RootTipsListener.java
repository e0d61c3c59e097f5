/*
 * Names the callback type for responses carrying a RootTipsModel through GsonResponse, and adds no
 * members of its own.
 */
package share.tips;

import com.quavatro.cyvozo.mechanism.newshare.entity.RootTipsModel;

import app.network.response.GsonResponse;

import app.callback.Callback2;

public abstract class RootTipsListener implements Callback2<GsonResponse<RootTipsModel>> {

}
