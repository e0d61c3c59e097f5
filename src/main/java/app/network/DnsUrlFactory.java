/*
 * Singleton UrlFactory whose get returns the DNS configuration URL, built anew by NetworkConfig on
 * each call.
 */
package app.network;

import com.quavatro.cyvozo.ikdnsoptimize.core.UrlFactory;

public final class DnsUrlFactory implements UrlFactory {

    public static final DnsUrlFactory instance = new DnsUrlFactory();

    @Override
    public final String get() {
        return NetworkConfig.instance.getDnsConfigUrl();
    }


}
