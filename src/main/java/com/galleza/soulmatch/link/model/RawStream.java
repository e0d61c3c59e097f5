/*
 * A PortState that carries the JSONObject it was built with.
 */
package com.galleza.soulmatch.link.model;

import org.json.JSONObject;

public final class RawStream extends PortState {
    public final JSONObject data;

    public RawStream(JSONObject data) {
        this.data = data;
    }

    public final JSONObject getData() {
        return this.data;
    }
}
