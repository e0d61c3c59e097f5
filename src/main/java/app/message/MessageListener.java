package app.message;

/**
 * <p>消息监听器</p>
 */
@Deprecated
public interface MessageListener {
    /**
     * 处理注册监听的消息
     */
    public void handleMessage(int what, int arg1, int arg2, Object message);
}
