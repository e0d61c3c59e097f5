/*
 * Builder whose adjust value sets both the calling thread's priority in getUrl and the request
 * Priority. After parsing, it resolves the URL through ApiUrlHelper and completes it with atom
 * params. When AtomParamsManager offers an atom query string, that string is appended to url and
 * atomAble turns on, which empties getCommonParams. Otherwise the atom params map is handed to the
 * base builder. Both parse overloads run super.parse first, so this.url already holds the parsed
 * URL before it is rewritten.
 */
package com.quavatro.cyvozo.mechanism.http.build;

import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.network.http.param.IParamEntity;
import com.quavatro.cyvozo.network.http.param.ParamEntityInternal;
import com.quavatro.cyvozo.network.http.priority.Priority;

import app.log.Logger2;
import common.support.core.http.params.AtomParamsManager;
import api.ApiUrlHelper;
import net.rentarex.ApiRequest;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 自定义参数
 */
public class InkeDefineUrlBuilder extends InkeURLBuilder {

	/**
	 * Set by completeWithAtomIf once the atom query is appended to url; no shown code clears it.
	 */
	public boolean atomAble = false;

	/**
	 * Only the sign matters. Positive means MAX_PRIORITY and IMMEDIATE, negative means
	 * MIN_PRIORITY and LOW, and zero means NORM_PRIORITY and the base priority.
	 */
	public int adjust = 0;

	public InkeDefineUrlBuilder() {
		super();
		setRequestType((byte) 0);
	}

	public InkeDefineUrlBuilder(int i_adjust) {
		this();
		adjust = i_adjust;
	}

	@Override
	public Map<String, Object> getCommonParams() {
		if (atomAble) {
			return Collections.emptyMap();
		} else {
			return super.getCommonParams();
		}
	}

	@Override
	public String getUrl() {
		if (adjust > 0) {
			// Changes the priority of whichever thread calls getUrl, and the change persists after
			// the method returns; adjust 0 resets that thread to NORM_PRIORITY.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		} else {
			if (adjust < 0) {
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			} else {
				Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			}
		}

		return super.getUrl();
	}

	@Override
	public void parse(ParamEntityInternal.RequestInfo info, Map<String, String> dlist) {
		super.parse(info, dlist);

		// The ApiUrlHelper rewrite happens only when the request info has a name, but atom
		// completion runs in either case.
		if (!TextUtils.isEmpty(info.name)) {
			url = ApiUrlHelper.buildApiUrl(this.url);
		}

		completeWithAtomIf(this.url);

	}

	@Override
	public void parse(ApiRequest.RequestConfig rc, Map<String, Field> dlist, IParamEntity paramEntity) {
		super.parse(rc, dlist, paramEntity);

		// As in the other overload, the rewrite depends on rc.url() being non-empty, while atom
		// completion always runs.
		if (!TextUtils.isEmpty(rc.url())) {
			url = ApiUrlHelper.buildApiUrl(this.url);
		}

		completeWithAtomIf(this.url);
	}

	@Override
	public Priority getPriority() {
		if (adjust > 0) {
			return Priority.IMMEDIATE;
		}
		if (adjust < 0) {
			return Priority.LOW;
		}
		return super.getPriority();
	}

	/**
	 * 完善带有atom参数的url
	 */
	private void completeWithAtomIf(String url) {
		String atomString = AtomParamsManager.getInstance().getAtomQuery();
		if (!TextUtils.isEmpty(atomString)) {
			StringBuilder builder = new StringBuilder();
			Uri uri = Uri.parse(url);

			Set<String> keys = uri.getQueryParameterNames();

			if (keys.size() != 0) {
				builder.append(url);
				builder.append("&");
			} else {
				builder.append(url);
				if (url.charAt(url.length()-1) != '?') {
					builder.append("?");
				}
			}
			builder.append(atomString);
			this.url = builder.toString();
			atomAble = true;
		} else {
			// With no atom query string, the atom params map goes to the base builder instead.
			// atomAble stays false, so getCommonParams keeps returning the base common params.
			setAtomParamsMap(AtomParamsManager.getInstance().getAtomParamsMap());
		}

		Logger2.log("completeWithAtomIf(): url = " + this.url);

	}

	/**
	 * 替换url中的的atom参数
	 */
	private void replaceAtom(Map<String, Object> atomMap) {
		// For each atom entry whose key is already in the query, rewrites that key's value in url
		// with a regex that runs up to the next '&'. For example, ?a=1&b=2 with {a:9} becomes
		// ?a=9&b=2. Keys absent from the query are not added.
		Uri uri = Uri.parse(url);

		Set<String> queryKeys = uri.getQueryParameterNames();
		for (Map.Entry<String, Object> entry : atomMap.entrySet()) {
			String key = entry.getKey();
			if (!queryKeys.contains(key)) {
				continue;
			}

			Object value = entry.getValue();
			this.url = url.replaceAll(key + "=[^&]*", key + "=" + value);
		}
	}
}
