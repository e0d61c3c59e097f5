/*
 * Wires service info into the component lifecycle. preCreate picks the environment, create starts
 * the periodic host refresh, and foreground and background events pass through to the scheduler.
 * preCreate must run before create so that updateHosts finds an environment, and onForeground
 * needs the scheduler made in create.
 */
package app.serviceinfo;

import android.app.Application;
import android.content.Context;

import app.component.BaseComponent;

import app.channel.ChannelUtil;

public class ServiceInfoModule extends BaseComponent {


    public HostUpdateScheduler scheduler;

    @Override
    public void preCreate(Application app) {
        super.preCreate(app);
        initEnvironment(app);
    }

    @Override
    public void create(Application app) {
        super.create(app);
        scheduler = new HostUpdateScheduler(ServiceInfoManager.getInstance());
        scheduler.scheduleRefresh();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        scheduler.refreshNow();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        scheduler.stop();
    }

    public final void initEnvironment(Context context) {
        ServiceInfoManager.EnvSource test = new ServiceInfoManager.TestEnvSource();
        ServiceInfoManager.EnvSource production = new ServiceInfoManager.PublicEnvSource();
        // A new EnvSource object, so setEnvironment rebuilds the cache even if the same kind was
        // already in use.
        ServiceInfoManager.EnvSource env = ChannelUtil.isTestEnvironment() ? test : production;
        ServiceInfoManager.getInstance().setEnvironment(env);
    }
}
