package i.n.a.j.s.weibo;

/**
 * Code values come from WeiboShareResults: 1 success, 2 failure, 0 cancel.
 */
public class ShareResult {

    public String message;
    public int code;

    public ShareResult(int code) {
        this.code = code;
    }
}
