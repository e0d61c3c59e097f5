package i.n.a.j.s.weibo;

/**
 * Code values come from WeiboShareResults: 0 success, 1 cancel, 2 failure.
 */
public class ShareResult {

    public String message;
    public int code;

    public ShareResult(int code) {
        this.code = code;
    }
}
