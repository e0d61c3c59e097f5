/*
 * Component singleton whose init subscribes the shared DiscoveryTimeObserver to
 * AppStateComponent's started count with observeForever. Release does nothing, so the subscription
 * stays active.
 */
package app.floatwindow;

import com.galleza.soulmatch.base.AppStateComponent;

import app.component.BaseComponent;

public final class AppForegroundBehavior extends BaseComponent {

    public final static AppForegroundBehavior instance = new AppForegroundBehavior();

    @Override
    public void init() {
        AppStateComponent.Companion.getStartedCount().observeForever(DiscoveryTimeObserver.instance);
    }

    @Override
    public void release() {
    }
}
