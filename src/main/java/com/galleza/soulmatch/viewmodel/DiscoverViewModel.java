/*
 * Stores the gender filter for the discover screen in the PreferenceStore shared preferences under
 * key_discover_gender. Reads fall back to a default derived from the current user when nothing is
 * stored.
 */
package com.galleza.soulmatch.viewmodel;

import com.galleza.soulmatch.base.BaseViewModel;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;

import app.cache.SharedPrefs;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DiscoverViewModel extends BaseViewModel {

    public static final String KEY_DISCOVER_GENDER = "key_discover_gender";
    public static final Companion Companion = new Companion(null);

    public final SharedPrefs sp = new SharedPrefs("PreferenceStore");

    public final int getDiscoverGender() {
        UserModelEntity userModelEntity = UserModelRepositoryGlue.getInstance().getUser();
        // Defaults to the opposite of the current user's gender, -1 when no user is known
        int defValue = userModelEntity != null ? (userModelEntity.getGender() > 0 ? 0 : 1) : -1;
        // Example: with nothing stored, a user of gender 1 gets 0 and a user of gender 0 gets 1.
        // The cast to Number expects the stored value to be numeric.
        return ((Number) sp.getValue(KEY_DISCOVER_GENDER, defValue)).intValue();
    }

    public final void setDiscoverGender(int gender) {
        sp.putValue(KEY_DISCOVER_GENDER, false, gender);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
