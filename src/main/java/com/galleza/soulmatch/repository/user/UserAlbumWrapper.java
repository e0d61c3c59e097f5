/*
 * Wraps a list of UserPhotoEntity with EntityWrapper's state and error. The list is kept as
 * passed, not copied, so later changes to it show through getAlbum().
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserPhotoEntity;

import java.util.List;

@Keep
public class UserAlbumWrapper extends EntityWrapper {
    public final List<UserPhotoEntity> album;

    public final List<UserPhotoEntity> getAlbum() {
        return this.album;
    }

    public UserAlbumWrapper(int state, String error, List<UserPhotoEntity> album) {
        super(state, error);
        this.album = album;
    }
}
