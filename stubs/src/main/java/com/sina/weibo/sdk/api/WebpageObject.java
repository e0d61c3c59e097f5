// Stand-in for the Weibo SDK (4.x, not served): a web page shared to Weibo.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
