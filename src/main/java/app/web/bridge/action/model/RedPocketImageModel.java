package app.web.bridge.action.model;

/**
 * The "shareRedPocketImage" bridge message: the page that shares a red-pocket image.
 */
public class RedPocketImageModel {
    public String action;
    public RedPocketImageData data;

    public static class RedPocketImageData {
        public String url;
    }
}
