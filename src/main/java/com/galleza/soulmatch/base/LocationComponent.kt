/*
 * Collects device locations and reports them to the server through a singleton app component
 * driven by lifecycle callbacks. onAppCreate initializes the location manager and subscribes a
 * pipeline to a shared subject. That pipeline records each location, drops invalid ones and those
 * seen while logged out, skips consecutive duplicates, and reports the rest on the io scheduler.
 * reportLastKnownLocation and requestLocation push into the subject only once it has observers, so
 * anything they emit before onAppCreate has subscribed is lost.
 */
package com.galleza.soulmatch.base

import android.app.Application
import app.recycler.SMLocation
import app.feature.common.util.createObservable
import app.feature.common.util.fromFunction
import app.component.BaseComponent
import app.network.request.ApiRequestSender
import app.channel.ChannelUtil
import app.login.UserManager
import app.location.LocationManager
import app.infra.core.location.callback.LocationCallback
import app.infra.core.location.config.LocationConfig
import app.infra.core.location.log.LocationLogCallback
import infra.kit.base.geo.location.LocationInfo
import app.log.Logger
import app.network.response.GsonResponse
import app.serviceinfo.HostConfig
import com.galleza.soulmatch.buildLogMessage
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

object LocationComponent : BaseComponent() {

    /**
     * Serialized so that onNext calls arriving from location callbacks and other threads reach
     * subscribers one at a time; created lazily on first access.
     */
    private val subject: Subject<SMLocation, SMLocation> by lazy {
        PublishSubject.create<SMLocation>().toSerialized()
    }

    /**
     * Updated for every emission before filtering, so it can hold a location that was never
     * reported, such as an invalid one or one seen while logged out.
     */
    @JvmStatic
    var lastLocation: SMLocation? = null
        set(value) {
            // Null assignments are ignored, so once set this keeps the last non-null location.
            if (value == null) {
                return
            }
            field = value
        }

    override fun onAppCreate(application: Application) {
        Logger.info("LocationComponent.onAppCreate()")
        val locationManager = LocationManager.getInstance()
        val locationConfig = LocationConfig()
        Logger.info("LocationComponent.config():${ChannelUtil.useHostSwitch}")
        locationManager.init(application, locationConfig, LocationLogger())
        // observeOn moves the filter, duplicate check and network send onto the io scheduler
        // instead of the thread that called onNext.
        subject
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.io())
                .share()
                .doOnNext(object : Action1<SMLocation> {
                    override fun call(t: SMLocation) {
                        lastLocation = t
                    }

                })
                .filter(object : Func1<SMLocation, Boolean> {
                    override fun call(smLocation: SMLocation?): Boolean {
                        Logger.info("LocationComponent.filter():$smLocation")
                        // Login is checked when each location arrives, so a location emitted while
                        // logged out is dropped; onLogin later re-sends the last known location.
                        return smLocation != null && smLocation.isValid && UserManager.ins().isLoggedIn
                    }
                })
                .distinctUntilChanged(object : Func2<SMLocation, SMLocation, Boolean> {
                    override fun call(previous: SMLocation, current: SMLocation): Boolean {
                        Logger.info("LocationComponent.distinct():${previous == current}")
                        // Compares against the previous location that passed the filter, using
                        // SMLocation equality, so the sequence A, A, B reports A and then B.
                        return previous == current
                    }
                })
                .map(object : Func1<SMLocation, Boolean> {
                    override fun call(smLocation: SMLocation): Boolean {
                        // The boolean result only says whether a request was started, and nothing
                        // downstream reads it.
                        return reportLocation(smLocation)
                    }
                })
                .doOnNext(object : Action1<Boolean> {
                    override fun call(t: Boolean?) {
                        // no-op
                    }
                })
                .subscribe(DefaultSubscriber<Any>("report location error"))
    }

    override fun onAppReady(application: Application) {
        Logger.info("LocationComponent.onAppReady()")
        reportLastKnownLocation()
    }

    /**
     * Once startup permissions are granted, a fresh location is requested instead of relying on
     * the cached one.
     */
    override fun onAppStartPermissionGranted() {
        Logger.info("LocationComponent.onAppStartPermissionGranted()")
        requestLocation()
    }

    /**
     * Re-sends the cached location because any location emitted before login was filtered out.
     */
    override fun onLogin() {
        Logger.info("LocationComponent.onLogin()")
        reportLastKnownLocation()
    }

    fun reportLastKnownLocation() {
        Logger.info("LocationComponent.reportLastKnownLocation()")
        fromFunction {
            LocationManager.getInstance().location
        }.filter(object : Func1<LocationInfo, Boolean> {
            override fun call(locationInfo: LocationInfo): Boolean {
                // The check ignores the location itself and passes it on only while the location
                // service is available.
                return LocationManager.getInstance().isLocationServiceAvailable
            }
        }).doOnNext(object : Action1<LocationInfo> {
            override fun call(locationInfo: LocationInfo) {
                Logger.info("LocationComponent.doOnNext():hasObservers = ${subject.hasObservers()}")
                // A PublishSubject does not buffer, so without a subscriber the location would be
                // lost anyway; it is skipped here instead.
                if (subject.hasObservers()) {
                    subject.onNext(SMLocation.fromLocation(locationInfo))
                }
            }

        }).subscribe(DefaultSubscriber<Any>("report last known location error."));
    }

    fun reportLocation(smLocation: SMLocation): Boolean {
        val hostConfig = HostConfig.getInstance()
        Logger.info("LocationComponent.reportLocation():${hostConfig.hasAppHost()}, $smLocation")
        // Without an app host nothing is sent and the method returns false.
        if (!HostConfig.getInstance().hasAppHost()) {
            return false
        }
        val reportLocationParam = ReportLocationParam()
        reportLocationParam.latitude = smLocation.latitude
        reportLocationParam.longitude = smLocation.longitude
        reportLocationParam.adCode = smLocation.adCode
        reportLocationParam.country = smLocation.originCountry
        reportLocationParam.province = smLocation.displayName
        reportLocationParam.cityCode = smLocation.cityCode
        reportLocationParam.city = smLocation.city
        reportLocationParam.district = smLocation.district
        // The request is sent without waiting, so the true returned below means only that it was
        // started; its outcome is only logged.
        ApiRequestSender.send(reportLocationParam, GsonResponse(BaseModel::class.java), null, 0.toByte())
                .doOnNext(object : Action1<GsonResponse<BaseModel>> {
                    override fun call(response: GsonResponse<BaseModel>) {
                        Logger.info("LocationComponent.reportLocation():result = ${response.isSuccess && response.data != null}, error = [${response.code}, ${response.message}]")
                    }
                })
                .subscribe(DefaultSubscriber("report location error."))
        return true
    }

    fun requestLocation() {
        // Both flags are read and paired, and the request below goes ahead if either is true; when
        // both are false, nothing is requested and nothing is emitted.
        Observable.zip(fromFunction {
            LocationManager.getInstance().isLocationEnabled
        }, fromFunction {
            LocationManager.getInstance().isServiceEnabled
        }, object : Func2<Boolean, Boolean, Pair<Boolean, Boolean>> {
            override fun call(t1: Boolean, t2: Boolean): Pair<Boolean, Boolean> {
                return Pair(t1, t2)
            }
        }).filter(object : Func1<Pair<Boolean, Boolean>, Boolean> {
            override fun call(permissionState: Pair<Boolean, Boolean>): Boolean {
                return permissionState.first || permissionState.second
            }
        }).flatMap(object : Func1<Pair<Boolean, Boolean>, Observable<LocationInfo>> {
            override fun call(t: Pair<Boolean, Boolean>): Observable<LocationInfo> {
                return createObservable<LocationInfo> {
                    // Adapts the callback API into an observable that emits one location and
                    // completes, or signals an error that reaches DefaultSubscriber.
                    LocationManager.getInstance().requestLocation("localmeet",
                            object : LocationCallback {
                                override fun onSuccess(locationInfo: LocationInfo) {
                                    Logger.info("LocationComponent.onLocationUpdateSuccess():$locationInfo")
                                    it.onNext(locationInfo)
                                    it.onCompleted()
                                }

                                override fun onFailure(errorCode: Int, s: String) {
                                    Logger.info("LocationComponent.onLocationUpdateFailed():$errorCode, $s")
                                    it.onError(Throwable("code=$errorCode, error=$s"))
                                    it.onCompleted()
                                }
                            })
                }.doOnNext(object : Action1<LocationInfo> {
                    override fun call(locationInfo: LocationInfo) {
                        Logger.info("LocationComponent.doOnNext():hasObservers = ${subject.hasObservers()}, $locationInfo")
                        // Same guard as reportLastKnownLocation: without a subscriber on the
                        // subject, the fresh location is not emitted.
                        if (subject.hasObservers()) {
                            subject.onNext(SMLocation.fromLocation(locationInfo))
                        }
                    }

                })
            }
        }).subscribe(DefaultSubscriber("request location error."))
    }

    /**
     * Listeners read the subject directly, so they receive every location before the validity,
     * login and duplicate checks; errors are only logged.
     */
    fun subscribeLocation(onNext: Action1<in SMLocation>): Subscription {
        return subject.subscribe(onNext, Action1<Throwable> {
            Logger.error(buildLogMessage("report location error"))
        })
    }

    /**
     * Passes the location library's internal log messages to the app logger with a component
     * prefix.
     */
    private class LocationLogger : LocationLogCallback {

        override fun log(msg: String) {
            Logger.info("[LocationComponent] ==> $msg")
        }

    }

}
