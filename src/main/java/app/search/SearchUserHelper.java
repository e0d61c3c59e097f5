/*
 * Runs a keyword user search and reports the outcome through a LiveData that is returned before
 * the request finishes. A filter posts null and drops failed or data-less responses. doOnNext
 * turns what remains into a SearchResult of UserModels with paging flags. Observers therefore see
 * either null or one SearchResult; errors in the stream go to DefaultSubscriber, labelled with the
 * query.
 */
package app.search;

import com.galleza.soulmatch.search.SearchResult;
import com.galleza.soulmatch.search.SearchUser;
import com.galleza.soulmatch.search.SearchUserItem;
import com.galleza.soulmatch.search.SearchUserParam;
import com.galleza.soulmatch.search.SearchUserResponse;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import androidx.lifecycle.MutableLiveData;

import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import rx.functions.Action1;
import rx.functions.Func1;

public final class SearchUserHelper {

    public static final MutableLiveData<SearchResult> searchUsers(String word, int start, int count) {
        Intrinsics.checkParameterIsNotNull(word, "word");
        // Returned at once; the value is set later from the stream, and LiveData.setValue must run
        // on the main thread.
        final MutableLiveData<SearchResult> callback = new MutableLiveData<>();
        SearchUserParam param = new SearchUserParam();
        param.setKeyword(word);
        // A negative start is clamped to 0 here and again when hasMore is computed, so both use
        // the same offset.
        param.setStart(start < 0 ? 0 : start);
        param.setCount(count);
        ApiRequestSender.send(param, new GsonResponse<>(SearchUserResponse.class), null, (byte)0)
            .filter(new Func1<GsonResponse<SearchUserResponse>, Boolean>() {
                @Override
                public final Boolean call(GsonResponse<SearchUserResponse> response) {
                    if (response.success) {
                        Intrinsics.checkExpressionValueIsNotNull(response, "it");
                        if (response.getData() != null) {
                            return Boolean.TRUE;
                        }
                    }
                    // Null tells observers the search failed, whether the server reported failure
                    // or sent no data.
                    callback.setValue(null);
                    return Boolean.FALSE;
                }
            })
            .doOnNext(new Action1<GsonResponse<SearchUserResponse>>() {
                @Override
                public final void call(GsonResponse<SearchUserResponse> response) {
                    Intrinsics.checkExpressionValueIsNotNull(response, "it");
                    SearchUserResponse data = response.getData();

                    // map to list
                    List<SearchUserItem> items = data.getUsers();
                    if (items == null) {
                        // A missing user list becomes empty, giving an empty result rather than a
                        // crash.
                        items = CollectionsKt.emptyList();
                    }
                    // Presized to the list's size; the 10 applies only to inputs without a known
                    // size.
                    List userList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (SearchUserItem item : items) {
                        // toUserModel throws if an item has no user.
                        userList.add(toUserModel(item.getUser()));
                    }
                    // Example: total 120, start 50 and 50 items gives 120 > 100, so hasMore is
                    // true; with 20 items it is false.
                    boolean hasMore = data.getTotal() > (start < 0 ? 0 : start) + items.size();
                    // A start of 0 or less marks the first page, so a clamped negative start also
                    // counts as the first page.
                    SearchResult result = new SearchResult(userList, start <= 0, hasMore, word);
                    callback.setValue(result);
                }
            })
            .subscribe(new DefaultSubscriber<GsonResponse<SearchUserResponse>>("search user error." + word + ", " + start + ", " + count));
        return callback;
    }

    // bit 2 of mask: default start 0, bit 4: default count 50
    public static MutableLiveData searchUsers$default(String word, int start, int count, int mask, Object marker) {
        // Example: mask 6 applies both defaults, giving start 0 and count 50.
        return searchUsers(word, (mask & 2) != 0 ? 0 : start, (mask & 4) != 0 ? 50 : count);
    }

    /**
     * Copies only id, nick, portrait, gender, birth and description; other UserModel fields keep
     * their defaults.
     */
    public static final UserModel toUserModel(SearchUser searchUser) {
        Intrinsics.checkParameterIsNotNull(searchUser, "$this$toModel");
        UserModel userModel = new UserModel();
        userModel.id = searchUser.getId();
        userModel.nick = searchUser.getNick();
        userModel.portrait = searchUser.getPortrait();
        userModel.gender = searchUser.getGender();
        userModel.birth = searchUser.getBirth();
        userModel.description = searchUser.getDescription();
        return userModel;
    }
}
