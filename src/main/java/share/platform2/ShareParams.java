/*
 * Mutable holder for share content, which the platform senders read field by field; every field
 * starts as null.
 */
package share.platform2;

import app.web.bridge.action.model.ShareInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 *分享的参数
 */
public class ShareParams {


    public String targetUrl;
    public String summary;
    public String imageUrl;
    public String title;
    public String musicUrl;
    public String appName;
    public ArrayList<String> imageUrls;
    public List<ShareInfoModel.ShareInfo> mediaList;

    public ShareParams() {

    }


    /**
     * Sets only title, imageUrl, targetUrl and summary; the other fields stay null until they are
     * assigned directly.
     */
    public ShareParams(String title, String imageUrl, String content, String targetUrl, String summary) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.summary = summary;
    }


}
