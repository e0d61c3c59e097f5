/*
 * Ties app lifecycle events to one socket connection for the logged-in user and to the handlers
 * that act on its pushed messages. App init and resume schedule connectIfLoggedIn on a computation
 * worker. Login and user-ready call connect, while logout and app destroy call disconnect. connect
 * starts the connection through UaManager, adds ConnectionCenter to MessageDispatcher and replaces
 * every handler in subscriptions with new ones. disconnect releases the handlers and reverses both
 * steps. connect, disconnect and connectIfLoggedIn are synchronized on the instance.
 */
package com.quavatro.cyvozo.conn

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.runOnIO
import com.galleza.soulmatch.view.SystemRewardDialog
import com.galleza.soulmatch.view.UserLevelUpdateDialog
import com.galleza.soulmatch.viewmodel.HomeViewModel
import social.api.SocialActions
import com.quavatro.cyvozo.conn.config.ConnConfigManager
import androidx.lifecycle.ViewModelProvider
import app.timeline.FollowPostHandler
import app.timeline.PostNewMsgHandler
import app.user.level.FansCountHandler
import app.user.level.IntimacyChangeHandler
import app.user.level.OnlineNotifyHandler
import app.user.level.RedpackManualHandler
import app.user.level.UserCharmChangeHandler
import app.user.level.UserLevelChangeHandler
import app.component.BaseComponent
import app.login.UserManager
import app.log.Logger2
import app.base.common.socket.MessageObserver
import app.connection.ConnectionSetup
import app.common.OptionalJson
import app.App
import app.message.MessageDispatcher
import app.ua.BaseConnection
import app.ua.UaManager
import app.conn.broadcast.ConnectionHolder
import app.link.client.conn.config.ConnectionConfig
import rx.functions.Action0
import rx.functions.Func1
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionComponent : BaseComponent() {

    /**
     * Holds the handlers built by the two register methods so clearSubscriptions can release them
     * later.
     */
    private val subscriptions = ArrayList<MessageObserver>()

    /**
     * Config setup runs on the calling thread, while the login check and connect run later on a
     * computation worker.
     */
    override fun onAppInit(application: Application) {
        ConnConfigManager.setup()
        rx.schedulers.Schedulers.computation().createWorker().schedule(Action0 {
            connectIfLoggedIn()
        })
    }

    /**
     * Reads the running connection's user config; connect compares its value with the requested
     * uid.
     */
    object UidExtractor : Func1<BaseConnection, ConnectionConfig> {
        override fun call(connection: BaseConnection) = connection.userId
    }

    fun registerHandlers() {
        // Each intimacy change is saved for the current user through runOnIO.
        subscriptions += IntimacyChangeHandler { tid, intimacy, value ->
            runOnIO {
                UserModelRepositoryGlue.getInstance().repository.socialRepository.intimacyRepository.save(
                    UserIntimacyEntity().apply {
                        uid = UserManager.ins().uid
                        targetId = tid
                        this.intimacy = intimacy
                        this.value = value
                    }
                )
            }
        }
        // With no foreground activity, the dialog waits once for the home activity and is shown
        // only if that activity still exists.
        subscriptions += RedpackManualHandler { result ->
            Logger2.log(buildLogMessage("system reward show"))
            val foregroundActivity = AppStateComponent.foregroundActivity
            if (foregroundActivity != null) {
                SystemRewardDialog(foregroundActivity as FragmentActivity, result).show()
            } else {
                AppStateComponent.homeActivity.observeOnce {
                    Logger2.log(buildLogMessage("system reward show after home started"))
                    it?.get()?.run {
                        SystemRewardDialog(this, result).show()
                    }
                }
            }
        }
        // Unlike the reward, the level dialog is skipped outright, not deferred, while a link
        // alert is active or a one-to-one video call is running.
        subscriptions += UserLevelChangeHandler { result ->
            Logger2.log(buildLogMessage("user rich show"))
            if (LinkAlertManager.isIdle && !VideoLinkOne2OneActivity.isInCall) {
                val foregroundActivity = AppStateComponent.foregroundActivity
                if (foregroundActivity != null) {
                    UserLevelUpdateDialog(foregroundActivity as FragmentActivity, result).show()
                } else {
                    AppStateComponent.homeActivity.observeOnce {
                        Logger2.log(buildLogMessage("user rich show after home started"))
                        it?.get()?.run {
                            UserLevelUpdateDialog(this, result).show()
                        }
                    }
                }
            }
        }
        // Uses the same gating and fallback as the level handler, showing the charm result in the
        // same dialog type.
        subscriptions += UserCharmChangeHandler { result ->
            Logger2.log(buildLogMessage("charm level show"))
            if (LinkAlertManager.isIdle && !VideoLinkOne2OneActivity.isInCall) {
                val foregroundActivity = AppStateComponent.foregroundActivity
                if (foregroundActivity != null) {
                    UserLevelUpdateDialog(foregroundActivity as FragmentActivity, result).show()
                } else {
                    AppStateComponent.homeActivity.observeOnce {
                        Logger2.log(buildLogMessage("charm level show after home started"))
                        it?.get()?.run {
                            UserLevelUpdateDialog(this, result).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Handlers of parts whose screens keep their own copy (the online-user list) only log here;
     * each handler does its own work (the in-app notice) on every message.
     */
    fun registerPushHandlers() {
        subscriptions += OnlineNotifyHandler { online ->
            Logger2.log(buildLogMessage("user online notify ${online.uid}"))
        }
        // The unread-fans count is shared app-wide; the timeline news go to the home screen's
        // state, which its timeline tab shows as the notice count and the follow tab's red point.
        subscriptions += FansCountHandler { count ->
            SocialActions.getNewFansCount().value = count
        }
        // postUnreadChange is set last, so anything it notifies already sees postFollow as true.
        subscriptions += FollowPostHandler {
            homeViewModel()?.run {
                postFollow = true
                postUnreadChange.value = true
            }
        }
        // Adds one per message; with no home screen the message is dropped rather than counted
        // later.
        subscriptions += PostNewMsgHandler {
            homeViewModel()?.run {
                postUnreadNum += 1
                postUnreadChange.value = true
            }
        }
    }

    /**
     * The home screen's shared state while the home screen exists; null before it starts.
     */
    private fun homeViewModel() = AppStateComponent.homeActivity.value?.get()?.let {
        // ViewModelProvider returns the activity's existing HomeViewModel, so these writes reach
        // the instance the home screen uses.
        ViewModelProvider(it).get(HomeViewModel::class.java)
    }

    /**
     * Connects directly, without checking the connecting flag.
     */
    override fun onUserReady() {
        connect(UserManager.ins().uid)
    }

    override fun onLogin() {
        connect(UserManager.ins().uid)
    }

    override fun onLogout() {
        disconnect()
    }

    companion object {
        /**
         * Shared by all instances; connectIfLoggedIn sets it and this class never clears it, so
         * after the first success later calls do nothing.
         */
        val connecting = AtomicBoolean(false)
    }

    @Synchronized
    fun connectIfLoggedIn() {
        val uid = UserManager.ins().uid
        // A uid of 0 or below means no user. For example, uid 42 with connecting false sets the
        // flag and connects, and a second call finds it true and returns.
        if (uid > 0 && connecting.compareAndSet(false, true)) {
            connect(uid)
        }
    }

    /**
     * Runs off the main thread, like onAppInit.
     */
    override fun onAppResume() {
        rx.schedulers.Schedulers.computation().createWorker().schedule(Action0 {
            connectIfLoggedIn()
        })
    }

    /**
     * Disconnects first, then closes the connection holder.
     */
    override fun onAppDestroy() {
        disconnect()
        ConnectionHolder.close()
    }

    /**
     * Releases every handler before emptying the list; on an empty list nothing happens.
     */
    fun clearSubscriptions() {
        subscriptions.forEach {
            it.release()
        }
        subscriptions.clear()
    }

    /**
     * With the same uid the running connection is not dropped here, but UaManager.start is still
     * called with that uid.
     */
    @Synchronized
    fun connect(uid: Int) {
        // Drop a running connection that belongs to another user.
        OptionalJson.of(UaManager.getConnection())
            .map(UidExtractor)
            .ifPresent {
                // disconnect takes this same monitor again, which works because JVM monitor locks
                // are reentrant; it also releases the handlers.
                if (it.value != uid) {
                    disconnect()
                }
            }
        // If reading App.config() throws, setup is treated as not done, so ConnectionSetup.init
        // runs before the connection starts.
        try {
            Logger2.log("ConnectionComponent.getConfig()${App.config()}")
        } catch (e: Exception) {
            ConnectionSetup.init()
        }
        UaManager.start(ConnectionConfig.of(uid.toLong()), false)
        // Lets dispatched messages reach ConnectionCenter's subject and the observers subscribed
        // to it.
        MessageDispatcher.getInstance().addObserver(ConnectionCenter)
        // A kept connection keeps its handlers too: registering again would run each one twice
        // for every message (two dialogs, a count raised twice).
        clearSubscriptions()
        registerHandlers()
        registerPushHandlers()
    }

    @Synchronized
    fun disconnect() {
        // Handlers are released before the connection closes and before the observer is removed.
        clearSubscriptions()
        UaManager.disconnect()
        MessageDispatcher.getInstance().removeObserver(ConnectionCenter)
    }
}
