/*
 * Turns one request's configuration into a URL, a header map and two parameter maps for an
 * ApiRequest. Either parse overload copies settings and parameters, then resolves the url. A
 * "requestUrl" parameter comes first, then the configured url, and last the subclass's
 * parseUrlInterceptor. An empty result marks isParseSuccess false and stops. Otherwise the url
 * loses a trailing "?", subclass and per-request headers are merged into headerMap, and
 * commonParamsMap gets subclass values plus a timestamp and an xid. Control keys are stripped and
 * parseAfter runs last, so subclasses see the final state. The getters simply return these fields,
 * so one instance describes one parsed request.
 */
package com.quavatro.cyvozo.network.builder;

import android.text.TextUtils;

import com.quavatro.cyvozo.network.http.param.IParamEntity;
import com.quavatro.cyvozo.network.http.param.ParamEntityInternal;
import com.quavatro.cyvozo.network.http.priority.Priority;

import app.network.retry.DefaultRetryStrategy;
import app.network.retry.RetryStrategy;
import net.rentarex.ApiRequest;
import lib.base.core.network.http.UrlParams;
import app.util3.StringUtils;
import lib.base.core.network.util.IdGenerator;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

abstract public class AbstractURLBuilder implements ApiRequest {
    /**
     * Names of the control keys a request entity may put among its parameters; parse and
     * removeTempParams match the same literal strings directly.
     */
    public final String CUSTOM_URL = "requestUrl";
    public final String HEADER_MAP = "headerMap";
    public final String BUILDER = "builder";
    public final String CODE = "code";
    /**
     * Filled by parse: subclass headers first, then the entity's "headerMap" value, so per-request
     * headers win on a duplicate key.
     */
    public LinkedHashMap headerMap = new LinkedHashMap();
    /**
     * Request-specific values: non-null entity fields, or the whole paramMap in the RequestInfo
     * path.
     */
    public Map<String, Object> paramsMap = new HashMap();
    public Map<String, Object> commonParamsMap = new HashMap();
    public String url;
    public boolean isRetry;
    public long cacheTimeout;
    public boolean isParseSuccess;
    public Priority priority;
    /**
     * A fresh DefaultRetryStrategy per builder; neither parse overload replaces it.
     */
    public RetryStrategy mRetryStrategy = new DefaultRetryStrategy();

    public AbstractURLBuilder() {
    }

    // Adds a timestamp entry under a randomly numbered "code" key
    private void addTimestampParam(Map<String, Object> paramsMap) {
        if (null != paramsMap) {
            // The key is "code" plus the absolute value of a random int, e.g. -42 gives "code42";
            // Math.abs(Integer.MIN_VALUE) stays negative, giving "code-2147483648".
            Random random = new Random();
            String code = "code" + String.valueOf(Math.abs(random.nextInt()));
            // If that random key already exists, no timestamp is added at all.
            if (paramsMap.containsKey(code)) {
                return;
            }


            paramsMap.put(code, String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Adds an IdGenerator value under "xid" only for a non-empty url and only if no xid is
     * present, so an existing xid is kept; the id is generated even when it goes unused.
     */
    private void addXidParam(String url, Map<String, Object> paramsMap) {
        if (!TextUtils.isEmpty(url) && null != paramsMap) {
            int xid = IdGenerator.generate();

            if (!paramsMap.containsKey("xid")) {
                paramsMap.put("xid", Integer.valueOf(xid));
            }

        }
    }

    /**
     * Maps an urlKey to a full url; returning null or empty makes parse fail.
     */
    public abstract String parseUrlInterceptor(String urlKey);


    /**
     * Subclass atom params go in first and https common params second, so the latter win on
     * duplicate keys. Then the timestamp and xid are added. Both helpers check for null
     * themselves, so they are called even when the map is null.
     */
    private void parseCommonParams(String urlKey, Map<String, Object> commonParamsMap) {
        if (commonParamsMap != null) {
            Map atomParamsMap = this.getAtomParamsMap();
            if (atomParamsMap != null) {
                commonParamsMap.putAll(atomParamsMap);
            }

            Map httpsCommonParams = this.getHttpsCommonParams();

            if (httpsCommonParams != null) {
                commonParamsMap.putAll(httpsCommonParams);
            }
        }
        addTimestampParam(commonParamsMap);
        addXidParam(urlKey, commonParamsMap);
    }

    /**
     * Drops control entries so they are not sent as parameters. It runs after UrlParams.process,
     * so that call still sees the "headerMap" and "builder" entries.
     */
    private void removeTempParams() {
        if (this.paramsMap.get("requestUrl") != null) {
            this.paramsMap.remove("requestUrl");
        }

        if (this.paramsMap.get("headerMap") != null) {
            this.paramsMap.remove("headerMap");
        }

        if (this.paramsMap.get("builder") != null) {
            this.paramsMap.remove("builder");
        }

    }

    @Override
    public abstract String getCacheKey();

    @Override
    public long getCacheTimeout() {
        return this.cacheTimeout;
    }

    @Override
    public Map<String, Object> getCommonParams() {
        return this.commonParamsMap;
    }

    @Override
    public LinkedHashMap<String, String> getHeaderMap() {
        return this.headerMap;
    }

    @Override
    public Map<String, Object> getParams() {
        return this.paramsMap;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    @Override
    public RetryStrategy getRetryStrategy() {
        return mRetryStrategy;
    }

    @Override
    public abstract byte getReqType();

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * Subclass hooks; any may return null, and parse then simply skips the merge.
     */
    public abstract LinkedHashMap<String, String> getAtomHeaderMap(String url);

    public abstract Map<String, String> getAtomParamsMap();

    public abstract Map<String, String> getHttpsCommonParams();

    @Override
    public boolean isParseSuccess() {
        return this.isParseSuccess;
    }

    @Override
    public boolean isReTry() {
        return this.isRetry;
    }

    @Override
    public void parse(ApiRequest.RequestConfig requestConfig, Map<String, Field> params, IParamEntity entity) {
        // Retry flag, cache timeout and priority come straight from the annotation.
        this.isRetry = requestConfig.isRetry();
        this.cacheTimeout = requestConfig.cacheTimeout();
        this.priority = requestConfig.priority();
        // Fields are copied before url resolution because that step reads the "requestUrl" entry;
        // a non-String value there would throw on the cast below.
        this.parseParams(params, entity, this.paramsMap);


        if (this.paramsMap.get("requestUrl") != null) {
            this.url = (String) this.paramsMap.get("requestUrl");
            this.paramsMap.remove("requestUrl");
        } else if (!TextUtils.isEmpty(requestConfig.url())){
            this.url = requestConfig.url();
        } else {
            this.url = this.parseUrlInterceptor(requestConfig.urlKey());
        }



        // On failure nothing else is built: headers, common params and parseAfter are skipped.
        if (StringUtils.isEmpty(this.url)) {
            this.isParseSuccess = false;
            return;
        }

        this.isParseSuccess = true;
        if (this.url.endsWith("?") && this.url.length() > 2) {
            this.url = this.url.substring(0, this.url.length() - 1);
        }

        LinkedHashMap atomHeaderMap = this.getAtomHeaderMap(this.url);
        if (atomHeaderMap != null) {
            this.headerMap.putAll(atomHeaderMap);
        }

        // Values that are not a LinkedHashMap are ignored here.
        if (this.paramsMap.get("headerMap") != null && this.paramsMap.get("headerMap") instanceof LinkedHashMap) {
            this.headerMap.putAll((LinkedHashMap) this.paramsMap.get("headerMap"));
        }

        // The order matters: common params first, then UrlParams.process over the url, field map
        // and paramsMap, then key removal, and parseAfter last on the finished maps.
        this.parseCommonParams(this.url, this.commonParamsMap);
        UrlParams.process(this.url, params, this.paramsMap);
        this.removeTempParams();
        this.parseAfter();
    }

    /**
     * Reads each reflected field from the entity and stores non-null values under the map key;
     * primitives arrive boxed and are never null. An IllegalAccessException ends the loop at that
     * field, keeping entries already copied, and only prints the stack trace.
     */
    public void parseParams(Map<String, Field> fieldMap, IParamEntity entity, Map<String, Object> paramsMap) {
        if (fieldMap != null) {
            try {
                for (Map.Entry<String, Field> e : fieldMap.entrySet()) {
                    Field field = e.getValue();
                    Object value = field.get(entity);
                    if (value != null) {
                        paramsMap.put(e.getKey(), value);

                    }
                }
            } catch (IllegalAccessException exception) {
                exception.printStackTrace();
            }

        }
    }

    @Override
    public abstract String urlEncryption(String url);

    @Override
    public void parse(ParamEntityInternal.RequestInfo requestInfo, Map<String, String> paramMap) {
        // In this overload isRetry is taken from requestInfo.cached and cacheTimeout from
        // timeoutMillis.
        this.isRetry = requestInfo.cached;
        this.cacheTimeout = requestInfo.timeoutMillis;
        this.priority = requestInfo.priority;
        this.paramsMap.putAll(paramMap);
        if (!TextUtils.isEmpty(requestInfo.name)) {
            this.url = requestInfo.name;
        } else {
            // Without a name the interceptor is asked with an empty key.
            this.url = this.parseUrlInterceptor("");
        }

        // Unlike the annotation path, there is no "requestUrl" lookup, no entity header merge and
        // no UrlParams.process.
        if (TextUtils.isEmpty(this.url)) {
            this.isParseSuccess = false;
        } else {
            this.isParseSuccess = true;
            if (this.url.endsWith("?") && this.url.length() > 2) {
                this.url = this.url.substring(0, this.url.length() - 1);
            }

            LinkedHashMap atomHeaderMap = this.getAtomHeaderMap(this.url);
            if (atomHeaderMap != null) {
                this.headerMap.putAll(atomHeaderMap);
            }

            this.parseCommonParams(this.url, this.commonParamsMap);
            this.removeTempParams();
            this.parseAfter();
        }
    }

    /**
     * Subclass hook, called only after a successful parse.
     */
    public abstract void parseAfter();
}
