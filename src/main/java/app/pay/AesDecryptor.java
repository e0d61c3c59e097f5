/*
 * Turns a Base64 string into text by AES-CBC decryption with PKCS5 padding, using a fixed key and
 * IV, then reads the bytes as UTF-8. Each call builds its own Cipher, so the shared INSTANCE holds
 * no state between calls.
 */
package app.pay;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Decrypts Base64-encoded AES/CBC data.
 */
public final class AesDecryptor {
    public static final AesDecryptor INSTANCE = new AesDecryptor();

    public final String decrypt(String data) throws InvalidAlgorithmParameterException
        , InvalidKeyException, NoSuchAlgorithmException, BadPaddingException
        , IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        Charset charset = Charset.forName("ASCII");
        Intrinsics.checkExpressionValueIsNotNull(charset, "Charset.forName(\"ASCII\")");
        // Sixteen ASCII characters give a 16-byte key, so the cipher runs as AES-128.
        byte[] keyBytes = "PLACEHOLDER_KEY0".getBytes(charset);
        Intrinsics.checkExpressionValueIsNotNull(keyBytes, "(this as java.lang.String).getBytes(charset)");
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        // The IV has to be exactly one 16-byte AES block, or init throws
        // InvalidAlgorithmParameterException.
        byte[] ivBytes = "PLACEHOLDER_IV00".getBytes(Charsets.UTF_8);
        Intrinsics.checkExpressionValueIsNotNull(ivBytes, "(this as java.lang.String).getBytes(charset)");
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, skeySpec, iv);
        // Flag 0 is Base64.DEFAULT; text that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        byte[] decode = Base64.decode(data, 0);
        // Ciphertext whose length is not a multiple of 16 throws IllegalBlockSizeException, and
        // bad padding after decryption throws BadPaddingException.
        byte[] decrypted = cipher.doFinal(decode);
        Intrinsics.checkExpressionValueIsNotNull(decrypted, "decrypted");
        Charset charset2 = Charset.forName("UTF-8");
        Intrinsics.checkExpressionValueIsNotNull(charset2, "Charset.forName(\"UTF-8\")");
        return new String(decrypted, charset2);
    }
}
