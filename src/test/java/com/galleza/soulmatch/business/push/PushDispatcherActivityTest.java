/*
 * Opens HuaWeiPushDispatcher with a push payload in its data extra and checks where it routes. The
 * helper open builds the activity with the JSON and drains the main looper, so routing has run
 * before the test reads the started intent. Routes come from RouterComponent, and a host check
 * module is registered before any push is opened. The second payload has a blank task id and is
 * expected to start nothing while the activity still finishes.
 */
package com.galleza.soulmatch.business.push;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.MutableLiveData;

import com.galleza.soulmatch.RouterComponent;

import app.context.AppContext;
import i.f.c.permission.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A vendor notification click opens the invisible trampoline, which routes to the push's link and
 * closes; a push without its task id is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushDispatcherActivityTest {

    private HuaWeiPushDispatcher open(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaWeiPushDispatcher.class);
        intent.putExtra("data", data);
        HuaWeiPushDispatcher activity = Robolectric.buildActivity(HuaWeiPushDispatcher.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void clickRoutesToThePushLinkAndClosesAndDropsAPushWithoutTask() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        new RouterComponent().registerRoutes();
        // the app's host config is ready: the host check passes on
        RouterComponent.Companion.registerCheckModule("host", new PermissionRequester() {
            @Override
            public void request(Activity activity, MutableLiveData<Boolean> next, Uri uri) {
                // The check answers through the LiveData; posting false lets the route go on here,
                // as the started activity below shows.
                next.postValue(false);
            }
        });
        // pname=charge selects the charge screen and from=push becomes the arg_from extra.
        HuaWeiPushDispatcher activity = open("{\"link\":\"localmeet://app?pname=charge&from=push\",\"timestamp\":5,\"taskid\":\"t1\",\"type\":\"link\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galleza.soulmatch.user.charge.UserChargeActivity", started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra("arg_from"));
        assertTrue(activity.isFinishing());

        // A task id of a single space counts as missing, though the link itself could be routed.
        HuaWeiPushDispatcher dropped = open("{\"link\":\"localmeet://app?pname=charge\",\"timestamp\":5,\"taskid\":\" \"}");
        // Nothing is started, yet the trampoline still finishes.
        assertNull(shadowOf(dropped).getNextStartedActivity());
        assertTrue(dropped.isFinishing());
    }
}
