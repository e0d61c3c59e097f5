/*
 * Lists the app's web pages as enum constants, each holding one fixed page address that url and
 * getUrl both return.
 */
package com.quavatro.cyvozo.mechanism.network;

/**
 * The app's web pages.
 */
public enum H5Url {
    /**
     * Several constants share one page and differ only in the part after '#'.
     */
    USER_AGREEMENT("http://web.example/protocol/index.html#/userAgreement"),
    PRIVACY_AGREEMENT("http://web.example/protocol/index.html#/privacyAgreement"),
    CHARGE_PROTOCOL("http://web.example/protocol/index.html#/chargeAgreement"),
    ABOUT_US("http://web.example/about/index.html"),
    USER_REAL_NAME_AUTH("http://web.example/user/index.html#/realNameAuth"),
    USER_APPEAL("http://web.example/user/index.html#/appeal"),
    PHONE_BIND("http://web.example/user/index.html#/bindPhone"),
    USER_INCOMING("http://web.example/user/index.html#/incoming"),
    USER_INVITE("http://web.example/user/index.html#/invite"),
    USER_TASK("http://web.example/user/index.html#/task"),
    GOLD_RECORD("http://web.example/wallet/index.html#/goldRecord"),
    VIP_HOME("http://web.example/vip/index.html"),
    ON_SCREEN("http://web.example/screen/index.html"),
    /**
     * The address ends with family_id= and no value, so the page gets no family id unless one is
     * appended to url.
     */
    FAMILY_DAILY_LIST("http://web.example/family/index.html#/dailyList?family_id=");

    public final String url;

    H5Url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
