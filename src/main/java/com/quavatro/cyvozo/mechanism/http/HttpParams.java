/*
 * Collects request parameters as key/value pairs in one JSON object and renders them as a
 * URL-encoded query string or as JSON text. Every put overload writes into the shared jobj and
 * returns this, so calls can be chained. toJson and getJsonObj hand out that same live object.
 * Java serialization goes through the inner JSON object, which stores itself as JSON text.
 */
package com.quavatro.cyvozo.mechanism.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数封装
 */
public class HttpParams implements Serializable {
	public static final long serialVersionUID = 371097199844879666L;
	/**
	 * InKeJSONObject supplies writeObject and readObject, which carry the parameters through Java
	 * serialization of HttpParams.
	 */
	public JSONObject jobj = new InKeJSONObject();

	/**
	 * A null key or null value is ignored, and a JSONException from the JSON object is swallowed,
	 * so the call always returns this.
	 */
	public HttpParams put(String key, String value) {
		if (key != null && value != null) {
			try {
				jobj.put(key, value);
			} catch (JSONException e) {

			}
		}
		return this;
	}

	public HttpParams put(String key, int value) {
		if (key == null) {
			return this;
		}

		try {
			jobj.put(key, value);
		} catch (JSONException e) {

		}
		return this;
	}

	public HttpParams put(String key, boolean value) {
		if (key == null) {
			return this;
		}
		try {
			jobj.put(key, value);
		} catch (JSONException e) {

		}

		return this;
	}

	public HttpParams put(String key, long value) {
		if (key == null) {
			return this;
		}
		try {
			jobj.put(key, value);
		} catch (JSONException e) {

		}

		return this;
	}

	/**
	 * JSONObject.put rejects NaN and infinite doubles with a JSONException; it is swallowed here,
	 * so such values are not stored.
	 */
	public HttpParams put(String key, double value) {
		if (key == null) {
			return this;
		}
		try {
			jobj.put(key, value);
		} catch (JSONException e) {

		}

		return this;
	}

	public HttpParams put(String key, JSONArray value) {
		if (key == null || value == null) {
			return this;
		}

		try {
			jobj.put(key, value);
		} catch (JSONException e) {

		}
		return this;
	}

	public HttpParams put(String key, JSONObject value) {
		if (key == null || value == null) {
			return this;
		}

		try {
			jobj.put(key, value);
		} catch (JSONException e) {

		}
		return this;
	}

	/**
	 * Returns null when the key is absent, because JSONObject.get throws JSONException for a
	 * missing name.
	 */
	public Object get(String key) {

		try {
			return jobj.get(key);
		} catch (JSONException e) {
			return null;
		}

	}

	/**
	 * Joins every entry as key=value with '&' in the order keys() yields them. Only values are
	 * URL-encoded as UTF-8, and numbers and booleans are turned into text by optString; for
	 * example {a:"x y", n:3} becomes a=x+y&n=3.
	 */
	public String toUrlString() {
		Iterator<?> kit = jobj.keys();
		StringBuilder builder = new StringBuilder();

		for (; kit.hasNext();) {
			String key = kit.next().toString();
			String value = jobj.optString(key);
			if (value != null) {
				if (builder.length() > 0) {
					builder.append("&");
				}
				builder.append(key);
				builder.append("=");
				try {
					builder.append(URLEncoder.encode(value, "utf-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the live object, so changes made through it show up in later puts, gets and URL
	 * strings.
	 */
	public JSONObject toJson() {
		return jobj;
	}

	public String toJsonString() {
		return jobj.toString();
	}

	@Override
	public String toString() {
		return toUrlString();
	}

	public JSONObject getJsonObj() {
		return jobj;
	}

	/**
	 * JSONObject itself is not Serializable, so on deserialization its no-arg constructor runs and
	 * leaves the object empty. writeObject stores the JSON text after the default fields, and
	 * readObject parses that text and copies each key back in. Malformed or absent text leaves the
	 * object empty without reporting an error.
	 */
	public class InKeJSONObject extends JSONObject implements Serializable {

		public static final long serialVersionUID = 9105657657077744500L;

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			out.writeObject(toString());
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			try {
				JSONObject src = new JSONObject((String) in.readObject());
				Iterator<?> it = src.keys();
				while (it.hasNext()) {
					String k = it.next().toString();
					put(k, src.get(k));
				}
			} catch (OptionalDataException e) {
			} catch (JSONException e) {
			}
		}

	}

}
