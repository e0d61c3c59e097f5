package app.web.bridge.model;

/**
 * The "openlink" bridge message: params.url, opened in the browser when params.openInBrowser.
 */
public class OpenLinkModel {
    public String action;
    public OpenLinkParams params;

    public static class OpenLinkParams {
        public String url;
        public boolean openInBrowser;
    }
}
