/*
 * Static helpers for building ordered read-only maps and pairs whose keys must be non-null,
 * checking collections for null or empty, and mapping lists through rx Func1 functions. Null keys
 * are rejected through Gson's checkNotNull, which throws NullPointerException.
 */
package app.util3;

import android.util.Pair;

import com.google.gson.internal.$Gson$Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * Collection相关工具类
 *
 */
public class CollectionUtils {

    @SafeVarargs
    public static <K, V> Map<K, V> toMap(Pair<K, V>... pairs) {
        // Insertion order is kept; a repeated key keeps its first position but takes the last
        // value, e.g. (a,1),(b,2),(a,3) gives {a=3, b=2}.
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> pair : pairs) {
            map.put($Gson$Preconditions.checkNotNull(pair.first), pair.second);
        }
        // The returned view throws on any modification attempt.
        return Collections.unmodifiableMap(map);
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <F, T> List<T> transform(List<F> list, Func1<? super F, T> transfer) {
        // A null list throws; the output has one element per input in the same order and may hold
        // nulls that transfer returns.
        ArrayList<T> result = new ArrayList<>(list.size());
        for (F value : list) {
            result.add(transfer.call(value));
        }
        return result;
    }

    public static <K, V> Pair<K, V> pairOf(K k, V v) {
        // Only the first value is checked; a null second value is allowed.
        return Pair.create($Gson$Preconditions.checkNotNull(k), v);
    }
}
