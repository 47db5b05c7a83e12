/*
 * Each public method rebuilds its key from the string through one of the two private helpers and
 * then runs a single JCA Signature or Cipher operation. Nothing is kept between calls, so they may
 * come in any order. Text becomes bytes as UTF-8 on both sides, which lets sign and verify, or
 * encrypt and decrypt, agree on the same string.
 */
package com.jalvilix.qsign.sdk.notary;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA with keys given as Base64 strings: X.509 public keys, PKCS#8 private keys.
 * Ciphertext and signatures are Base64 too.
 */
public class RSAUtil {

    /**
     * PKCS#1 v1.5 padding holds a single block. With a 2048-bit key the UTF-8 plain text may be at
     * most 256 - 11 = 245 bytes, and longer input makes doFinal throw.
     */
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * A new KeyFactory is fetched on each call, and a key string that does not decode to a valid
     * spec fails with an InvalidKeySpecException, which is a GeneralSecurityException.
     */
    private static PublicKey publicKey(String publicKey) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
    }

    private static PrivateKey privateKey(String privateKey) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
    }

    /**
     * 签名
     *
     * @param data 待签名的内容
     * @param privateKey 自己的私钥
     * @return Base64签名
     */
    public static String sign(String data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey(privateKey));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBase64String(signature.sign());
    }

    /**
     * 验签
     *
     * @param data 签名的内容
     * @param publicKey 对方公钥
     * @param sign Base64签名
     * @return 签名是否有效；密钥或签名无法读取时为false
     */
    public static boolean verify(String data, String publicKey, String sign) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey(publicKey));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decodeBase64(sign));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKey));
        return Base64.encodeBase64String(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey(privateKey));
        // With a private key that does not match the encrypting public key, doFinal fails on the
        // padding and the exception goes to the caller.
        return new String(cipher.doFinal(Base64.decodeBase64(data)), StandardCharsets.UTF_8);
    }
}
