/*
 * Hashes a password into a fixed 64-character hex string, so equal inputs always give equal
 * strings.
 */
package com.fenrazo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 支付密码加密：UTF-8 文本的 SHA-256 摘要（小写十六进制），服务器存同样的摘要比对
 */
public class PasswordEncryptor {

    public static String encrypt(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff maps the signed byte to 0–255, so each byte gives exactly two
            // digits, e.g. -1 → 255 → "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
