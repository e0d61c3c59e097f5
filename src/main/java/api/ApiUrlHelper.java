package api;

import app.serviceinfo.HostConfig;

/**
 * general Url builder.
 */
public class ApiUrlHelper {

    /**
     * build an url
     * @param path path with or without a leading "/"
     * @return the full url
     */
    public static String buildApiUrl(String path) {
        String url;
        String realPath = path;

        // Adds the leading slash when absent, so "user/info" becomes "/user/info". A null path
        // throws.
        if (!path.startsWith("/")) {
            realPath = "/" + path;
        }

        url = HostConfig.getInstance().getAppHost() + realPath;

        String message = "get url from ApiUrlHelper url:" + url;
        return url;
    }

}
