/*
 * Describes a network request object. It supplies the URL and a way to transform it, request and
 * common parameters, headers, request type, cache key and timeout, priority and retry settings. It
 * can be filled either from a RequestInfo with headers or from a RequestConfig annotation together
 * with a map of the class's fields. Two runtime annotations drive that second path: RequestConfig
 * on the request type and FieldBinding on its fields.
 */
package net.rentarex;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.http.When;
import com.quavatro.cyvozo.network.http.param.IParamEntity;
import com.quavatro.cyvozo.network.http.param.ParamEntityInternal;
import com.quavatro.cyvozo.network.http.priority.Priority;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import app.network.retry.RetryStrategy;

/**
 * 网络请求的接口类
 */
public interface ApiRequest {

    /**
     * 获取请求数据url
     */
    String getUrl();

    /**
     * @desc 对 url 进行加密处理
     */
    String urlEncryption(String url);

    /**
     * 获取请求参数
     */
    Map<String, Object> getParams();

    Map<String, Object> getCommonParams();

    /**
     * 获取请求头信息的集合
     */
    LinkedHashMap<String, String> getHeaderMap();

    /**
     * Fills this request from a RequestInfo and the given header map; the other parse overload
     * below takes annotation data instead.
     */
    void parse(ParamEntityInternal.RequestInfo requestInfo, Map<String, String> headers);

    boolean isParseSuccess();

    /**
     * @return 请求类型
     */
    byte getReqType();

    /**
     * @return 当前请求的缓冲 key
     */
    String getCacheKey();

    /**
     * @return 当前请求的缓存超时时间
     */
    long getCacheTimeout();

    /**
     * @return 当前请求设定的优先级
     */
    Priority getPriority();

    /**
     * @return 当前请求是否重试
     */
    boolean isReTry();

    /**
     * @return 当前请求的重试策略
     */
    RetryStrategy getRetryStrategy();

    /**
     * @desc 根据注解配置解析请求.
     */
    void parse(final RequestConfig requestConfig, final Map<String, Field> classFields, IParamEntity tag);

    /**
     * Kept at runtime so it can be read by reflection from a request class. Without it, none of
     * these defaults apply.
     */
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @interface RequestConfig {
        long cacheTimeout() default 600000L; //缓存失效时间,单位毫秒。默认10分钟。

        String url() default ""; //请求地址

        String urlKey() default ""; //替换默认域名的key值

        Priority priority() default Priority.NORMAL; //请求优先级

        // Must be an ApiRequest implementation; DefaultURLBuilder is used when none is given.
        Class<? extends ApiRequest> builder() default DefaultURLBuilder.class; //请求地址建造者，用于拼装请求参数

        boolean isRetry() default false;
    }

    /**
     * Field-level runtime annotation. bind defaults to an array holding one empty string rather
     * than an empty array, and when defaults to When.ALWAYS.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @interface FieldBinding {

        String[] bind() default {""};

        When when() default When.ALWAYS;
    }
}
