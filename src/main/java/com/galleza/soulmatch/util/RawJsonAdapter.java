/*
 * Gson adapter that lets a String field hold raw JSON. Reading parses the next JSON value of any
 * type and keeps its text, and writing emits the string as JSON instead of as a quoted string.
 */
package com.galleza.soulmatch.util;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.IOException;

public final class RawJsonAdapter extends TypeAdapter<String> implements ProguardKeep {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (out != null) {
            // jsonValue writes the text as given, so value must already be valid JSON. A null
            // value writes a JSON null.
            out.jsonValue(value);
        }
    }

    @Override
    public String read(JsonReader in) {
        JsonParser jsonParser = new JsonParser();
        // Re-serialising drops the original formatting, so an input of {"a": 1} is stored as
        // {"a":1}.
        return jsonParser.parse(in).toString();
    }
}
