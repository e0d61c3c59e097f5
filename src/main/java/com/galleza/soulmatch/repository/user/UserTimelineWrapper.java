/*
 * Wraps a list of UserTimelineEntity with EntityWrapper's int state and a separate
 * UserTimelineRepository.ErrorState, which isEmpty() and isNetError() read.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserTimelineEntity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import lombok.Getter;

@Keep
public final class UserTimelineWrapper extends EntityWrapper {

    @Getter
    public final List<UserTimelineEntity> timelines;
    public final UserTimelineRepository.ErrorState errorState;

    /**
     * Unlike the sibling wrappers, this one takes the payload and errorState before state and
     * error.
     */
    public UserTimelineWrapper(List<UserTimelineEntity> timelines, UserTimelineRepository.ErrorState errorState, int state, String error) {
        super(state, error);
        this.timelines = timelines;
        this.errorState = errorState;
    }

    /**
     * Tests errorState only, not the list, so an empty timelines list with errorState NORMAL still
     * returns false.
     */
    public boolean isEmpty() {
        return this.errorState == UserTimelineRepository.ErrorState.EMPTY;
    }

    public boolean isNetError() {
        return this.errorState == UserTimelineRepository.ErrorState.NET_ERROR;
    }


    /**
     * Defaults to no timelines, the NORMAL error state, success state 0 and an empty error.
     */
    public UserTimelineWrapper() {
        this(CollectionsKt.emptyList(), UserTimelineRepository.ErrorState.NORMAL, 0, "");
    }
}
