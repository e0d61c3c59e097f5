/*
 * Empty hook methods that a subclass overrides selectively, grouped by the section comments into
 * attach, create, ready, foreground, account and release. Hooks take the Application, a Context or
 * nothing, depending on the group. No base implementation calls another hook, so overriding one
 * changes nothing about the others.
 */
package app.component;

import android.app.Application;
import android.content.Context;

/**
 * An application component. ComponentCenter calls these hooks on every registered component at the
 * matching point of the application's life; each does nothing unless a component overrides it.
 */
public abstract class BaseComponent {

    // attachAll
    public void onAttach(Context context) {
    }

    public void attach(Context context) {
    }

    public void attachBaseContext(Context context) {
    }

    // createAll
    public void preCreate(Application application) {
    }

    public void onCreate(Application application) {
    }

    public void onAppCreate(Application application) {
    }

    public void create(Application application) {
    }

    public void init(Application application) {
    }

    /**
     * A separate method from init(Application). Overriding one does not receive calls made to the
     * other.
     */
    public void init() {
    }

    public void onAppInit(Application application) {
    }

    public void onPostCreate(Application application) {
    }

    public void onAppCreated(Application application) {
    }

    // readyAll
    public void onAppReady(Application application) {
    }

    public void onAppStart(Application application) {
    }

    public void onAppStartUp() {
    }

    public void initResources(Application application) {
    }

    public void onAppStartPermissionGranted() {
    }

    public void onUserReady() {
    }

    // foregroundAll
    public void onForeground() {
    }

    public void onAppResume() {
    }

    public void reportHeartbeat() {
    }

    public void onRefresh() {
    }

    /**
     * Grouped with the foreground hooks, as the opposite transition.
     */
    public void onBackground() {
    }

    // account
    public void onLogin() {
    }

    public void onLogout() {
    }

    // releaseAll
    public void onTerminate() {
    }

    public void onAppDestroy() {
    }

    public void onDestroy() {
    }

    public void release() {
    }
}
