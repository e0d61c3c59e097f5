/*
 * Starts UserPhotoContentActivity the way an album starts it: through ContentLauncher, from a bare
 * activity, with two photos and position 1. The screen is then built from the started intent. The
 * test checks that the index text counts from one over the list size, and that the delete control
 * stays invisible.
 */
package com.galleza.soulmatch.userpage;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.UserPhotoContentActivity;
import com.galleza.soulmatch.repository.entity.UserPhotoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A photo of another user's album, opened as the album opens it: full screen at its place, no delete. */
@RunWith(RobolectricTestRunner.class)
public class UserPhotoContentActivityTest {

    /**
     * Builds a photo whose key also names its file. The URL is a loopback address on port 1, not
     * any server started by the test.
     */
    private static UserPhotoEntity photo(String key) {
        UserPhotoEntity photo = new UserPhotoEntity();
        photo.key = key;
        photo.url = "http://127.0.0.1:1/files/" + key + ".jpg";
        photo.status = 1;
        return photo;
    }

    @Test
    public void aPhotoOpensFullScreenAtItsPlace() {
        AppCompatActivity album = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<UserPhotoEntity> photos = new ArrayList<>();
        photos.add(photo("a"));
        photos.add(photo("b"));
        // Position 1 is the second photo, so the index must read 2/2. With the final flag passed
        // as true, the delete control is expected to be invisible.
        new UserPhotoContentActivity.ContentLauncher(album, photos, 1, true).start();

        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(UserPhotoContentActivity.class.getName(), started.getComponent().getClassName());
        UserPhotoContentActivity screen = Robolectric.buildActivity(UserPhotoContentActivity.class, started).setup().get();
        // The index view is polled, since it may only appear after setup returns.
        idleUntil(() -> screen.findViewById(R.id.tv_photo_index) != null);
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.tv_photo_index)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.image_delete).getVisibility());
    }
}
