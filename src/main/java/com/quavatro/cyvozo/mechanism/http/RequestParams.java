/*
 * Describes one HTTP request: a fixed URL, an optional entity class, a cache flag and time, and
 * whether atom params apply. It also holds a settable method and connect timeout, plus an
 * HttpParams with the request parameters. For GET, buildUrl appends the atom params from
 * AtomParamsManager and then the request parameters, while getUrl appends only the request
 * parameters. For any other method, both return the URL without parameters. The addParam, replace,
 * contain and get methods all read or write the same mHttpParams instance.
 */
package com.quavatro.cyvozo.mechanism.http;

import android.text.TextUtils;

import webview.UrlSchemeChecker;
import common.support.core.http.params.AtomParamsManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestParams implements Serializable {


	public static final long serialVersionUID = 6363324205016433945L;
	public static final String UTF_8 = "UTF-8";
	public static final int GET = 0;
	public static final int POST = 1;

	/**
	 * Defaults to GET. setMethod accepts any int, and buildUrl and getUrl treat every value other
	 * than GET (0) as non-GET.
	 */
	public int mMethod = GET;
	/**
	 * Stays 0 until setConnectTimeout sets it.
	 */
	public int mConnectTimeout;

	public void setMethod(int mMethod) {
		this.mMethod = mMethod;
	}

	public final String mUrl;
	public final Class<?> mEntityClass;
	public final boolean mIsNeedCache;
	public final long mCacheTime;
	public final boolean mIsNeedAtomParams;

	public void setConnectTimeout(int aMills) {
		this.mConnectTimeout = aMills;
	}


	/**
	 * 请求参数
	 */
	public HttpParams mHttpParams = new HttpParams();

	/**
	 * Constructors that don't take these values default to no entity class, no caching, cache time
	 * 0 and atom params enabled.
	 */
	public RequestParams(String url) {

		mUrl = url;
		mEntityClass = null;
		mIsNeedCache = false;
		mCacheTime = 0;
		mIsNeedAtomParams = true;
	}

	public RequestParams(String url, boolean isolIsNeedAtomParams) {

		mUrl = url;
		mEntityClass = null;
		mIsNeedCache = false;
		mCacheTime = 0;
		mIsNeedAtomParams = isolIsNeedAtomParams;
	}

	public RequestParams(String url, Class<?> cls) {
		mUrl = url;
		mEntityClass = cls;
		mIsNeedCache = false;
		mCacheTime = 0;
		mIsNeedAtomParams = true;
	}

	public RequestParams(String url, Class<?> cls, boolean isolIsNeedAtomParams) {
		mUrl = url;
		mEntityClass = cls;
		mIsNeedCache = false;
		mCacheTime = 0;
		mIsNeedAtomParams = isolIsNeedAtomParams;
	}

	public RequestParams(String url, Class<?> cls, boolean isNeedCache, long cacheTime) {
		mUrl = url;
		mEntityClass = cls;
		mIsNeedCache = isNeedCache;
		mCacheTime = cacheTime;
		mIsNeedAtomParams = true;
	}

	/**
	 * 增加原子参数到url上
	 */
	private String buildAtomParamsUrl() {
		// Returns mUrl untouched when it is blank or atom params are off. Otherwise it appends a
		// separator and then each atom param as key=value, URL-encoding only the value.
		if (UrlSchemeChecker.isBlank(mUrl) || !isNeedAtomParams() || !isNeedAtomParams()) {
			return mUrl;
		}
		// Separator rules: a URL with no '?' gets '?'. A real query gets '&' unless the URL
		// already ends with '&'. An empty query with a fragment containing '?' is handled the same
		// way. Otherwise nothing is added.
		StringBuilder builder = new StringBuilder(mUrl);
		//1.判断url中是否含有“？”，如果有则判断link是否以“&”结尾，没有则添加“&”，没有则添加“？”
		if (!mUrl.contains("?")) {
			builder.append("?");
		} else {
			// If URI.create rejects the URL, the error is printed and a separator is added unless
			// the URL already ends with one.
			try {
				// URI.create throws IllegalArgumentException for text that is not a valid URI,
				// such as one containing a space, which sends control to the catch below.
				final URI uri = URI.create(mUrl);
				String query = uri.getQuery();
				final String lastChar = mUrl.substring(mUrl.length() - 1);
				if (!UrlSchemeChecker.isBlank(query)) {
					if (!lastChar.equals("&")) {
						builder.append("&");
					}
				} else {
					//2.兼容在url中自带“#”带“？”相关参数
					if (!TextUtils.isEmpty(uri.getFragment()) && uri.getFragment().contains("?")) {
						if (!lastChar.equals("&")) {
							builder.append("&");
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (!mUrl.endsWith("&") && !mUrl.endsWith("?")) {
					builder.append("&");
				}
			}
		}
		// Atom params are fetched from AtomParamsManager on every call rather than kept in this
		// object.
		JSONObject jobj = new JSONObject(AtomParamsManager.getInstance().getAtomParamsMap());
		Iterator<?> kit = jobj.keys();
		for (; kit.hasNext(); ) {
			String key = kit.next().toString();
			String value = jobj.optString(key);
			if (value != null) {
				builder.append(key);
				builder.append("=");
				try {
					builder.append(URLEncoder.encode(value, UTF_8));
				} catch (UnsupportedEncodingException e) {
					builder.append(value);
					e.getMessage();
				}
				if (kit.hasNext()) {
					builder.append("&");
				}
			}
		}
		return builder.toString();
	}


	/**
	 * 返回url编码
	 */
	public String buildUrl() {
		String urlLink = buildAtomParamsUrl();
		if (UrlSchemeChecker.isBlank(urlLink)) {
			return urlLink;
		}
		// getIterator is null only when mHttpParams has no JSON object. An empty object still
		// passes, which is why a trailing '&' is trimmed at the end.
		if (getIterator() == null) {
			return urlLink;
		}
		if (getMethod() != GET) {
			return urlLink;
		}
		JSONObject jsonObj = getJSONObject();
		Iterator<String> iterator = getIterator();
		StringBuilder builder = new StringBuilder(urlLink);
		if (!urlLink.contains("?")) {
			builder.append("?");
		} else {
			try {
				String query = URI.create(urlLink).getQuery();
				String html = urlLink.substring(urlLink.length() - 1, urlLink.length());
				if (!UrlSchemeChecker.isBlank(query)) {
					if (!html.equals("&")) {
						builder.append("&");
					}
				} else {
					String fragment = URI.create(urlLink).getFragment();
					// Unlike buildAtomParamsUrl, this branch also skips the '&' when the URL
					// already ends with '?'.
					if (!TextUtils.isEmpty(fragment) && fragment.contains("?") && !html.equals("&") && !html.equals("?")) {
						builder.append("&");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!urlLink.endsWith("&") && !urlLink.endsWith("?")) {
					builder.append("&");
				}
			}
		}
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = jsonObj.optString(key);
			if (value != null) {
				builder.append(key);
				builder.append("=");
				try {
					builder.append(URLEncoder.encode(value, UTF_8));
				} catch (UnsupportedEncodingException e) {
					builder.append(value);
					e.getMessage();
				}
				if (iterator.hasNext()) {
					builder.append("&");
				}
			}
		}
		urlLink = builder.toString();
		if (urlLink.endsWith("&")) {
			urlLink = urlLink.substring(0, urlLink.length() - 1);
		}
		return urlLink;
	}
	/**
	 * 返回原始url
	 */
	public String getOriginUrl() {
		return mUrl;
	}

	/**
	 * 返回url编码
	 */
	public String getUrl() {
		String urlLink = mUrl;
		if (UrlSchemeChecker.isBlank(urlLink)) {
			return urlLink;
		}
		if (getIterator() == null) {
			return urlLink;
		}

		if (getMethod() != GET) {
			return urlLink;
		}
		JSONObject jsonObj = getJSONObject();
		Iterator<String> iterator = getIterator();
		StringBuilder builder = new StringBuilder(urlLink);
		if (!urlLink.contains("?")) {
			builder.append("?");
		}

		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = jsonObj.optString(key);
			if (value != null) {
				if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
					builder.append("&");
				}
				builder.append(key);
				builder.append("=");
				try {
					builder.append(URLEncoder.encode(value, UTF_8));
				} catch (UnsupportedEncodingException e) {
					builder.append(value);
					e.getMessage();
				}
			}
		}
		urlLink = builder.toString();
		return urlLink;
	}

	/**
	 * 获取参数
	 *
	 * @param key
	 *            :key值
	 */
	public String get(String key) {
		// For a missing key, HttpParams.get returns null and calling toString() on it throws; the
		// catch prints the error and the method returns null. A present value comes back as its
		// string form, e.g. 3 as "3".
		try {
			HttpParams params = getHttpParams();
			return params.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查是否包含相应参数
	 */
	public boolean contain(String key) {
		// Scans the keys one by one. A null key never matches, and a null iterator ends in a
		// caught exception and false.
		try {
			Iterator<String> iterator = getIterator();
			while (iterator.hasNext()) {
				String paramKey = iterator.next();
				if (paramKey.equals(key)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void replace(String key, String value) {
		// Overwrites only a key that is already present, so it never adds a parameter. A null
		// value leaves the old one, because HttpParams.put ignores null values.
		try {
			Iterator<String> iterator = getIterator();
			while (iterator.hasNext()) {
				String paramKey = iterator.next();
				if (paramKey.equals(key)) {
					mHttpParams.put(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each typed overload forwards to the matching HttpParams.put and so inherits its null checks
	 * and swallowed JSONException.
	 */
	public void addParam(String key, String value) {
		mHttpParams.put(key, value);
	}

	public void addParam(String key, int value) {
		mHttpParams.put(key, value);
	}

	public void addParam(String key, long value) {
		mHttpParams.put(key, value);
	}

	public void addParam(String key, boolean value) {
		mHttpParams.put(key, value);
	}

	public void addParam(String key, JSONArray value) {
		mHttpParams.put(key, value);
	}

	public void addParam(String key, JSONObject value) {
		mHttpParams.put(key, value);
	}

	/**
	 * Copies every entry of another HttpParams as a string via optString, so numbers, booleans and
	 * nested JSON arrive as text, e.g. 3 becomes "3". Keys already present are overwritten. Unlike
	 * the other addParam overloads, it returns this for chaining.
	 */
	public RequestParams addParam(HttpParams entity) {
		try {
			JSONObject jobj = entity.getJsonObj();
			if (jobj != null) {
				Iterator<?> kit = jobj.keys();
				for (; kit.hasNext();) {
					String key = kit.next().toString();
					String value = jobj.optString(key);
					addParam(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Returns a fresh key iterator on each call. buildUrl and getUrl call it once as a null check
	 * and again for their loop.
	 */
	public Iterator<String> getIterator() {
		if (getJSONObject() != null) {
			return getJSONObject().keys();
		}
		return null;
	}

	/**
	 * Returns the live JSON object inside mHttpParams.
	 */
	public JSONObject getJSONObject() {
		return mHttpParams.getJsonObj();
	}

	public HttpParams getHttpParams() {
		return mHttpParams;
	}

	public String transParamsToJson() {
		return mHttpParams.toJsonString();
	}

	public JSONObject transToJson() {
		return mHttpParams.toJson();
	}

	public Class<?> getEntityClass() {
		return mEntityClass;
	}

	public long getCacheTime() {
		return mCacheTime;
	}

	public boolean isNeedCache() {
		return mIsNeedCache;
	}

	public int getMethod() {
		return mMethod;
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public boolean isNeedAtomParams() {
		return mIsNeedAtomParams;
	}

	@Override
	public String toString() {
		// Parameters appear as JSON text rather than the URL form that HttpParams.toString gives.
		return "RequestParams{" +
				"mMethod=" + mMethod +
				", mConnectTimeout=" + mConnectTimeout +
				", mUrl='" + mUrl + '\'' +
				", mEntityClass=" + mEntityClass +
				", mIsNeedCache=" + mIsNeedCache +
				", mCacheTime=" + mCacheTime +
				", mIsNeedAtomParams=" + mIsNeedAtomParams +
				", mHttpParams=" + transParamsToJson() +
				'}';
	}
}
