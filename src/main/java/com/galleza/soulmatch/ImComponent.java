/*
 * App-wide singleton that ties instant messaging and a periodic keep-alive report to the app and
 * login lifecycle. On app ready or login it starts a 30-second keep-alive timer and, for a
 * logged-in user, initialises ImCenter with the user id and loads conversations; on logout it
 * releases ImCenter and stops the timer. Each tick goes through KeepLiveFunc, which calls back
 * into reportKeepLive through requestKeepLive to send the last known location. The static
 * keepLiveSubscription is the shared state, replaced on each scheduleKeepLive.
 */
package com.galleza.soulmatch;

import android.app.Application;

import com.galleza.soulmatch.base.LocationComponent;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import app.component.BaseComponent;
import app.network.request.ApiRequestSender;
import app.login.UserManager;
import app.log.Logger2;
import app.network.response.GsonResponse;
import net.rentarex.ApiRequest;
import app.recycler.SMLocation;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImComponent extends BaseComponent {

    public static final ImComponent INSTANCE = new ImComponent();

    /**
     * Held statically so a later schedule or logout can cancel the running timer.
     */
    public static Subscription keepLiveSubscription;

    @Override
    public void onAppReady(Application application) {
        super.onAppReady(application);
        // scheduleKeepLive checks login itself, so this call does nothing for a logged-out user.
        scheduleKeepLive();
        if (UserManager.ins().isLoggedIn()) {
            updateStandby();
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();
        scheduleKeepLive();
        updateStandby();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        ImCenter.INSTANCE.release();
        // The stopped subscription stays in the field; unsubscribing it again later in
        // scheduleKeepLive has no further effect.
        if (keepLiveSubscription != null) {
            keepLiveSubscription.unsubscribe();
        }
    }

    /**
     * Synchronized on the singleton so calls from app ready and login run init and load one at a
     * time.
     */
    public final synchronized void updateStandby() {
        Logger2.log("ImComponent.onStandby()");
        ImCenter center = ImCenter.INSTANCE;
        center.init(UserManager.ins().getUid());
        ImCenter.INSTANCE.loadConversations(null);
    }

    public final void requestStrangers() {
        UserModelRepositoryGlue glue = UserModelRepositoryGlue.Companion.getInstance();
        UserModelEntity user = glue.getUser();
        // Logs the cached user's gender, or -1 when no user is cached.
        Logger2.log("ImComponent.onStrangers():" +
                (user != null ? user.getGender() : -1));
        // The response goes only to DefaultSubscriber with an error label; nothing here reads it.
        ApiRequestSender.send(new IMStandbyParam(),
                new GsonResponse<>(BaseModel.class), null, (byte) 0)
                .subscribe(new DefaultSubscriber<Object>("Request user standby error."));
    }

    public final void scheduleKeepLive() {
        //step1: Check login state
        if (!UserManager.ins().isLoggedIn()) {
            return;
        }
        //step2: Schedule keep alive task
        AtomicBoolean active = new AtomicBoolean(false);
        if (keepLiveSubscription != null) {
            keepLiveSubscription.unsubscribe();
        }
        // First tick after 30 s, then every 30 s on the computation scheduler; concatMap sends one
        // request at a time, and onBackpressureDrop discards ticks it has no room to queue.
        keepLiveSubscription = Observable.interval(30000L, 30000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .onBackpressureDrop()
                .concatMap(new KeepLiveFunc<>(active))
                .subscribe(new DefaultSubscriber<>("Report keep live error."));
    }

    /**
     * beats only appears in the log line; a missing location or coordinate is sent as "0", and
     * liveid keeps its default "0".
     */
    public final Observable<GsonResponse<BaseModel>> reportKeepLive(long beats) {
        Logger2.log("IMComponent.reportKeepLive():" + beats);
        KeepLiveParam param = new KeepLiveParam();
        SMLocation smLocation = LocationComponent.getLastLocation();
        String longitude = smLocation == null ? null : smLocation.getLongitude();
        param.setL_long(longitude == null ? "0" : longitude);
        smLocation = LocationComponent.getLastLocation();
        String latitude = smLocation == null ? null : smLocation.getLatitude();
        param.setL_lati(latitude == null ? "0" : latitude);
        return ApiRequestSender.send(param, new GsonResponse<>(BaseModel.class), null, (byte) 0);
    }

    @ApiRequest.RequestConfig(url = "/api/v2/message/recv_strangers",
            builder = InkeDefineUrlBuilder.class, isRetry = true)
    public static final class IMStandbyParam extends ParamEntity {
        public final String id;

        public IMStandbyParam(String uid) {
            id = uid;
        }

        public IMStandbyParam() {
            // The uid is read when the object is built.
            this(String.valueOf(UserManager.ins().getUid()));
        }

        public final String getId() {
            return id;
        }
    }

    @ApiRequest.RequestConfig(url = "/api/daily/keepalive",
            builder = InkeDefineUrlBuilder.class)
    public static final class KeepLiveParam extends ParamEntity {
        private static final String DEFAULT = "0";
        public String l_long;
        public String l_lati;
        public String liveid;

        public KeepLiveParam(String longitude, String latitude, String id) {
            l_long = longitude;
            l_lati = latitude;
            liveid = id;
        }

        public final String getL_lati() {
            return this.l_lati;
        }

        public final String getL_long() {
            return this.l_long;
        }

        public final String getLiveid() {
            return this.liveid;
        }

        public final void setL_lati(String l_lati) {
            this.l_lati = l_lati;
        }

        public final void setL_long(String l_long) {
            this.l_long = l_long;
        }

        public final void setLiveid(String liveid) {
            this.liveid = liveid;
        }

        public KeepLiveParam() {
            this(DEFAULT, DEFAULT, DEFAULT);
        }
    }

    /**
     * Static entry that lets KeepLiveFunc start a report on a given instance; returns the raw
     * Observable from reportKeepLive.
     */
    public static final Observable requestKeepLive(ImComponent imComponent, long beats) {
        return imComponent.reportKeepLive(beats);
    }
}
