/*
 * Passes the application's life to a fixed, unmodifiable list of components. Each stage method
 * logs, then runs its hooks one after another, and each hook runs over the whole list before the
 * next hook starts. createAll also registers the login listener, which relays login and logout to
 * every component. The stages are driven from outside the class: attach from attachBaseContext,
 * create from onCreate, then ready, foreground, background and release.
 */
package app.recycler;

import cyvozo.autotrack.AutoTrackComponent;
import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.component.BaseComponent;
import app.floatwindow.AppForegroundBehavior;
import app.floatwindow.FloatWindowManager;
import app.doraemon.DoraemonComponent;
import app.floatwindow.LogReportPlugin;
import app.push.PushComponent;
import app.image.FrescoApplication;
import app.log.Logger2;
import app.log.WxLogApplication;
import app.repository.AppRepositoryLifecycle;
import app.login.LoginListenerAdapter;
import app.login.LoginManager;
import app.serviceinfo.ServiceInfoModule;
import app.update.AppUpdateInitializer;
import com.galleza.soulmatch.GiftResourceManager;
import com.galleza.soulmatch.ImComponent;
import com.galleza.soulmatch.component.SignInManager;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.base.CacheComponent;
import com.galleza.soulmatch.base.LocationComponent;
import com.galleza.soulmatch.link.LinkAlertManager;
import com.galleza.soulmatch.login.LoginComponent;
import com.galleza.soulmatch.networkretrofit.NetworkRetrofitComponent;
import com.galleza.soulmatch.voice.component.MeetLiveComponent;
import com.quavatro.cyvozo.conn.ConnectionComponent;

/**
 * Holds the application's components and passes each stage of the application's life to all of
 * them, hook by hook, in the order of the list.
 */
public final class ComponentCenter {

    /**
     * The list order is the call order for every hook, so a component can count on the ones above
     * it having already run the same hook. Moving an entry changes that. The unmodifiable wrapper
     * stops entries from being added, removed or replaced at run time.
     */
    public static final List<BaseComponent> components = Collections.unmodifiableList(Arrays.<BaseComponent>asList(
            new WxLogApplication(),
            new ServiceInfoModule(),
            new NetworkRetrofitComponent(),
            new AutoTrackComponent(),
            new FrescoApplication(),
            new DoraemonComponent(),
            AppStateComponent.Companion.getInstance(),
            AppForegroundBehavior.instance,
            new AppRepositoryLifecycle(),
            new RouterComponent(),
            new LoginComponent(),
            new ConnectionComponent(),
            FloatWindowManager.INSTANCE,
            LinkAlertManager.INSTANCE,
            new AppUpdateInitializer(),
            LocationComponent.INSTANCE,
            CacheComponent.Companion.getInstance(),
            new MeetLiveComponent(),
            new LogReportPlugin(),
            new PushComponent(),
            ImComponent.INSTANCE,
            GiftResourceManager.INSTANCE,
            new SignInManager()
    ));

    /** Tells every component of a login or logout once LoginManager holds the new state. */
    public static final LoginListenerAdapter loginListener = new LoginListenerAdapter() {
        @Override
        public void afterLogin() {
            // Each component's onLogin runs in list order. An exception from one component stops
            // the components after it.
            for (BaseComponent c : components) c.onLogin();
        }

        @Override
        public void afterLogout() {
            for (BaseComponent c : components) c.onLogout();
        }
    };

    private ComponentCenter() {
    }

    /** From Application.attachBaseContext. */
    public static void attachAll(Context base) {
        // Logs the component count before attaching, so the log shows how many components were
        // wired.
        logInfo("ComponentCenter.attachAll(): " + components.size());
        // Three attach hooks run, each over the whole list in turn: every onAttach finishes before
        // any attach runs.
        for (BaseComponent c : components) c.onAttach(base);
        for (BaseComponent c : components) c.attach(base);
        for (BaseComponent c : components) c.attachBaseContext(base);
    }

    /** From Application.onCreate. */
    public static void createAll(Application application) {
        logInfo("ComponentCenter.createAll()");
        // The listener is registered before any create hook runs, so login and logout events from
        // this point on reach the components.
        LoginManager.getInstance().addListener(loginListener);
        // Nine create hooks follow, from preCreate to onAppCreated, each over the full list. Both
        // init overloads run, the one that takes the application first.
        for (BaseComponent c : components) c.preCreate(application);
        for (BaseComponent c : components) c.onCreate(application);
        for (BaseComponent c : components) c.onAppCreate(application);
        for (BaseComponent c : components) c.create(application);
        for (BaseComponent c : components) c.init(application);
        for (BaseComponent c : components) c.init();
        for (BaseComponent c : components) c.onAppInit(application);
        for (BaseComponent c : components) c.onPostCreate(application);
        for (BaseComponent c : components) c.onAppCreated(application);
    }

    /** Once the launcher has consent, host and permissions and starts the main flow. */
    public static void readyAll(Application application) {
        logInfo("ComponentCenter.readyAll()");
        // The ready hooks run one at a time over the whole list. onUserReady comes last, after
        // initResources has run on every component.
        for (BaseComponent c : components) c.onAppReady(application);
        for (BaseComponent c : components) c.onAppStart(application);
        for (BaseComponent c : components) c.onAppStartUp();
        for (BaseComponent c : components) c.initResources(application);
        for (BaseComponent c : components) c.onUserReady();
    }

    /** When the start-up permissions are granted and the app comes to the front. */
    public static void foregroundAll() {
        logInfo("ComponentCenter.foregroundAll()");
        // The permission grant is announced first, then foreground and resume, then heartbeat and
        // refresh, each hook across all components.
        for (BaseComponent c : components) c.onAppStartPermissionGranted();
        for (BaseComponent c : components) c.onForeground();
        for (BaseComponent c : components) c.onAppResume();
        for (BaseComponent c : components) c.reportHeartbeat();
        for (BaseComponent c : components) c.onRefresh();
    }

    /** When the app goes to the background. */
    public static void backgroundAll() {
        logInfo("ComponentCenter.backgroundAll()");
        // Backgrounding has a single hook, onBackground, called on each component in list order.
        for (BaseComponent c : components) c.onBackground();
    }

    /** From Application.onTerminate. */
    public static void releaseAll() {
        logInfo("ComponentCenter.releaseAll()");
        // The teardown hooks keep the same forward order as start-up rather than reversing it, so
        // the first component is torn down before those listed after it.
        for (BaseComponent c : components) c.onTerminate();
        for (BaseComponent c : components) c.onAppDestroy();
        for (BaseComponent c : components) c.onDestroy();
        for (BaseComponent c : components) c.release();
    }

    /**
     * Both log helpers go through Logger2, so lifecycle messages land in the same log.
     */
    public static void logInfo(String msg) {
        Logger2.info(msg);
    }

    public static void logError(String msg) {
        Logger2.error(msg);
    }
}
