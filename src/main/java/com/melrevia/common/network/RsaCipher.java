/*
 * Encrypts and decrypts strings with one static RSA public key, given as Base64 X.509 text through
 * setPublicKeyString. Both directions use RSA with PKCS#1 padding from the BC provider and work
 * block by block, because one RSA operation takes only a limited number of bytes. The output
 * blocks are joined, and ciphertext travels as Base64. The parsed key is cached until a new key
 * string is set.
 */
package com.melrevia.common.network;

import android.text.TextUtils;

import com.melrevia.common.utils.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @desc： Rsa加解密
 */
class RsaCipher {
    /**
     * Cached parse of publicKeyString; setPublicKeyString clears it so getPublicKey rebuilds it on
     * next use.
     */
    private static Key publicKey;
    private static final String RSA = "RSA";
    private static final String UTF8 = "UTF-8";

    /**
     * RSA 每次加密的最大明文块长度
     * */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * RSA 每次解密的最大密文块长度
     * */
    private static final int MAX_DECRYPT_BLOCK = 128;

    private static String publicKeyString;

    static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, getPublicKey());

        final byte[] decodedBytes = Base64Codec.decode(cipherText);
        /* 分块解密 */
        byte[] decrypt;
        byte[] tmp;
        int inputLength = decodedBytes.length;
        int offset = 0;
        int i = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Example: 256 decoded bytes give two blocks of 128 at offsets 0 and 128; the last block
        // takes whatever remains.
        while (inputLength - offset > 0) {
            if (inputLength - offset > MAX_DECRYPT_BLOCK) {
                tmp = cipher.doFinal(decodedBytes, offset, MAX_DECRYPT_BLOCK);
            } else {
                tmp = cipher.doFinal(decodedBytes, offset, inputLength - offset);
            }
            bos.write(tmp, 0, tmp.length);
            // Offsets are block count times block size, so each pass starts right after the
            // previous block.
            offset = ++i * MAX_DECRYPT_BLOCK;
        }
        decrypt = bos.toByteArray();
        bos.close();

        return new String(decrypt, UTF8);
    }

    static String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());

        /* 分块加密 */
        byte[] encrypt;
        int i = 0;
        int offset = 0;
        final byte[] bytes = plainText.getBytes(UTF8);
        int inputLength = bytes.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] tmp;
        // Example: 300 bytes of UTF-8 give blocks of 117, 117 and 66 at offsets 0, 117 and 234,
        // each becoming one cipher block.
        while (inputLength - offset > 0) {
            if (inputLength - offset > MAX_ENCRYPT_BLOCK) {
                tmp = cipher.doFinal(bytes, offset, MAX_ENCRYPT_BLOCK);
            } else {
                tmp = cipher.doFinal(bytes, offset, inputLength - offset);
            }
            bos.write(tmp, 0, tmp.length);
            offset = ++i * MAX_ENCRYPT_BLOCK;
        }
        encrypt = bos.toByteArray();
        bos.close();
        /* 需要用base64 包在处理一下，才会变成字符串 */
        return new String(Base64Codec.encode(encrypt));
    }

    static void setPublicKeyString(String publicKeyString) {
        RsaCipher.publicKeyString = publicKeyString;
        RsaCipher.publicKey = null;
    }

    private static Key getPublicKey() throws Exception {
        if (publicKey == null) {
            byte[] keyBytes = Base64Codec.decode(getPublicKeyString());
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            publicKey = keyFactory.generatePublic(keySpec);
        }
        return publicKey;
    }

    /**
     * Never returns null; an unset or empty key gives an empty string, which encrypt in
     * BaseRequest treats as no key.
     */
    static String getPublicKeyString() {
        return TextUtils.isEmpty(RsaCipher.publicKeyString) ? "" : RsaCipher.publicKeyString;
    }
}
