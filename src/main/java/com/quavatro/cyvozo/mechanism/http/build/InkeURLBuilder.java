/*
 * Base builder that starts with request type 0 and the atom params map from AtomParamsManager. It
 * overrides DefaultURLBuilder hooks for HTTPS common params, retry policy, cache key, URL
 * encryption and URL interception. The cache key hashes the URL built from url, the common params
 * and the regular params. parseUrlInterceptor maps a non-empty URL through ServiceInfoManager.
 */
package com.quavatro.cyvozo.mechanism.http.build;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;

import app.context.AppContext;
import app.util3.StringUtils;
import webview.HashUtil;
import app.log.Logger2;
import common.support.core.http.params.AtomParamsManager;
import common.support.core.http.params.CommonParamsHelper;
import net.rentarex.UrlBuilder;
import app.network.retry.RetryStrategy;
import app.serviceinfo.ServiceInfoManager;

import java.util.Map;

public class InkeURLBuilder extends DefaultURLBuilder {

    public InkeURLBuilder() {
        super();
        setRequestType((byte) 0);//默认为URL参数
        setAtomParamsMap(AtomParamsManager.getInstance().getAtomParamsMap());
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        String link = url;
        // Parameters already in url's query are extracted first and passed along with the URL to
        // build the HTTPS common params.
        Map<String, String> urlParams = CommonParamsHelper.extractParams(link);
        return CommonParamsHelper.buildHttpsParams(link, urlParams);
    }

    @Override
    public RetryStrategy getRetryStrategy() {
        RetryStrategy retry = new RetryStrategy() {

            @Override
            public long getDelay(int aRetryCount) {

                // The delay is a base plus nanoTime % 2000 as jitter: retry 1 uses a 2000 ms base,
                // retry 2 a 5000 ms base, and any other count gets 0. For example, nanoTime
                // 123456789 gives 789 and a first-retry delay of 2789.
                int i = 0;
                if (aRetryCount == 1) {
                    i = (int)(System.nanoTime() % 2000);
                    i += 2000;

                    Logger2.log("HTTP", "retry interval: " + i);
                    return i;
                }
                if (aRetryCount == 2) {
                    i = (int)(System.nanoTime() % 2000);
                    i += 5000;

                    Logger2.log("HTTP", "retry interval: " + i);
                    return i;
                }

                return 0;
            }

            @Override
            public int getMaxRetries() {
                // Matches getDelay, which sets delays only for retry counts 1 and 2.
                return 2;
            }
        };

        return retry;
    }

    @Override
    public void parseCacheKey() {
        // Any change to url, the common params or the regular params changes the hashed input and
        // so the cache key.
        setCacheKey(parseCacheKey(url, commonParamsMap, paramsMap));
    }

    @Override
    public String urlEncryption(String url) {
        // Returns the URL unchanged, logging it first when AppContext.isDebug() is true.
        if (AppContext.isDebug()) {
            Logger2.log("secretUrl：" + url);
        }
        return url;
    }

    @Override
    public String parseUrlInterceptor(String url) {
        // Empty input yields null rather than a mapped URL.
        if (!StringUtils.isEmpty(url)) {
            return ServiceInfoManager.getInstance().
                    getUrl(url);
        }
        return null;
    }

    private String parseCacheKey(String url, Map... maps) {
        return HashUtil.hash(UrlBuilder.create().buildUrl(url, maps));
    }

    @Override
    public void parseAfter() {

    }
}
