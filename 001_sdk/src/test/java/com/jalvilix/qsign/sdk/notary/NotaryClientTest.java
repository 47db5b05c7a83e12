/*
 * Runs the Spring context's NotaryClient against a local HTTP server that checks each request's
 * signature and answers with an encrypted, signed JSON echo of what it received. The server is
 * created in the static property-source hook, before the context starts, and it supplies the
 * client's qsign.notary URL, apiid and keys. Most tests pass the answer through open, so every
 * assertion covers a full signed and encrypted round trip.
 */
package com.jalvilix.qsign.sdk.notary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import notaryplatform.NotaryPlatform;

/** NotaryApplication's context against the notary platform's stand-in. */
@SpringBootTest
class NotaryClientTest {
    /**
     * A non-ASCII name and a number: comparing the echoed request with this object checks the
     * UTF-8 round trip and that the number keeps its type.
     */
    private static final JSONObject PARAMS = new JSONObject().fluentPut("name", "张三").fluentPut("amount", 42);

    private static NotaryPlatform platform;

    @DynamicPropertySource
    static void notarySettings(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the operating system pick a free port, and baseUrl then carries the one
        // chosen.
        platform = new NotaryPlatform(0);
        registry.add("qsign.notary.base-url", () -> platform.baseUrl);
        registry.add("qsign.notary.apiid", () -> platform.apiid);
        registry.add("qsign.notary.client-private-key", () -> platform.clientPrivateKey);
        registry.add("qsign.notary.notary-public-key", () -> platform.platformPublicKey);
    }

    @Autowired
    private NotaryClient client;

    @TempDir
    private Path dir;

    /** Verifies the platform's answer with the client and returns what it decrypts to. */
    private JSONObject open(String answer) throws Exception {
        JSONObject reply = JSONObject.parseObject(answer);
        // Verification comes first, so a reply whose signature fails stops the test before its
        // content is decrypted.
        assertTrue(client.verify(reply.getString("key"), reply.getString("signed"), reply.getString("content")));
        return JSONObject.parseObject(client.decrypt(reply.getString("key"), reply.getString("content")));
    }

    @Test
    void postSendsTheParamsToThePath() throws Exception {
        JSONObject reply = open(client.post("/orders", PARAMS));
        assertEquals("/orders", reply.get("path"));
        assertEquals(PARAMS, reply.get("request"));
    }

    @Test
    void postAndJsonPostWithAConfigObjectPutASlashBeforeThePath() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put("baseUrl", platform.baseUrl);
        config.put("apiid", platform.apiid);
        config.put("clientPrivateKey", platform.clientPrivateKey);
        config.put("notaryPublicKey", platform.platformPublicKey);
        // The path is given without a leading slash, and the echoed path shows that the client
        // adds it.
        assertEquals("/orders", open(client.post(config, "orders", PARAMS)).get("path"));
        JSONObject reply = open(client.jsonPost(config, "orders", PARAMS));
        assertEquals("/orders", reply.get("path"));
        assertEquals(PARAMS, reply.get("request"));
    }

    @Test
    void jsonPostSendsTheParamsAsAJsonBody() throws Exception {
        assertEquals(PARAMS, open(client.jsonPost("/orders", PARAMS)).get("request"));
    }

    @Test
    void multipartPostSendsExtraFieldsAndFiles() throws Exception {
        Path file = Files.write(dir.resolve("contract.pdf"), new byte[1234]);
        JSONObject reply = open(client.multipartPost("/upload", PARAMS, "note", "first copy", "file", file.toFile()));
        assertEquals(PARAMS, reply.get("request"));
        assertEquals("first copy", reply.getJSONObject("fields").get("note"));
        JSONObject sent = reply.getJSONArray("files").getJSONObject(0);
        assertEquals("contract.pdf", sent.get("name"));
        assertEquals(1234, sent.get("size"));
    }

    @Test
    void downloadSavesTheResponseBodyAlone() throws Exception {
        Path file = dir.resolve("reply.json");
        client.download("/files", file.toString(), PARAMS);
        String saved = Files.readString(file);
        // The file must start with the JSON object, so nothing but the response body was written.
        assertTrue(saved.startsWith("{\""), saved);
        assertEquals("/files", open(saved).get("path"));
    }

    @Test
    void aDownloadThatCannotReachThePlatformThrowsAndLeavesNoFile() throws Exception {
        // Binding port 0 and closing the socket at once yields a port nothing listens on, so the
        // connection is refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        NotaryClient offline = new NotaryClient("http://127.0.0.1:" + port, platform.apiid, platform.clientPrivateKey, platform.platformPublicKey);
        Path file = dir.resolve("reply.json");
        assertThrows(IllegalStateException.class, () -> offline.download("/files", file.toString(), PARAMS));
        assertFalse(Files.exists(file));
    }

    @Test
    void formPostBuildsAnAutoSubmittingFormOfTheEncryptedRequest() {
        // The & and quotes in the path check that the action attribute is HTML-escaped, as the
        // expected prefix shows.
        String html = client.formPost("/sign?a=1&b=\"2\"", PARAMS);
        assertTrue(html.startsWith("<form id=\"form\" action=\"" + platform.baseUrl + "/sign?a=1&amp;b=&quot;2&quot;\""), html);
        assertTrue(html.endsWith("</form><script>document.getElementById(\"form\").submit();</script>"), html);
        Map<String, String> fields = new HashMap<>();
        Matcher input = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(html);
        while (input.find()) {
            fields.put(input.group(1), input.group(2));
        }
        assertEquals(platform.apiid, fields.get("apiid"));
        // The request is signed with the client's private key and encrypted for the platform, so
        // the client public key verifies it and the platform private key opens it.
        assertTrue(NotaryUtil.verify(fields.get("key"), fields.get("signed"), fields.get("content"), platform.clientPublicKey));
        assertEquals(PARAMS, JSONObject.parseObject(NotaryUtil.decrypt(fields.get("key"), fields.get("content"), platform.platformPrivateKey)));
    }

    @Test
    void anUnknownClientKeyIsRefusedAndAChangedReplyFailsVerification() throws Exception {
        NotaryClient stranger = new NotaryClient(platform.baseUrl, platform.apiid, NotaryPlatform.keyPair()[1], platform.platformPublicKey);
        // The platform does not know this fresh private key and answers 403 with plain text, which
        // post returns as its result instead of throwing.
        assertEquals("signature rejected", stranger.post("/orders", PARAMS));

        JSONObject reply = JSONObject.parseObject(client.post("/orders", PARAMS));
        // Replaces the content with other ciphertext while keeping the original key and signature,
        // so verify must fail.
        String changed = AES_CBCUtils.encrypt("0123456789abcdef", "{}".getBytes(StandardCharsets.UTF_8));
        assertFalse(client.verify(reply.getString("key"), reply.getString("signed"), changed));
    }
}
