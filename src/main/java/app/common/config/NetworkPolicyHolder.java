package app.common.config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The network policy in force; by default 10 s to connect and 60 s for each read and write.
 */
public final class NetworkPolicyHolder {
    public static final AtomicReference<NetworkPolicy> current =
            new AtomicReference<>(new NetworkPolicy(10_000, 60_000, 60_000));
}
