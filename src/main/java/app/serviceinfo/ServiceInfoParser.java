/*
 * Turns service-info JSON into a ServiceInfoModel with one shared Gson that has list adapters
 * registered for ArrayList<ServerUrlModel> and ArrayList<SwitchModel>. Each ModelListAdapter reads
 * or writes a JSON array element by element, taking the element adapter from that same shared
 * Gson, so lists and model fields share one configuration. parseServiceInfo turns any failure into
 * null.
 */
package app.serviceinfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;
import com.quavatro.cyvozo.serviceinfo.model.ServiceInfoModel;
import com.quavatro.cyvozo.serviceinfo.model.SwitchModel;

import app.base.util.function.Supplier2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceInfoParser {

    /**
     * The Gson is built inside a synchronized supplier wrapped by memoize, and the list adapters
     * are keyed by the exact ArrayList types given by the TypeTokens.
     */
    public static final Supplier2<Gson> gsonSupplier = Suppliers.memoize(
        Suppliers.synchronizedSupplier(new Supplier2<Gson>() {
            @Override
            public Gson get() {
                return new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<ArrayList<ServerUrlModel>>() {
                        }.getType(),
                        new ModelListAdapter<ServerUrlModel>() {
                            @Override
                            public Class<ServerUrlModel> getElementClass() {
                                return ServerUrlModel.class;
                            }
                        })
                    .registerTypeAdapter(new TypeToken<ArrayList<SwitchModel>>() {
                        }.getType(),
                        new ModelListAdapter<SwitchModel>() {
                            @Override
                            public Class<SwitchModel> getElementClass() {
                                return SwitchModel.class;
                            }
                        })
                    .create();
            }
        }));

    public static Supplier2<Gson> getGsonSupplier() {
        return gsonSupplier;
    }

    /**
     * Malformed JSON or any other exception gives null, and Gson also returns null for a null
     * string; ServiceInfoCache.load treats either as nothing cached.
     */
    public static ServiceInfoModel parseServiceInfo(String json) {
        try {
            return getGsonSupplier().get().fromJson(json, ServiceInfoModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static abstract class ModelListAdapter<T> extends TypeAdapter<List<T>> {

        public abstract Class<T> getElementClass();

        /**
         * Looked up on every call, so read and write ask Gson for it once per element; the shared
         * Gson is already built by the time an adapter runs.
         */
        public final TypeAdapter<T> getElementAdapter() {
            Gson gson = getGsonSupplier().get();
            return gson.getAdapter(getElementClass());
        }

        @Override
        public List<T> read(JsonReader in) throws IOException {
            List<T> list = new ArrayList<>();
            // A JSON null reads as null; otherwise the input must be an array, and an object
            // makes JsonReader throw IllegalStateException.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginArray();
            while (in.hasNext()) {
                // Each element is parsed by Gson's adapter for the element class. For example,
                // [{..},{..}] becomes a two-item list, and [] becomes an empty list.
                list.add(getElementAdapter().read(in));
            }
            in.endArray();
            return list;
        }

        @Override
        public void write(JsonWriter out, List<T> value) throws IOException {
            // A null list writes a JSON null.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (T element : value) {
                // Elements are written in list order with the same element adapter.
                getElementAdapter().write(out, element);
            }
            out.endArray();
        }
    }
}
