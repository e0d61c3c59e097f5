package com.galleza.soulmatch.model;

import com.galleza.soulmatch.bean.LikedData;

import androidx.lifecycle.Observer;

// Observer that ignores every value; it only keeps the liked list observed.
public final class EmptyLikedObserver<T> implements Observer<LikedData> {
    /**
     * This is the instance RelationshipViewModel passes when it adds and when it removes the
     * observer.
     */
    public static final EmptyLikedObserver INSTANCE = new EmptyLikedObserver();

    public EmptyLikedObserver() {
    }

    @Override
    public final void onChanged(LikedData likedData) {
    }
}
