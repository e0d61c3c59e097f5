/*
 * A concrete builder whose header, parameter and common-parameter sources, request type and cache
 * key are set through setters rather than computed. parseUrlInterceptor returns null, so a url
 * must come from a "requestUrl" parameter, the annotation or a RequestInfo name, or parse fails.
 * After a successful parse, parseAfter replaces the cache key with a hash of the url built from
 * both parameter maps.
 */
package com.quavatro.cyvozo.network.builder;

import net.rentarex.UrlBuilder;
import lib.base.core.network.util.CacheKeyHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultURLBuilder extends AbstractURLBuilder {
    public Map<String, String> mHttpsCommonParams;
    public String cacheKey;
    /**
     * Request type defaults to 0 until setRequestType changes it.
     */
    public byte mRequestType = 0;
    public LinkedHashMap<String, String> mAtomHeaderMap;
    public Map<String, String> mAtomParamsMap;

    public DefaultURLBuilder() {
    }

    @Override
    public String getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return this.mHttpsCommonParams;
    }

    @Override
    public byte getReqType() {
        return this.mRequestType;
    }

    @Override
    public LinkedHashMap<String, String> getAtomHeaderMap(String url) {
        return this.mAtomHeaderMap;
    }

    @Override
    public Map<String, String> getAtomParamsMap() {
        return this.mAtomParamsMap;
    }

    @Override
    public String parseUrlInterceptor(String requestKey) {
        return null;
    }

    @Override
    public void parseAfter() {
        this.parseCacheKey();
    }

    public void parseCacheKey() {
        // Common params go before request params when building the url to hash. A key given
        // through setCacheKey is overwritten by each successful parse.
        this.cacheKey = this.parseCacheKey(this.url, new Map[]{this.commonParamsMap, this.paramsMap});
    }

    private String parseCacheKey(String url, Map... paramsMap) {
        return CacheKeyHelper.hash(UrlBuilder.create().buildUrl(url, paramsMap));
    }

    public DefaultURLBuilder setAtomHeaderMap(LinkedHashMap<String, String> atomHeaderMap) {
        this.mAtomHeaderMap = atomHeaderMap;
        return this;
    }

    public DefaultURLBuilder setAtomParamsMap(Map<String, String> atomParamsMap) {
        this.mAtomParamsMap = atomParamsMap;
        return this;
    }

    public DefaultURLBuilder setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /**
     * Unlike the other setters, it returns void and cannot be chained.
     */
    public void setHttpsCommonParams(Map<String, String> httpsCommonParams) {
        this.mHttpsCommonParams = httpsCommonParams;
    }

    public DefaultURLBuilder setRequestType(byte type) {
        this.mRequestType = type;
        return this;
    }

    @Override
    public String urlEncryption(String url) {
        return url;
    }
}
