/*
 * Implements RC4: keySchedule permutes a 256-entry box from the key, then crypt walks that box to
 * produce a keystream that it XORs over the data. Because XOR undoes itself, the same call with
 * the same key both encrypts and decrypts.
 */
package app.crypto;

/**
 * 对称加密算法RC4, 流式加密，密钥由外部传入
 */
public class Rc4Cipher {

    /**
     * @param data 待加解密的字节数组
     * @param key  密钥
     * @return 加解密后的字节数组
     */
    public static byte[] crypt(byte[] data, String key) {
        int i = 0;
        int j = 0;
        int t;
        byte k;
        // init sbox
        byte[] sbox = keySchedule(key);

        // gene byte sequence
        byte[] resultBuff = new byte[data.length];
        // Each call builds a fresh box, so the output depends only on the data and the key. Empty
        // data returns an empty array without touching the box, but an empty key makes keySchedule
        // return null and the first byte throws.
        for (int m = 0; m < data.length; m++) {
            i += 1;
            i = i & 0xFF;

            j = ((sbox[i] & 0xFF) + j) & 0xFF;

            byte temp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = temp;

            t = ((sbox[i] & 0xFF) + (sbox[j] & 0xFF)) & 0xFF;
            k = sbox[t];


            resultBuff[m] = (byte) (data[m] ^ k);
        }
        return resultBuff;
    }

    /**
     * 用密钥打乱整个sbox
     *
     * @param key 初始密钥，按默认字符集转为字节
     * @return 打乱后的sbox，密钥为空时返回null
     */
    public static byte[] keySchedule(String key) {
        // init sbox
        byte[] sbox = new byte[256];
        for (int i = 0; i < 256; i++) {
            sbox[i] = (byte) i;
        }

        byte[] keyBytes = key.getBytes();

        int keyLength = keyBytes.length;
        if (keyLength == 0) {
            return null;
        }

        int j = 0;
        int k = 0;
        for (int i = 0; i < 256; i++) {
            byte temp;
            j = ((keyBytes[k] & 0xFF) + (sbox[i] & 0xFF) + j) & 0xFF;

            temp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = temp;

            k++;
            k %= keyLength;
        }
        return sbox;
    }
}
