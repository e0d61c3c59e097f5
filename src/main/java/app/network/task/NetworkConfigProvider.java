/*
 * Reads the current network policy from NetworkPolicyHolder each time it is asked.
 */
package app.network.task;

import app.common.config.NetworkPolicy;
import app.common.config.NetworkPolicyHolder;

public class NetworkConfigProvider {
    public NetworkPolicy getPolicy() {
        return NetworkPolicyHolder.current.get();
    }
}
