/*
 * Keeps backup URLs for each numbered slot and hands them out in turn. applyBackupSlots takes the
 * slot map from a ConnConfig, keeps it in memory and as JSON in a string cache, then calls
 * ConnectionSetup.configureTimeouts(). BackupSlotStore reloads the JSON lazily while its in-memory
 * map is empty. getBackupUrl picks from a slot's list using one counter shared by every slot.
 */
package app.conn.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.conn.config.ConnConfig;
import com.tencent.bugly.crashreport.CrashReport;

import app.base.cache.CacheFactory;
import app.util3.CollectionUtils;
import app.util3.StringUtils;
import app.connection.ConnectionSetup;
import app.json.JsonUtils;
import app.log.Logger2;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SaBackupUrls {

    public static final BackupSlotStore slotStore = new BackupSlotStore();
    public static final AtomicInteger counter = new AtomicInteger(0);

    /** Picks the slot's backup URLs in round-robin order. */
    public static String getBackupUrl(int slot) {
        List<String> slotUrls = slotStore.getUrls(slot);
        if (CollectionUtils.isEmpty(slotUrls)) {
            // Covers both a slot with no entry, for which getUrls returns null, and a slot with an
            // empty list.
            return "";
        }
        // With three URLs, counter values 1, 2 and 3 pick indices 1, 2 and 0; because the counter
        // is shared, calls for other slots advance it too.
        return slotUrls.get(counter.incrementAndGet() % slotUrls.size());
    }

    public static final Gson gson = new Gson();

    /**
     * Returns null for empty input or for any Gson parse failure, after logging the JSON and the
     * target type.
     */
    public static <E> E fromJson(String json, Type type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger2.error(e, "解析json过程中发生异常: json: %s, class: %s", json, type);
            return null;
        }
    }


    public static void applyBackupSlots(ConnConfig config) {
        Map<Integer, List<String>> urls = config.getSaBackupSlotUrl();
        slotStore.saveUrls(urls);
        ConnectionSetup.configureTimeouts();
    }

    public static class BackupSlotStore {
        public CacheFactory.CacheStore storage;
        /**
         * volatile, so a map replaced by saveUrls on one thread is seen by getUrls on another
         * without locking.
         */
        public volatile Map<Integer, List<String>> slotUrls;

        public BackupSlotStore() {
            storage = CacheFactory.stringStore("inke.conn.sa.backup.slot_urls", "");
            slotUrls = Collections.emptyMap();
        }

        public List<String> getUrls(int slot) {
            // Only an empty in-memory map triggers a read; if storage holds nothing parseable, the
            // map stays empty and the next call reads storage again.
            if (slotUrls.isEmpty()) {
                Map<Integer, List<String>> urls = fromJson(storage.get(), new TypeToken<Map<Integer, List<String>>>() {
                }.getType());
                if (urls != null) {
                    slotUrls = urls;
                }
            }
            return slotUrls.get(slot);
        }

        public void saveUrls(Map<Integer, List<String>> urls) {
            // An empty map keeps both the previous URLs and the stored JSON.
            if (urls.isEmpty()) {
                return;
            }
            // Memory is updated before serializing, so if serialization fails the error is
            // reported to Bugly and the new URLs still serve this process.
            slotUrls = urls;
            try {
                String json = JsonUtils.toJson(urls);
                if (!TextUtils.isEmpty(json)) {
                    storage.set(json);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("sa backup error.", e));
            }
        }
    }
}
