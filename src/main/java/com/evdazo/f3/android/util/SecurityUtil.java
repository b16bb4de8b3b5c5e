/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, and carries the ciphertext
 * as Base64 text. Both directions derive the key from a string in the same way, so text encrypted
 * with a key string decrypts with that same key string.
 */
package com.evdazo.f3.android.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SecurityUtil {
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private SecurityUtil() {
    }

    private static SecretKey desKey(String key) throws Exception {
        byte[] raw = new byte[8];
        byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        // The key's UTF-8 bytes fill the 8-byte DES key: a longer key is cut to its first 8 bytes,
        // and a shorter one leaves the remaining bytes zero.
        System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, raw.length));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(raw));
    }

    public static String desDecrypt(String cipherText, String key) throws Exception {
        // Surrounding whitespace is trimmed before Base64 decoding. A null cipherText, invalid
        // Base64, or bad padding found by doFinal all throw.
        byte[] data = Base64.getDecoder().decode(cipherText.trim());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, desKey(key));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    public static String desEncrypt(String plainText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
        // The plain text is encoded as UTF-8, encrypted, then Base64-encoded; a null plainText
        // throws.
        return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }
}
