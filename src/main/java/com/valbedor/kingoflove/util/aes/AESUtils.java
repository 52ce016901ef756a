/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and a built-in key, returning Base64
 * text.
 */
package com.valbedor.kingoflove.util.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a fixed 16-byte key; the result is Base64 without line breaks.
 */
public class AESUtils {

    public static final String KEY = "kOl7vE2fOoD9pAy4";

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The UTF-8 bytes of KEY form the key, so its byte length sets the AES key size.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher failure becomes an unchecked exception, so callers need no try block but
            // never get a null fallback.
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
