/*
 * A PortState that wraps a RspDataResponser of HeartBeatBean, fixed when the object is built.
 */
package com.galleza.soulmatch.link.model;

import app.recycler.parser.RspDataResponser;

public final class HttpHeartBeat extends PortState {
    public final RspDataResponser<HeartBeatBean> data;

    public HttpHeartBeat(RspDataResponser<HeartBeatBean> data) {
        this.data = data;
    }

    public final RspDataResponser<HeartBeatBean> getData() {
        return this.data;
    }
}
