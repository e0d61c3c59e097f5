/*
 * Registers recording stub checks and a testpage route, then routes links through RouterComponent
 * and idles the main looper to read the LiveData result. Each stub appends its name to steps and
 * posts whether it appears in stopAt, which lets a test stop a link at a chosen check; the route
 * appends its id. The last test registers the app's routes and checks that the charge link starts
 * its activity by class name, with from passed on as arg_from.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.route.BaseRoute;
import i.f.c.permission.PermissionRequester;

/**
 * A link runs the "host" check, then its route's checks in order, and only then the route; a
 * check that stops the link keeps the route from running and frees the queue for the next link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterComponentTest {

    /**
     * steps records checks and routes in call order for the whole test; a check named in stopAt
     * posts true, which, as the stopping test shows, stops the link.
     */
    private final List<String> steps = new ArrayList<>();
    private final List<String> stopAt = new ArrayList<>();
    private Activity activity;

    private PermissionRequester check(String name) {
        return new PermissionRequester() {
            @Override
            public void request(Activity activity, MutableLiveData<Boolean> callback, Uri callbackUri) {
                steps.add(name);
                // postValue hands the answer over through the main looper, so the router sees it
                // only once route() idles the looper.
                callback.postValue(stopAt.contains(name));
            }
        };
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stubs are registered under the names the router runs for this route, in the order
        // the first test expects: host, Login, info_complete.
        RouterComponent.Companion.registerCheckModule("host", check("host"));
        RouterComponent.Companion.registerCheckModule("Login", check("Login"));
        RouterComponent.Companion.registerCheckModule("info_complete", check("info_complete"));
        RouterComponent.Companion.registerRoute("testpage", new BaseRoute() {
            @Override
            public String getPageName() {
                return "testpage";
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void handle(Context context, Uri uri, Object data, MutableLiveData<Boolean> callback) {
                steps.add("route " + uri.getQueryParameter("id"));
                // Unlike a check, the route posts true to report success, which router passes out
                // as the link's result.
                callback.postValue(true);
            }
        });
    }

    private Boolean route(String link) {
        // The value is read only after idling, because the checks and the route answer through
        // postValue.
        LiveData<Boolean> result = RouterComponent.Companion.router(activity, link, true);
        shadowOf(Looper.getMainLooper()).idle();
        return result.getValue();
    }

    @Test
    public void checksRunInOrderBeforeTheRoute() {
        assertEquals(Boolean.TRUE, route("localmeet://app?pname=testpage&id=1"));
        assertEquals("[host, Login, info_complete, route 1]", steps.toString());
    }

    @Test
    public void aStoppingCheckKeepsTheRouteFromRunningAndFreesTheQueue() {
        stopAt.add("Login");
        assertEquals(Boolean.FALSE, route("localmeet://app?pname=testpage&id=1"));
        stopAt.clear();
        assertEquals(Boolean.TRUE, route("localmeet://app?pname=testpage&id=2"));
        // The second link starts again at host, which shows the stopped link released the queue;
        // otherwise id=2 would not run its checks.
        assertEquals("[host, Login, host, Login, info_complete, route 2]", steps.toString());
    }

    @Test
    public void aRouteWhoseScreenIsNotBuiltYetStartsItByClassName() {
        // registerRoutes adds the app's own routes alongside the stub checks, so the charge link
        // still passes host, Login and info_complete first.
        new RouterComponent().registerRoutes();
        assertEquals(Boolean.TRUE, route("localmeet://app?pname=charge&from=banner"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started component is compared by its class name string, the form in which this route
        // names its screen.
        assertEquals("com.galleza.soulmatch.user.charge.UserChargeActivity", started.getComponent().getClassName());
        assertEquals("banner", started.getStringExtra("arg_from"));
    }
}
