package app.web.bridge.model;

/**
 * The "zmcertification" bridge message: data.url is the certification page.
 */
public class ZmCertificationModel {
    public String action;
    public ZmCertificationData data;

    public static class ZmCertificationData {
        public String url;
    }
}
