// Stand-in for the Weibo SDK (4.x, not served): the common fields of a shared media item.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
