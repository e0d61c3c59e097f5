package infra.app.core.component.network;

/**
 * EventBus event: the device's network went up or down.
 */
public final class NetworkStateEvent {
    private final boolean connected;

    public NetworkStateEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
