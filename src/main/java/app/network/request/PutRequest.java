package app.network.request;

/**
 * PUT of a body to url.
 */
public class PutRequest extends BodyRequest {
    public PutRequest(String url) {
        super("PUT", url);
    }
}
