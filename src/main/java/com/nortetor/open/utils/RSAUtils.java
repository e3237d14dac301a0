/*
 * loadPublicKey turns Base64 X.509 text into the PublicKey that encryptData takes.
 */
package com.nortetor.open.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as Base64 X.509 text.
 */
public class RSAUtils {

    private static final String RSA = "RSA";

    /**
     * Encrypts data with RSA/ECB/PKCS1Padding; null when it fails.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            // PKCS#1 v1.5 in one block: the data may be at most the key size in bytes minus 11
            // (245 for a 2048-bit key); longer data fails, and the method returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        // Throws if the decoded bytes are not an X.509 SubjectPublicKeyInfo RSA key.
        return keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
    }
}
