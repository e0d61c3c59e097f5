package lib.base.core.network.http;

import net.rentarex.ApiRequest;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Applies @FieldBinding to the params of a request: a bound field's value is sent under its bind
 * names instead of the field name. Params the url already carries in its query are not sent again.
 */
public final class UrlParams {
    public static void process(String url, Map<String, Field> fields, Map<String, Object> params) {
        if (fields != null) {
            for (Map.Entry<String, Field> e : fields.entrySet()) {
                ApiRequest.FieldBinding binding = e.getValue().getAnnotation(ApiRequest.FieldBinding.class);
                if (binding == null || !params.containsKey(e.getKey())) {
                    continue;
                }
                Object value = params.get(e.getKey());
                boolean bound = false;
                for (String name : binding.bind()) {
                    if (name != null && !name.isEmpty()) {
                        params.put(name, value);
                        bound = true;
                    }
                }
                if (bound && !containsName(binding.bind(), e.getKey())) {
                    params.remove(e.getKey());
                }
            }
        }
        int q = url == null ? -1 : url.indexOf('?');
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                params.remove(eq < 0 ? pair : pair.substring(0, eq));
            }
        }
    }

    private static boolean containsName(String[] names, String name) {
        for (String n : names) {
            if (name.equals(n)) return true;
        }
        return false;
    }
}
