/*
 * Holds the server's RSA public key with its numeric id, parsed from JSON by fromJson. It encrypts
 * byte arrays with that key using PKCS#1 v1.5 padding. Any parse or cipher failure is rethrown as
 * an unchecked exception that wraps the cause.
 */
package com.wellara.conn.core.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * The server's RSA public key and the id the handshake names it by. JSON form:
 * {"id": 1, "key": "base64 of the X.509 encoded key"}.
 */
public final class RsaKey {
    public final int publicId;
    public final PublicKey publicKey;

    public RsaKey(int publicId, PublicKey publicKey) {
        this.publicId = publicId;
        this.publicKey = publicKey;
    }

    public static RsaKey fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The key text is Base64 of the DER bytes; a missing field, bad Base64 or a non-RSA
            // key all end in the catch below.
            byte[] encoded = Base64.decode(object.getString("key"), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            return new RsaKey(object.getInt("id"), key);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad rsa key: " + json, e);
        }
    }

    public byte[] encrypt(byte[] data) {
        try {
            // A new Cipher is made on each call, so no cipher state is shared between calls. Data
            // longer than one key block minus the padding makes doFinal throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("rsa encrypt failed", e);
        }
    }
}
