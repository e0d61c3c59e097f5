package backup.http;

public interface BackupChannel {
    /**
     * @param url 请求地址
     * @param body request消息体
     * @return 响应内容
     */
    byte[] post(String url, byte[] body) throws Exception;
}
