/*
 * Routes deep links of the app's local scheme to registered route handlers, one link at a time. A
 * link's pname (its query parameter, or else its host) picks a BaseRoute from a static map. Before
 * the route runs, the "host" check module and then the route's own named check modules must pass
 * in order, each reporting through LiveData. While one link is in flight, router() queues later
 * calls; when a routing result reaches routeStateLiveData, its forever-observer replays the next
 * queued request. Routes and check modules are registered in onAppInit, so links routed before
 * then find nothing registered.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.component.BaseComponent
import infra.base.core.app.constant.AppSchemeConstants
import app.global.ToastUtil
import app.util3.StringUtils
import app.log.Logger2
import i.f.c.permission.PermissionRequester
import app.route.AudioMatchRoute
import app.route.BaseRoute
import app.route.ChargeRoute
import app.route.CreateVoiceCardRoute
import app.route.FamilyListRoute
import app.route.HomeTabRoute
import app.route.HomepageRoute
import app.route.MessageRoute
import app.route.OnlineListRoute
import app.route.UserPageRoute
import app.route.VerificationRoute
import app.route.VerifyRoute
import app.route.VideoMatchRoute
import app.route.WebRoute
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.check.CompleteInfoCheckModule
import com.galleza.soulmatch.check.HostCheckModule
import com.galleza.soulmatch.check.LoginCheckModule
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.route.FamilyApplyListRoute
import com.galleza.soulmatch.route.FamilyDetailRoute
import com.galleza.soulmatch.route.GroupChatRoute
import com.galleza.soulmatch.route.VideoCallRoute
import com.galleza.soulmatch.util.toJson2
import java.lang.ref.WeakReference

/**
 * All routing state lives in the companion object, so every instance shares one queue and one pair
 * of registries; instances only fill those registries at app init.
 */
class RouterComponent : BaseComponent() {

    /**
     * A routing call that arrived while another was in flight. The activity is held weakly so a
     * waiting request does not keep a finished screen alive, and liveData receives the final
     * result once the request is replayed.
     */
    class RouteRequest(
        val activity: WeakReference<Activity>,
        val link: String,
        val liveData: MutableLiveData<Boolean>,
        val needCheckModule: Boolean
    )

    companion object {
        /**
         * True from the moment router() accepts a link until routeNext() runs for its result; read
         * and written only inside the class-level lock, together with routerQueue.
         */
        private var queueBusy = false
        private val routerQueue = arrayListOf<RouteRequest>()
        /**
         * Collects each in-flight routing result through addResultSource; any value it posts, true
         * or false, advances the queue.
         */
        private var routeStateLiveData = MediatorLiveData<Boolean>()
        private val routes = HashMap<String, BaseRoute>()
        private val checkModules = HashMap<String, PermissionRequester>()
        val backward: MutableLiveData<Bundle> by lazy { MutableLiveData<Bundle>() }

        /**
         * Registered forever in init and never removed, so the queue keeps advancing for the life
         * of the process.
         */
        private val QueueAdvanceObserver = Observer<Boolean> {
            routeNext()
        }

        init {
            routeStateLiveData.observeForever(QueueAdvanceObserver)
        }

        /**
         * Hands the link to RouterActivity.RouterLauncher with the application, so no current
         * activity is needed.
         */
        fun startRouterActivity(application: Application, link: String, needCheckModule: Boolean = true) {
            RouterActivity.RouterLauncher(application, link, needCheckModule).start()
        }

        /**
         * Goes through router(), so while another link is in flight this home link is queued
         * rather than opened at once.
         */
        fun navigateHome(activity: Activity): LiveData<Boolean> {
            val weLink = "${AppSchemeConstants.localScheme}://app?pname=homepage"
            return router(activity, weLink)
        }

        /**
         * Only the first non-null value is forwarded and the source is removed right after, so
         * each accepted routing call advances the queue once.
         */
        private fun addResultSource(data: LiveData<Boolean>) {
            routeStateLiveData.addSource(data) {
                if (it != null) {
                    routeStateLiveData.postValue(it)
                    routeStateLiveData.removeSource(data)
                }
            }
        }

        /**
         * Opens the home page unless some listed task has HomeActivity as its base activity; a
         * null or empty task list also leads home. Since this runs from routeInternal while
         * queueBusy is still true, the home link is queued and runs after the current result is
         * posted.
         */
        private fun checkBackStackAndGoHome(activity: Activity) {
            val pendingTask = getCurrentAppTasks(5)
            var needHome = true
            pendingTask?.forEach {
                Logger2.i(
                    buildLogMessage(
                        "后台栈 topActivity: ${it.topActivity}, runningNum: ${it.numRunning}, baseActivity: ${it.baseActivity}"
                    )
                )
                if (it.baseActivity.className == HomeActivity::class.java.name) {
                    needHome = false
                }
            }
            if (pendingTask.isNullOrEmpty() || needHome) {
                Logger2.i(buildLogMessage("后台栈 <1 || 执行首页跳转"))
                navigateHome(activity)
            }
        }

        /**
         * Called by QueueAdvanceObserver after each routing result. queueBusy is cleared first so
         * that the router() call for the dequeued request is accepted instead of being queued
         * again.
         */
        private fun routeNext() {
            synchronized(RouterComponent::class.java) {
                queueBusy = false
                if (routerQueue.isEmpty()) {
                    return
                }
            }
            Logger2.i(buildLogMessage("执行队列中的下一个 route"))
            // The lock is released between the two blocks, so emptiness is checked again before
            // taking the head of the queue.
            val next = synchronized(RouterComponent::class.java) {
                if (routerQueue.isEmpty()) {
                    return
                }
                routerQueue.removeAt(0)
            }
            var data: LiveData<Boolean>? = null
            // router() always returns a LiveData, so the fallback below is reached only when the
            // weak reference has been cleared.
            val act = next.activity.get()
            if (act != null) {
                data = router(act, next.link, next.needCheckModule)
            }
            if (data == null) {
                //原页面已回收时改用其他页面执行跳转
                val backActivity = AppStateComponent.foregroundActivity
                if (backActivity != null) {
                    data = router(backActivity, next.link, next.needCheckModule)
                }
                if (data == null) {
                    Logger2.w(buildLogMessage("route 没有可用 activity"))
                }
            }
            if (data == null) {
                next.liveData.postValue(false)
                return
            }
            // Relays the replayed call's result to the LiveData that was handed out when the
            // request was queued.
            data.observeOnce {
                next.liveData.postValue(it)
            }
        }

        private fun appendTimestamp(url: String): String {
            return if (url.contains("&ts=")) {
                url
            } else if (url.contains("?")) {
                "$url&ts=${System.currentTimeMillis()}"
            } else {
                "$url?ts=${System.currentTimeMillis()}"
            }
        }

        /**
         * The intent's data URI carries the time at which the intent was built.
         */
        fun buildIntent(link: String): Intent {
            val uri = Uri.parse(appendTimestamp(link))
            return Intent(Intent.ACTION_VIEW, uri)
        }

        private fun getPName(uri: Uri): String {
            return uri.getQueryParameter("pname") ?: uri.host.orEmpty()
        }

        fun getPNameFromUrl(url: String): String {
            return getPName(Uri.parse(url))
        }

        /**
         * For an app-scheme link whose pname and host are both empty, inserting "?" after "://"
         * makes the rest parse as a query string; any other link is parsed unchanged.
         */
        fun parseUri(uri: String): Uri {
            if (isAppScheme(uri) && !hasPName(uri)) {
                val start = "${AppSchemeConstants.localScheme}://"
                val end = "${AppSchemeConstants.localScheme}://?"
                return Uri.parse(uri.replace(start, end))
            }
            return Uri.parse(uri)
        }

        /**
         * True only when the link is non-empty, yields a non-blank pname and a route is registered
         * under exactly that name.
         */
        fun isRegistered(url: String): Boolean {
            if (!TextUtils.isEmpty(url)) {
                val pname = getPNameFromUrl(url)
                if (!TextUtils.isEmpty(pname)) {
                    return routes.containsKey(pname)
                }
            }
            return false
        }

        /**
         * Returns a LiveData that receives true or false once the link is handled; a caller
         * arriving while another link is in flight gets a queued LiveData instead. A link without
         * a pname is redirected to the home page.
         */
        fun router(activity: Activity, link: String, needCheckModule: Boolean = true): LiveData<Boolean> {
            if (!hasPName(link)) {
                return navigateHome(activity)
            }
            // Checking and setting queueBusy under one lock lets only one caller start routing;
            // the others are queued in arrival order.
            synchronized(RouterComponent::class.java) {
                if (queueBusy) {
                    Logger2.i(buildLogMessage("加入跳转队列 link=$link"))
                    val liveData = MutableLiveData<Boolean>()
                    routerQueue.add(RouteRequest(WeakReference(activity), link, liveData, needCheckModule))
                    return liveData
                }
                queueBusy = true
            }
            val resultLiveData = MutableLiveData<Boolean>()
            Logger2.d("执行域名检查")
            // The "host" module runs for every link, before needCheckModule or the route's own
            // modules are considered.
            checkModel(activity, "host").observeOnce {
                if (!it) {
                    Logger2.w(buildLogMessage("域名检查失败"))
                    resultLiveData.postValue(it)
                } else {
                    Logger2.i(buildLogMessage("开始跳转 activity: ${activity::class.simpleName} link=$link"))
                    // During a call the link is not opened, yet true is posted, so the caller sees
                    // it as handled and the queue moves on.
                    if (LinkAlertManager.isTalking) {
                        Logger2.i(buildLogMessage("连麦中禁止统跳"))
                        ToastUtil.show("正在语音通话中暂无法查看")
                        resultLiveData.postValue(true)
                        return@observeOnce
                    }
                    Logger2.i(buildLogMessage("正常跳转 link=$link"))
                    // The simple name of the calling activity is passed to the route as extra.
                    routeInternal(
                        activity,
                        parseUri(link),
                        activity::class.java.simpleName,
                        needCheckModule
                    ).observeOnce(resultLiveData::postValue)
                }
            }
            // Feeding the result into routeStateLiveData is what later triggers routeNext and
            // frees the queue.
            addResultSource(resultLiveData)
            return resultLiveData
        }

        /**
         * Posts false for a null activity; for a blank or unregistered pname it first calls
         * checkBackStackAndGoHome. Otherwise handleRoute posts the result.
         */
        private fun routeInternal(
            activity: Activity?,
            uri: Uri,
            extra: Any,
            needCheckModule: Boolean
        ): LiveData<Boolean> {
            val data = MutableLiveData<Boolean>()
            if (activity == null) {
                Logger2.i(buildLogMessage("RouterComponent activity 为空 跳转失败"))
                data.postValue(false)
                return data
            }
            Logger2.i(buildLogMessage("RouterComponent 进入跳转逻辑"))
            val pName = getPName(uri)
            if (pName.isBlank()) {
                Logger2.i(buildLogMessage("RouterComponent 对应 pname 没有注册"))
                checkBackStackAndGoHome(activity)
                data.postValue(false)
                return data
            }
            val route = routes[pName]
            if (route != null) {
                handleRoute(route, data, needCheckModule, activity, uri, extra)
            } else {
                Logger2.i(buildLogMessage("RouterComponent pname: $pName 没有注册对应 router"))
                checkBackStackAndGoHome(activity)
                data.postValue(false)
            }
            return data
        }

        /**
         * Each name in defaultHostNames is opened through its own registered route before the
         * target route handles the URI; names with no registered route are skipped. Only the
         * target route writes to data.
         */
        private fun dispatchRoute(
            route: BaseRoute,
            context: Context,
            uri: Uri,
            extra: Any,
            data: MutableLiveData<Boolean>
        ) {
            //先打开默认 host 对应的路由
            route.defaultHostNames.forEach {
                val baseRoute = routes[it]
                baseRoute?.open(context, extra)
            }
            route.handle(context, uri, extra, data)
        }

        /**
         * Route results flow through nextFlag so success and failure are logged before reaching
         * result; a failed check posts false to result directly, skipping that log.
         */
        private fun handleRoute(
            route: BaseRoute,
            result: MutableLiveData<Boolean>,
            needCheckModule: Boolean,
            activity: Activity,
            linkUri: Uri,
            extra: Any
        ) {
            val hostNames = route.getHostNames()
            val nextFlag = MutableLiveData<Boolean>()
            nextFlag.observeOnce { flag ->
                if (flag) {
                    Logger2.i(buildLogMessage("RouterComponent router 跳转成功"))
                } else {
                    Logger2.i(buildLogMessage("RouterComponent router 跳转失败"))
                }
                result.postValue(flag)
            }
            // A disabled route, or a caller passing needCheckModule = false, skips the route's own
            // check modules; the host check in router() has already run by then.
            if (!route.isEnabled || !needCheckModule) {
                dispatchRoute(route, activity, linkUri, extra, nextFlag)
            } else {
                Logger2.i(buildLogMessage("RouterComponent 跳转列表 ${hostNames.toJson2()}"))
                checkModel(activity, *hostNames, link = linkUri).observeOnce {
                    if (it) {
                        dispatchRoute(route, activity, linkUri, extra, nextFlag)
                    } else {
                        Logger2.i(buildLogMessage("RouterComponent 权限检测失败 跳转失败"))
                        result.postValue(false)
                    }
                }
            }
        }

        /**
         * A later registration under the same name replaces the earlier one; names are matched
         * exactly, so "Login" and "login" are different keys.
         */
        fun registerCheckModule(name: String, checkModule: PermissionRequester) {
            checkModules[name] = checkModule
        }

        /**
         * Keys are pname values; registering the same pname again replaces its route.
         */
        fun registerRoute(pName: String, route: BaseRoute) {
            routes[pName] = route
        }

        /**
         * Only the prefix is compared, so any link starting with the local scheme text counts.
         */
        private fun isAppScheme(link: String): Boolean {
            return !StringUtils.isEmpty(link) && link.startsWith(AppSchemeConstants.localScheme)
        }

        private fun hasPName(link: String): Boolean {
            return getPNameFromUrl(link).isNotBlank()
        }

        /**
         * Runs the named check modules one after another and resolves to true only if all pass.
         * Modules report through nextFlag with the opposite sense: false means passed, go on; true
         * means stop. For ["host", "Login"], host posts false so Login runs; Login posts false,
         * the list is empty, and result becomes true.
         */
        fun checkModel(activity: Activity, vararg modelName: String, link: Uri? = null): LiveData<Boolean> {
            val doList = ArrayList<Any>()
            val result = MutableLiveData<Boolean>()
            collectCheckModules(doList, modelName, result)
            val nextFlag = MutableLiveData<Boolean>()
            // The lambda returns false after starting the next module and true once a final result
            // has been posted.
            nextFlag.observeUntil { flag ->
                if (!flag && doList.isNotEmpty()) {
                    runNextModule(doList, activity, link, nextFlag)
                    false
                } else {
                    if (flag) {
                        Logger2.i(buildLogMessage("RouterComponent 权限检测失败"))
                        result.postValue(false)
                    } else {
                        Logger2.i(buildLogMessage("RouterComponent 权限检测完成"))
                        result.postValue(true)
                    }
                    true
                }
            }
            // With an empty list (no names given, or the first name unregistered), runNextModule
            // posts true, which the observer above reads as a stop, so result becomes false.
            runNextModule(doList, activity, link, nextFlag)
            return result
        }

        /**
         * Stops at the first unregistered name and posts false; modules collected before it stay
         * in doList.
         */
        private fun collectCheckModules(
            doList: MutableList<Any>,
            modelName: Array<out String>,
            result: MutableLiveData<Boolean>
        ) {
            for (model in modelName) {
                val module = checkModules[model]
                if (module != null) {
                    doList.add(module)
                } else {
                    Logger2.w(buildLogMessage("RouterComponent $model may not register"))
                    result.postValue(false)
                    return
                }
            }
        }

        /**
         * Pops one module from the head of the list and lets it report into doNextResult.
         */
        private fun runNextModule(
            moduleDoNext: MutableList<Any>,
            activity: Activity,
            uri: Uri?,
            doNextResult: MutableLiveData<Boolean>
        ) {
            if (moduleDoNext.isEmpty()) {
                Logger2.w(buildLogMessage("RouterComponent moduleDoNext List can`t be empty"))
                doNextResult.postValue(true)
                return
            }
            // Only PermissionRequester entries are run; collectCheckModules adds nothing else to
            // the list.
            val nextModule = moduleDoNext.removeAt(0)
            when (nextModule) {
                is PermissionRequester -> {
                    Logger2.i(buildLogMessage("RouterComponent 执行下一步 checkModel"))
                    nextModule.request(activity, doNextResult, uri)
                }
            }
        }
    }

    /**
     * Registration happens here, so routes and check modules exist only after the component's
     * app-init callback has run.
     */
    override fun onAppInit(application: Application) {
        super.onAppInit(application)
        registerCheckModules()
        registerRoutes()
    }

    fun registerCheckModules() {
        registerCheckModule("host", HostCheckModule())
        registerCheckModule("Login", LoginCheckModule())
        registerCheckModule("info_complete", CompleteInfoCheckModule())
    }

    /**
     * Each pname string here must exactly match the pname or host of an incoming link;
     * routeInternal sends unmatched links home.
     */
    fun registerRoutes() {
        registerRoute("message", MessageRoute())
        registerRoute("homepage", HomepageRoute())
        registerRoute("verify", VerifyRoute())
        registerRoute("charge", ChargeRoute())
        registerRoute("userpage", UserPageRoute())
        registerRoute("createvoicecard", CreateVoiceCardRoute())
        registerRoute("videocall", VideoCallRoute())
        registerRoute("web", WebRoute())
        registerRoute("hometab", HomeTabRoute())
        registerRoute("familylist", FamilyListRoute())
        registerRoute("onlinelist", OnlineListRoute())
        registerRoute("familydetail", FamilyDetailRoute())
        registerRoute("familyapplylist", FamilyApplyListRoute())
        registerRoute("groupchat", GroupChatRoute())
        registerRoute("audiomatch", AudioMatchRoute())
        registerRoute("videomatch", VideoMatchRoute())
        registerRoute("verification", VerificationRoute())
    }
}
