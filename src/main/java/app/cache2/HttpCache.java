package app.cache2;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import app.cache.HttpCacheStore;
import app.base.util.function.Supplier2;
import app.lib.core.network.http.ContextProvider;

import java.io.File;

public class HttpCache {

    /**
     * The store is built inside get() from the files directory of ContextProvider.get(), so no
     * context is needed until a read or write first asks for it.
     */
    public static final Supplier2<HttpCacheStore> cacheSupplier = Suppliers.memoize(Suppliers.synchronizedSupplier(new Supplier2<HttpCacheStore>() {
        @Override
        public HttpCacheStore get() {
            String dirPath = cacheDirPath(ContextProvider.get());
            return new HttpCacheStore(new File(dirPath));
        }
    }));

    /**
     * Cache dir path.
     *
     * @param context context.
     * @return Cache dir path.
     */
    public static String cacheDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath().concat("HttpCache");
    }

    /**
     * Write content to cache by url.
     *
     * @param url     url
     * @param content content
     */
    public static void write(String url, String content) {
        cacheSupplier.get().write(url, content);
    }

    /**
     * Read content from cache by cache key.
     *
     * @param key request url
     * @return cached content
     */
    public static String read(String key) {
        return cacheSupplier.get().read(key);
    }
}
