package com.welvodor.breader.commonlib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of texts the server sends encrypted (such as an ad's copy text): Base64 cipher
 * text, AES/ECB/PKCS5Padding, with the first 16 UTF-8 bytes of the app's sign key as the key.
 */
public class AESEncry {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Decrypts the Base64 text with the given key. Returns "" when the text cannot be decrypted,
     * so callers that skip empty texts do nothing with it.
     */
    public static String decryptAES(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A 128-bit key: the key's UTF-8 bytes cut (or zero-padded) to 16 bytes. */
    private static SecretKeySpec keySpec(String key) {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(keyBytes, "AES");
    }
}
