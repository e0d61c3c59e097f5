// Stand-in for the JPush SDK's CustomMessage (not served): a passthrough message's text.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
