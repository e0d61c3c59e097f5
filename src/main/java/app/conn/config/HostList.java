/*
 * Stores a list of host and port addresses in a string cache as "host:port;" entries and keeps the
 * parsed list in memory. getHosts parses the stored string on first use and caches the result only
 * when it is non-empty. saveHosts writes a new list to both the cache store and memory. The hosts
 * field is guarded by this object's lock, while parsing runs outside it.
 */
package app.conn.config;

import android.text.TextUtils;

import app.base.cache.CacheFactory;
import app.base.check.Preconditions;
import app.util3.CollectionUtils;
import i.j.a.g.address.ConnSocketAddress;
import app.rx.RxObservable;
import app.rx.RxSchedulers;

import java.util.Collections;
import java.util.List;

/**
 * Persists a list of socket addresses as "host:port;" entries and caches the parsed result.
 */
public class HostList {
    public final CacheFactory.CacheStore storage;
    /**
     * Null until a non-empty list has been loaded or saved; saveHosts stores the caller's list
     * object as is.
     */
    public List<ConnSocketAddress> hosts;

    public HostList(String key) {
        this.storage = CacheFactory.stringStore(key, "");
    }

    public final ConnSocketAddress parseAddress(String address) {
        try {
            String[] split = address.split(":");
            Preconditions.checkArgument(split.length == 2);
            String host = split[0];
            Preconditions.checkArgument(!TextUtils.isEmpty(host));
            int port = Integer.parseInt(split[1]);
            Preconditions.checkArgument(port > 0);
            return new ConnSocketAddress(host, port);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<ConnSocketAddress> getHosts() {
        synchronized (this) {
            if (hosts != null) {
                return hosts;
            }
        }
        // Reached when nothing is cached; an empty stored string returns an empty list without
        // caching it, so the store is read again on the next call.
        String saHosts = storage.get();
        if (TextUtils.isEmpty(saHosts)) {
            return Collections.emptyList();
        }
        // "a:1;bad;b:2;" yields two addresses: String.split drops the trailing empty piece, and
        // parseAddress turns "bad" into null, which the filter removes.
        List<ConnSocketAddress> addresses = RxObservable.from(saHosts.split(";"))
            .map(this::parseAddress)
            .filter(RxSchedulers.notNull())
            .toList();
        synchronized (this) {
            // A string with no valid entries gives an empty list, which is returned but not
            // cached.
            if(!CollectionUtils.isEmpty(addresses)) {
                hosts = addresses;
            }
            return addresses;
        }
    }

    public void saveHosts(List<ConnSocketAddress> addresses) {
        StringBuilder spBuilder = new StringBuilder();
        for (ConnSocketAddress socketAddress : addresses) {
            String fmt = formatHost(socketAddress);
            if (!TextUtils.isEmpty(fmt)) {
                spBuilder.append(fmt).append(";");
            }
        }
        // formatHost always yields at least ":", so this is false only for an empty input list,
        // which leaves both storage and memory untouched.
        if (spBuilder.length() > 0) {
            storage.set(spBuilder.toString());
            synchronized (this) {
                this.hosts = addresses;
            }
        }
    }

    public final String formatHost(ConnSocketAddress addr) {
        return addr.host + ":" + addr.port;
    }
}
