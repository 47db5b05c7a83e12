/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest.
 */
package com.jalvilix.qsign.sdk.notary;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {

    /**
     * @param source 原文
     * @return 原文UTF-8字节的MD5，十六进制
     */
    public static String sign(String source) {
        return DigestUtils.md5Hex(source);
    }
}
