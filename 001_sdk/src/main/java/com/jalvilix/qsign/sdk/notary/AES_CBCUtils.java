/*
 * Wraps AES in CBC mode with PKCS5 padding. A text password becomes a 16-byte key, initCipher
 * builds a cipher with one IV shared by every call, and encrypt and decrypt convert between raw
 * bytes and Base64 text. Decryption works only with the same password used to encrypt.
 */
package com.jalvilix.qsign.sdk.notary;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES_CBCUtils {

    private static String defaultencoding = "UTF-8";

    /**
     * The IV bytes come from a fixed 16-character string in the platform default charset, and both
     * directions reuse them.
     */
    private static byte[] ips = "0000000000000000".getBytes();

    private static IvParameterSpec iv = new IvParameterSpec(ips);

    /**
     * 获取密码
     *
     * @param strKey 密码，取前16字节，不足补0
     * @return AES密钥
     * @throws Exception
     */
    private static SecretKey getKey(String strKey) throws Exception {
        // Only the first 16 UTF-8 bytes count. A 20-byte password loses bytes 16 to 19, so two
        // passwords sharing their first 16 bytes give the same key. A 3-byte password fills slots
        // 0 to 2 and leaves 13 zero bytes.
        byte[] keyBytes = strKey.getBytes(defaultencoding);
        byte[] paddedKey = new byte[16];
        for (int i = 0; i < keyBytes.length && i < paddedKey.length; i++) {
            paddedKey[i] = keyBytes[i];
        }
        // A fixed 16-byte length always yields an AES-128 key.
        return new SecretKeySpec(paddedKey, "AES");
    }

    /**
     * 初始化密码
     *
     * @param password
     * @param opmode 加密或者解密模式
     * @return
     * @throws Exception
     */
    public static Cipher initCipher(String password, int opmode)
            throws Exception {
        //获取密码
        SecretKey skeySpec = getKey(password);
        //生成密码
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        //初始化密码，设置模式是加密或者解密
        cipher.init(opmode, skeySpec, iv);
        return cipher;
    }

    /**
     * 加密
     *
     * @param encryptPswd
     * @param content
     * @return
     * @throws Exception
     */
    public static String encrypt(String encryptPswd, byte[] content)
            throws Exception {
        // A new cipher is built on each call, so calls share no cipher state.
        Cipher cipher = initCipher(encryptPswd, Cipher.ENCRYPT_MODE);
        byte[] encrypted = cipher.doFinal(content);
        return org.apache.commons.codec.binary.Base64
                .encodeBase64String(encrypted);
    }

    /**
     * The caller must have initialised the cipher through initCipher in ENCRYPT_MODE. doFinal
     * resets it to that state, so one cipher can encrypt several contents in turn.
     */
    public static String encrypt(Cipher cipher, byte[] content)
            throws Exception {
        byte[] encrypted = cipher.doFinal(content);
        return org.apache.commons.codec.binary.Base64
                .encodeBase64String(encrypted);
    }

    /**
     * 解密
     *
     * @param decryPswd
     * @param strIn
     * @return
     * @throws Exception
     */
    public static String decrypt(String decryPswd, String strIn)
            throws Exception {
        Cipher cipher = initCipher(decryPswd, Cipher.DECRYPT_MODE);
        // The input is Base64-decoded before decrypting. A wrong password usually surfaces as a
        // padding exception from doFinal, which propagates to the caller.
        byte[] encrypted = org.apache.commons.codec.binary.Base64
                .decodeBase64(strIn);
        byte[] original = cipher.doFinal(encrypted);
        // The plaintext is read back as UTF-8, so this suits only content that was UTF-8 text.
        return new String(original, defaultencoding);
    }

}
