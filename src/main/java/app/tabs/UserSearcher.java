/*
 * Looks up a user by uid through an asynchronous API call and exposes the outcome through a
 * LiveData that is returned at once, before the request has completed.
 */
package app.tabs;

import com.galleza.soulmatch.discover.SearchUserWithUidParam;
import com.galleza.soulmatch.discover.SearchUserWithUidResponse;
import com.galleza.soulmatch.discover.SimpleUser;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import androidx.lifecycle.MutableLiveData;

import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;
import rx.functions.Action1;

public final class UserSearcher {

  // 按 uid 搜索用户, 取第一个结果, 没有结果时为 null
  public static final MutableLiveData<SimpleUser> searchUserByUid(String uid) {
    final MutableLiveData<SimpleUser> callback = new MutableLiveData<>();
    final SearchUserWithUidParam param = new SearchUserWithUidParam();
    param.setKeyword(uid);
    // The request starts only when subscribe is called below; observers see a value once the
    // response arrives.
    ApiRequestSender.send(param, new GsonResponse<>(SearchUserWithUidResponse.class), null, (byte) 0)
        .doOnNext(new Action1<GsonResponse<SearchUserWithUidResponse>>() {
            @Override
            public final void call(GsonResponse<SearchUserWithUidResponse> response) {
                if (response.success) {
                    // Missing data or an empty user list is treated like a failed response and
                    // yields null; otherwise only the first match is kept.
                    if (response.getData() != null && (!response.getData().getUsers().isEmpty())) {
                        callback.setValue(response.getData().getUsers().get(0).getUser());
                        return;
                    }
                }
                callback.setValue(null);
            }
        }).subscribe(new DefaultSubscriber<>("search user error." + uid));
    return callback;
  }
}
