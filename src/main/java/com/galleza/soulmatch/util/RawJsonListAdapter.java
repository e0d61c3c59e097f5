/*
 * Gson adapter for a list of raw-JSON strings. Reading expects a JSON array and converts each
 * element with the toJson2 helper, while writing converts the whole list with the same helper and
 * writes that text unquoted. It mirrors RawJsonAdapter for list-typed fields.
 */
package com.galleza.soulmatch.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RawJsonListAdapter extends TypeAdapter<List<String>> implements ProguardKeep {

    @Override
    public void write(JsonWriter out, List<String> value) throws IOException {
        if (out != null) {
            // Like RawJsonAdapter, this skips writing when out is null, and the helper's output
            // must be valid JSON for jsonValue.
            out.jsonValue(KotlinExtendKt.toJson2(value));
        }
    }

    @Override
    public List<String> read(JsonReader in) {
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(in);
        // getAsJsonArray throws IllegalStateException when the value is an object or a primitive,
        // so only arrays can be read.
        Iterable<JsonElement> mElements = jsonElement.getAsJsonArray();
        // Presizes the list. collectionSizeOrDefault uses the array's size and falls back to 10
        // only for an Iterable with no known size.
        ArrayList<String> mCollection = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(mElements, 10));
        for (JsonElement element : mElements) {
            // Elements are added in array order, so the list keeps the array's order and length,
            // and an empty array gives an empty list.
            mCollection.add(KotlinExtendKt.toJson2(element));
        }
        return mCollection;
    }
}
