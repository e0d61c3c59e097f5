package com.galleza.soulmatch.model;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.base.BaseViewModel;
import com.galleza.soulmatch.bean.CardLikeBean;
import com.galleza.soulmatch.bean.LikedData;
import com.galleza.soulmatch.bean.LikedList;
import com.galleza.soulmatch.business.push.passthrough.PushModel;

import e.p.s_2;
import e.p.u_2;
import e.p.v_2;

import java.util.List;

import kotlin.collections.CollectionsKt;

import social.api.SocialActions;
import app.login.UserManager;
import app.log.Logger2;

public final class RelationshipViewModel extends BaseViewModel {
    public final s_2<LikedData> likedList = new s_2<>();
    /**
     * The same observer instance is passed in loadFirstLikedList and in onCleared.
     */
    public final v_2<LikedData> likedListObserver = EmptyLikedObserver.INSTANCE;
    public final v_2<PushModel> likedListPush = new v_2<PushModel>() {
        @Override
        public final void k(PushModel model) {
            // A null push is ignored.
            if (model != null) {
                // Only a logged-in user reloads the liked list on a push
                if (!UserManager.ins().isLoggedIn()) {
                    return;
                }
                RelationshipViewModel.this.loadFirstLikedList();
            }
        }
    };
    public final u_2<Integer> likeUnread = new u_2<>();

    public final s_2<LikedData> getLikedList() {
        return this.likedList;
    }

    public final u_2<Integer> getLikeUnread() {
        return this.likeUnread;
    }

    public final v_2<PushModel> getLikedListPush() {
        return this.likedListPush;
    }

    public final void loadFirstLikedList() {
        // Mask 1 lets the first argument take its default value.
        LiveData<LikedData> firstLikeList = SocialActions.getFirstLikeList$default(0, 1, null);
        this.likedList.q(firstLikeList, new v_2<LikedData>() {
            @Override
            public final void k(LikedData data) {
                // Null data changes nothing. A failed result changes neither the list nor the
                // unread count.
                if (data != null) {
                    RelationshipViewModel.this.getLikedList().r(firstLikeList);
                    if (data.isSuccess()) {
                        Logger2.log(GlobalUtilKt.formatLog("loadfirstlikelist likeList: " + data.getData().getLikeList() + " unread: "
                                + data.getData().getUnreadCount()));
                        RelationshipViewModel.this.getLikedList().p(data);
                        // The unread count is updated only together with a successful first page.
                        RelationshipViewModel.this.getLikeUnread().p(data.getData().getUnreadCount());
                    }
                }
            }
        });
        this.likedList.j(this.likedListObserver);
    }

    public final LiveData<LikedData> loadMoreLikedList(int offset) {
        // The offset is passed as given, and mask 2 lets the page-size argument take its default.
        LiveData<LikedData> moreLikeList = SocialActions.getLikeList$default(offset, 0, 2, null);
        this.likedList.q(moreLikeList, new v_2<LikedData>() {
            @Override
            public final void k(LikedData data) {
                if (data != null) {
                    RelationshipViewModel.this.getLikedList().r(moreLikeList);
                    if (data.isSuccess()) {
                        LikedData current = RelationshipViewModel.this.getLikedList().e();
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
        return moreLikeList;
    }

    @Override
    public void onCleared() {
        // State is cleared before the observer is passed to n.
        reset();
        this.likedList.n(this.likedListObserver);
        super.onCleared();
    }

    public final void reset() {
        this.likedList.p(null);
        // The list goes back to null and the unread count to 0.
        this.likeUnread.p(0);
    }
}
