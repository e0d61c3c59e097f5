package com.quavatro.cyvozo.network.download.param;

/**
 * What to download and where: the file lands in folder/fileName.
 */
public class ReqDonwloadParam {
    public String url;
    public String fileName;
    public String folder;

    public ReqDonwloadParam(String url) {
        this.url = url;
    }
}
