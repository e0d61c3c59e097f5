/*
 * Wraps a list of UserCardEntity with EntityWrapper's state and error; the list reference is
 * stored as given, with no copy or null check.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserCardEntity;

import java.util.List;

@Keep
public class UserCardWrapper extends EntityWrapper {
    public final List<UserCardEntity> cards;

    public final List<UserCardEntity> getCards() {
        return this.cards;
    }

    public UserCardWrapper(int state, String error, List<UserCardEntity> cards) {
        super(state, error);
        this.cards = cards;
    }
}
