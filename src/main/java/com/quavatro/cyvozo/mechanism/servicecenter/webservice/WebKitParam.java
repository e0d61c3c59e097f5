/*
 * Builds the parameter object handed to a web view: target URL, title, source tag, type,
 * silent-download options and share text. Each constructor passes the URL through
 * RequestParams.buildUrl and stores it with setUrl. By default the query from
 * UrlParamUtil.buildQuery is also appended, and the boolean and RequestParams constructors can
 * skip that step. Other fields keep their defaults until a setter changes them.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.webservice;

import com.quavatro.cyvozo.mechanism.http.RequestParams;

import app.core.common.mechanism.url.UrlParamUtil;

import java.io.Serializable;

/**
 * webview的传参
 */
public class WebKitParam implements Serializable {

    /**
     * A fixed value lets a serialized instance stay readable after compatible field changes.
     */
    public static final long serialVersionUID = 4832666586721969078L;
    public static final String WEBKIT_PARAMS = "WEBKIT_PARAMS";
    public static final int TYPE_NORMAL = 4;

    /**
     * The strings default to empty rather than null, so getters and toString give empty text when
     * a field is unset.
     */
    public String from = "";
    public String url = "";
    public String title = "";
    /**
     * Starts at 4, the same value as TYPE_NORMAL.
     */
    public int type = 4;
    public boolean downCancelAllow = false;// 是否立即取消静默下载，默认不立即取消。
    public String downFileName = "";
    public String share_img = "";
    public String share_title = "";
    public String share_desc = "";

    /**
     * Defaults to true; toString does not print it.
     */
    public boolean canLongClick = true;

    @Override
    public String toString() {
        return "WebKitParam{" +
                "from=" + from +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", downCancelAllow=" + downCancelAllow +
                ", downFileName='" + downFileName + '\'' +
                ", share_img='" + share_img + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                '}';
    }

    /**
     * Builds the URL with RequestParams, then appends the query that buildQuery derives from that
     * built URL.
     */
    public WebKitParam(String url) {
        // 做原子化处理
        RequestParams mParams = new RequestParams(url);
        // This reassigns the constructor parameter, not the field; the field is written only
        // through setUrl.
        url = mParams.buildUrl();
        setUrl(UrlParamUtil.appendQuery(url, UrlParamUtil.buildQuery(url)));
    }

    /**
     * The title is set after this(url) has finished building and storing the URL.
     */
    public WebKitParam(String title, String url) {
        this(url);
        this.title = title;
    }

    public WebKitParam(String title, String url, String from) {
        this(title, url);
        this.from = from;
    }

    /**
     * If true, it does the same as the one-argument constructor. If false, it builds RequestParams
     * with false and stores the built URL as is, with no appended query.
     */
    public WebKitParam(String url, boolean isNeedAtomicParams) {
        if (isNeedAtomicParams) {
            RequestParams mParams = new RequestParams(url);
            url = mParams.buildUrl();
            setUrl(UrlParamUtil.appendQuery(url, UrlParamUtil.buildQuery(url)));
        } else {
            RequestParams mParams = new RequestParams(url, false);
            url = mParams.buildUrl();
            setUrl(url);
        }

    }

    public WebKitParam(String url, boolean isNeedAtomicParams, String title) {
        this(url, isNeedAtomicParams);
        this.title = title;
    }

    /**
     * Takes a RequestParams that is already configured, and its isNeedAtomParams flag decides
     * whether the buildQuery query is appended; mParams must be non-null, since both branches call
     * it.
     */
    public WebKitParam(String title, RequestParams mParams) {
        this.title = title;
        if (mParams.isNeedAtomParams()) {
            String url = mParams.buildUrl();
            setUrl(UrlParamUtil.appendQuery(url, UrlParamUtil.buildQuery(url)));
        } else {
            String url = mParams.buildUrl();
            setUrl(url);
        }
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Every constructor stores its URL through this setter.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 下载文件名
     */
    public String getDownFileName() {
        return downFileName;
    }

    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    /**
     * 是否立即取消静默下载
     */
    public boolean isDownCancelAllow() {
        return downCancelAllow;
    }

    public void setDownCancelAllow(boolean downCancelAllow) {
        this.downCancelAllow = downCancelAllow;
    }

    /**
     * 分享图片地址
     */
    public String getShare_img() {
        return share_img;
    }

    /**
     * 分享图片地址
     */
    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    /**
     * 分享标题
     */
    public String getShare_title() {
        return share_title;
    }

    /**
     * 分享标题
     */
    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    /**
     * 分享描述
     */
    public String getShare_desc() {
        return share_desc;
    }

    /**
     * 分享描述
     */
    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }
}
