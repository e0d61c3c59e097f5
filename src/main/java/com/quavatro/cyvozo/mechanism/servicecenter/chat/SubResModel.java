/*
 * Carries a chat entry's sub-resource: feed, GIF and user identifiers, a from tag and three
 * integer settings, filled either by Gson or by the full constructor.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubResModel implements Serializable{
    public String feed_id;
    public String gif_url;
    public String uid;
    public String from;
    /**
     * These SerializedName values equal the field names, so the keys match what Gson would use
     * without the annotation.
     */
    @SerializedName("bundle")
    public int bundle;
    @SerializedName("channel")
    public int channel;
    @SerializedName("bundle_effect_id")
    public int bundle_effect_id;

    /**
     * Prints only the four string fields; bundle, channel and bundle_effect_id are left out.
     */
    public String toString() {
        return "SubResModel:feed_id=" + feed_id + ", gif_url=" + gif_url + ", uid=" + uid + ", from=" + from;
    }

    public SubResModel(String feed_id, String gif_url, String uid, int bundle, int channel, int bundle_effect_id) {
        this.feed_id = feed_id;
        this.gif_url = gif_url;
        this.uid = uid;
        this.bundle = bundle;
        this.channel = channel;
        this.bundle_effect_id = bundle_effect_id;
    }

    /**
     * Leaves the strings null and the ints zero until they are set.
     */
    public SubResModel() {
    }
}
