/*
 * Checks how UserModelResponse is read from JSON and how UserModel travels through a Parcel. The
 * JSON uses the server's field names, such as dm_error, is_vip and authentication_photo, which map
 * onto Java fields. A dm_error of 0 counts as success, while 605 with an error_msg does not. The
 * parcel test writes a UserModel with a null location, rewinds the parcel and reads the model
 * back.
 */
package com.galleza.soulmatch.repository.user.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.json.JsonUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserModelResponseTest {

    @Test
    public void serverUserIsReadByItsJsonNames() {
        UserModelResponse response = JsonUtils.fromJson("{\"dm_error\":0,\"user\":{\"id\":7,\"nick\":\"n\","
                + "\"portrait\":\"p\",\"gender\":1,\"is_vip\":1,\"official\":1,\"authentication_photo\":\"a\"}}",
                UserModelResponse.class);
        assertTrue(response.isSuccess());
        assertEquals(7, response.user.id);
        assertEquals(1, response.user.isVip);
        // An official value of 1 reads as true through isOfficial.
        assertTrue(response.user.isOfficial());
        assertEquals("a", response.user.authenticationPhoto);
    }

    @Test
    public void errorAnswerIsNoSuccess() {
        UserModelResponse response = JsonUtils.fromJson("{\"dm_error\":605,\"error_msg\":\"risk\"}", UserModelResponse.class);
        assertFalse(response.isSuccess());
        assertEquals("risk", response.error_msg);
    }

    @Test
    public void userSurvivesAParcel() {
        UserModel user = new UserModel(3, "nick", "portrait", 2);
        user.location = null;
        user.authentication = 1;
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 first, because reading starts at the current
        // position, which is after the written data.
        parcel.setDataPosition(0);
        UserModel copy = UserModel.CREATOR.createFromParcel(parcel);
        assertEquals(3, copy.id);
        assertEquals("portrait", copy.portrait);
        assertEquals(null, copy.location);
        assertEquals(1, copy.authentication);
    }
}
