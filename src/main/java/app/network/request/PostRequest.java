package app.network.request;

/**
 * POST of a body to url.
 */
public class PostRequest extends BodyRequest {
    public PostRequest(String url) {
        super("POST", url);
    }
}
