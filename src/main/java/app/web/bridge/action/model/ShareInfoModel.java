package app.web.bridge.action.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The "shareUrl" bridge message: what the page wants shared, with per-platform entries in mediaList.
 */
public class ShareInfoModel {
    public String action;
    public ShareData data;

    public static class ShareData {
        public String title;
        public String imageUrl;
        public String targetUrl;
        public String summary;
        public ArrayList<String> imageUrls;
        public String musicUrl;
        public List<ShareInfo> mediaList;
    }

    /**
     * One platform's share content, found in mediaList by its key.
     */
    public static class ShareInfo {
        public static final String WECHAT_KEY = "wechat";
        public static final String MOMENTS_KEY = "moments";

        public String key;
        public String title;
        public String imageUrl;
        public String url;
        public String summary;
    }
}
