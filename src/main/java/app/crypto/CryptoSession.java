package app.crypto;

import com.wellara.conn.core.crypto.RsaKey;

/**
 * 加密会话
 */
public interface CryptoSession {
    /**
     * 加密消息体
     *
     * @param data 待加密的内容
     * @return 加密后的内容
     */
    byte[] encrypt(byte[] data);

    RsaKey getRsaKey();

    void setRsaKey(RsaKey rsaKey);
}
