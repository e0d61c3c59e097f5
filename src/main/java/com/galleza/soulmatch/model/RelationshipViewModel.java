/*
 * View model that keeps the user's liked list and unread-like count in LiveData for the UI. Each
 * load wraps a LiveData from SocialActions as a one-shot source of the likedList mediator,
 * dropping it once a non-null result arrives. loadFirstLikedList posts a successful first page and
 * its unread count, and also starts the forever observer that keeps the mediator active.
 * likedListPush reloads the first page on a push for a logged-in user, and onCleared resets both
 * values and detaches that observer.
 */
package com.galleza.soulmatch.model;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.base.BaseViewModel;
import com.galleza.soulmatch.bean.CardLikeBean;
import com.galleza.soulmatch.bean.LikedData;
import com.galleza.soulmatch.bean.LikedList;
import com.galleza.soulmatch.business.push.passthrough.PushModel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.collections.CollectionsKt;

import social.api.SocialActions;
import app.login.UserManager;
import app.log.Logger2;

public final class RelationshipViewModel extends BaseViewModel {
    public final MediatorLiveData<LikedData> likedList = new MediatorLiveData<>();
    /**
     * A no-op observer whose only job is to make likedList active, since a MediatorLiveData
     * forwards its sources only while it has active observers.
     */
    public final Observer<LikedData> likedListObserver = EmptyLikedObserver.INSTANCE;
    public final Observer<PushModel> likedListPush = new Observer<PushModel>() {
        @Override
        public final void onChanged(PushModel model) {
            // Null push models are ignored.
            if (model != null) {
                // Only a logged-in user reloads the liked list on a push
                if (!UserManager.ins().isLoggedIn()) {
                    return;
                }
                RelationshipViewModel.this.loadFirstLikedList();
            }
        }
    };
    public final MutableLiveData<Integer> likeUnread = new MutableLiveData<>();

    public final MediatorLiveData<LikedData> getLikedList() {
        return this.likedList;
    }

    public final MutableLiveData<Integer> getLikeUnread() {
        return this.likeUnread;
    }

    public final Observer<PushModel> getLikedListPush() {
        return this.likedListPush;
    }

    public final void loadFirstLikedList() {
        // Mask 1 leaves the first argument to its Kotlin default, so the 0 passed here is not
        // used.
        LiveData<LikedData> firstLikeList = SocialActions.getFirstLikeList$default(0, 1, null);
        this.likedList.addSource(firstLikeList, new Observer<LikedData>() {
            @Override
            public final void onChanged(LikedData data) {
                if (data != null) {
                    // Removing the source on the first non-null value makes each request deliver
                    // once; a failed result is still removed and leaves the old list in place.
                    RelationshipViewModel.this.getLikedList().removeSource(firstLikeList);
                    if (data.isSuccess()) {
                        Logger2.log(GlobalUtilKt.buildLogMessage("loadfirstlikelist likeList: " + data.getData().getLikeList() + " unread: "
                                + data.getData().getUnreadCount()));
                        // postValue allows posting off the main thread; if several posts happen
                        // before dispatch, observers see only the last.
                        RelationshipViewModel.this.getLikedList().postValue(data);
                        RelationshipViewModel.this.getLikeUnread().postValue(data.getData().getUnreadCount());
                    }
                }
            }
        });
        // LiveData accepts the same forever observer again without error, so repeated first loads
        // don't stack extra observers.
        this.likedList.observeForever(this.likedListObserver);
    }

    public final LiveData<LikedData> loadMoreLikedList(int offset) {
        // Mask 2 defaults the second argument; offset is passed through as given.
        LiveData<LikedData> moreLikeList = SocialActions.getLikeList$default(offset, 0, 2, null);
        this.likedList.addSource(moreLikeList, new Observer<LikedData>() {
            @Override
            public final void onChanged(LikedData data) {
                if (data != null) {
                    RelationshipViewModel.this.getLikedList().removeSource(moreLikeList);
                    if (data.isSuccess()) {
                        LikedData current = RelationshipViewModel.this.getLikedList().getValue();
                        if (current != null) {
                            LikedList currentList = current.getData();
                            if (currentList != null) {
                                List<CardLikeBean> likeList = currentList.getLikeList();
                                if (likeList != null) {
                                    List<CardLikeBean> list = CollectionsKt.toMutableList(likeList);
                                    if (list != null) {
                                        list.addAll(data.getData().getLikeList());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Returns the source so the caller can observe this page directly.
        return moreLikeList;
    }

    @Override
    public void onCleared() {
        reset();
        this.likedList.removeObserver(this.likedListObserver);
        super.onCleared();
    }

    public final void reset() {
        this.likedList.postValue(null);
        this.likeUnread.postValue(0);
    }
}
