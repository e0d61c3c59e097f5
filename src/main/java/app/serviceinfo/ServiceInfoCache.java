/*
 * Turns the string held by a CacheStore into a ServiceInfoModel on first use, keeps it in
 * cachedInfo, and answers log-id and switch lookups from it. load, clear and getSwitch lock this
 * instance, and getLogId goes through load. Checks guarded by Assertions.enabled run only when
 * that flag is on and do not change the returned values.
 */
package app.serviceinfo;

import android.text.TextUtils;

import com.quavatro.cyvozo.serviceinfo.model.ServiceInfoModel;
import com.quavatro.cyvozo.serviceinfo.model.SwitchModel;

import app.util2.Assertions;

import app.util3.StringUtils;
import app.util3.CollectionUtils;
import app.base.cache.CacheFactory;

import java.util.Collection;
import java.util.List;

public class ServiceInfoCache {

    public final CacheFactory.CacheStore source;
    public ServiceInfoModel cachedInfo = null;

    public ServiceInfoCache(CacheFactory.CacheStore source) {
        this.source = source;
    }

    /**
     * Linear scan that returns the first match in iteration order, or null when none matches.
     */
    public static <T> T findFirst(final Collection<T> collection, final Matcher2<T> matcher) {
        for (T item : collection) {
            if (matcher.apply(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Clears both the remembered model and the backing store, so the next load parses whatever the
     * store then holds.
     */
    public synchronized void clear() {
        cachedInfo = null;
        source.clear();
        if (Assertions.enabled) {
            Assertions.assertCondition(load() != null);
        }
    }

    public synchronized ServiceInfoModel load() {
        if (Assertions.enabled && cachedInfo != null) {
            Assertions.assertState(hasSwitchesOrServers(cachedInfo));
        }

        // A failed parse leaves cachedInfo null, so each later call reads and parses the store
        // again instead of remembering the failure.
        if (cachedInfo == null) {
            String data = source.get();
            ServiceInfoModel model = ServiceInfoParser.parseServiceInfo(data);
            cachedInfo = model;
        }

        if (Assertions.enabled) {
            Assertions.assertCondition(cachedInfo != null);
            Assertions.assertCondition(hasSwitchesOrServers(cachedInfo));
        }
        return cachedInfo;
    }

    /**
     * Returns "" when no model could be loaded; otherwise it returns the model's logId as stored.
     */
    public String getLogId() {
        ServiceInfoModel model = load();
        if (Assertions.enabled) {
            Assertions.assertState(model != null);
        }

        if (model == null) {
            return "";
        }

        String logId = model.logId;

        if (Assertions.enabled) {
            Assertions.assertCondition(logId != null);
        }
        return logId;
    }

    /**
     * There are two kinds of miss. With no model at all it returns a fresh SwitchModel(key), but
     * with a model that lacks that name it returns null.
     */
    public synchronized SwitchModel getSwitch(final String key) {
        if (Assertions.enabled) {
            Assertions.assertArgument(!TextUtils.isEmpty(key));
        }

        ServiceInfoModel serviceInfo = load();
        if (Assertions.enabled) {
            Assertions.assertState(serviceInfo != null);
        }

        if (serviceInfo == null) {
            return new SwitchModel(key);
        }

        List<SwitchModel> switches = serviceInfo.switchs;
        if (Assertions.enabled) {
            Assertions.assertState(!CollectionUtils.isEmpty(switches));
        }

        SwitchModel model = findFirst(switches, new Matcher2<SwitchModel>() {
            @Override
            public boolean apply(SwitchModel item) {
                return StringUtils.equals(item.name, key);
            }
        });
        Assertions.logFormat((model == null), "没有发现和key: %s 相关的ServiceInfo 开关配置", key);
        return model;
    }

    /**
     * True when the model exists and its switch list or server list is non-empty.
     */
    public final boolean hasSwitchesOrServers(final ServiceInfoModel model) {
        if (model == null) {
            return false;
        }
        return !CollectionUtils.isEmpty(model.switchs) || !CollectionUtils.isEmpty(model.servers);
    }

    public interface Matcher2<T> {
        boolean apply(T item);
    }
}
