package app.web.event;

/**
 * Whether Alipay is installed: code 1 yes, 0 no.
 */
public class AlipayInstalledEvent {
    public final int code;

    public AlipayInstalledEvent(int code) {
        this.code = code;
    }
}
