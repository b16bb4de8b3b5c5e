package com.evdazo.f3.android.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密工具: 客户端参数接口中的开发者账号以 DES 加密传输.
 * <p>
 * 格式: DES/ECB/PKCS5Padding, 密钥取 key 的 UTF-8 字节(不足 8 字节补 0, 超出只取前 8 字节),
 * 密文为标准 Base64 编码, 明文为 UTF-8.
 */
public class SecurityUtil {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private SecurityUtil() {
    }

    private static SecretKey desKey(String key) throws Exception {
        byte[] raw = new byte[8];
        byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, raw.length));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(raw));
    }

    /**
     * DES 解密.
     *
     * @param cipherText Base64 编码的密文
     * @param key        密钥
     * @return 明文
     * @throws Exception 密文或密钥不正确
     */
    public static String desDecrypt(String cipherText, String key) throws Exception {
        byte[] data = Base64.getDecoder().decode(cipherText.trim());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, desKey(key));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    /**
     * DES 加密, 与 {@link #desDecrypt(String, String)} 对应.
     *
     * @param plainText 明文
     * @param key       密钥
     * @return Base64 编码的密文
     * @throws Exception 加密失败
     */
    public static String desEncrypt(String plainText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }
}
