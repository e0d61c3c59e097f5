package app.chat.callback;

/**
 * 红包详情显示接口
 */
public interface RedPackageDetailProvider {
    /**
     * 显示红包详情信息
     * @param msgId 消息id
     */
    void showRedPackageDetail(long msgId);
}
