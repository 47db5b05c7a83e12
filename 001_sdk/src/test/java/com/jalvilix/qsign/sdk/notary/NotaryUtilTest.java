/*
 * Checks the notary helpers and the AES password rule with fresh RSA key pairs.
 */
package com.jalvilix.qsign.sdk.notary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import notaryplatform.NotaryPlatform;

class NotaryUtilTest {

    @Test
    void encryptedRequestVerifiesAndDecryptsOnlyWithTheRightKeys() throws Exception {
        String[] notary = NotaryPlatform.keyPair();
        String[] client = NotaryPlatform.keyPair();
        String source = "{\"name\":\"张三\",\"amount\":42}";

        // The notary's public key encrypts and the client's private key signs, so the client's
        // public key and the notary's private key undo them.
        EncryptedResult result = NotaryUtil.encrypt(source, "app-1", notary[0], client[1]);

        assertEquals("app-1", result.getApiid());
        assertTrue(NotaryUtil.verify(result.getKey(), result.getSigned(), result.getContent(), client[0]));
        assertEquals(source, NotaryUtil.decrypt(result.getKey(), result.getContent(), notary[1]));
        String changed = AES_CBCUtils.encrypt("0123456789abcdef", "{}".getBytes(StandardCharsets.UTF_8));
        assertFalse(NotaryUtil.verify(result.getKey(), result.getSigned(), changed, client[0]));
        // Decrypting with a key that does not match gives null rather than an exception.
        assertNull(NotaryUtil.decrypt(result.getKey(), result.getContent(), client[1]));
    }

    @Test
    void aesPasswordIsCutOrZeroPaddedToSixteenBytes() throws Exception {
        // Only the first 16 bytes of a longer password are used.
        String sealed = AES_CBCUtils.encrypt("0123456789abcdefEXTRA", "text".getBytes(StandardCharsets.UTF_8));
        assertEquals("text", AES_CBCUtils.decrypt("0123456789abcdef", sealed));

        sealed = AES_CBCUtils.encrypt("short", "text".getBytes(StandardCharsets.UTF_8));
        // A shorter password is padded with zero bytes, so "short" plus eleven NULs opens it.
        assertEquals("text", AES_CBCUtils.decrypt("short\0\0\0\0\0\0\0\0\0\0\0", sealed));
    }
}
