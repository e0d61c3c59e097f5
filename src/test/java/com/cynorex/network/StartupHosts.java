package com.cynorex.network;

import com.quavatro.cyvozo.serviceinfo.HostUpdateManager;

import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;

/**
 * The host setting for tests whose application fetches its hosts at start (ServiceInfoModule):
 * point it at a test's ApiServer before the application starts (in @BeforeClass), wait for the
 * start-up fetch, reset the host state after each test and give the setting back at the end.
 */
public final class StartupHosts {
    public static final String ADDRESS = "localmeet.hostconfig.address";
    private static String previous;

    private StartupHosts() {
    }

    public static void pointAt(ApiServer server) {
        server.serveHostsHere(HostUpdateManager.switchKey);
        previous = System.getProperty(ADDRESS);
        System.setProperty(ADDRESS, server.address() + "," + server.address());
        resetState();
    }

    /** Until the application's start-up fetch has applied the server's hosts and ended. */
    public static void await(ApiServer server) {
        idleUntil(() -> server.host().equals(HostConfig.getInstance().appHost)
                && !HostUpdateManager.getUpdatingFlag().get());
    }

    /** After each test: the cached config, the update flag and callbacks, the hosts. */
    public static void reset(ApiServer server) {
        System.setProperty(ADDRESS, server.address() + "," + server.address());
        HostUpdateManager.saveAndApplyHostConfig(null);
        resetState();
    }

    public static void restore() {
        if (previous == null) System.clearProperty(ADDRESS);
        else System.setProperty(ADDRESS, previous);
    }

    private static void resetState() {
        HostUpdateManager.getUpdatingFlag().set(false);
        HostUpdateManager.getPendingCallbacks().clear();
        HostConfig.InstanceHolder.instance = new HostConfig();
    }
}
