/*
 * Stand-in for the notary platform, which can't be had here. It does the platform's side of the
 * protocol with the SDK's own NotaryUtil: it checks the client's signature, decrypts the request
 * with the platform's private key, and answers with a JSON of what it received (path, request,
 * extra form fields, uploaded files), encrypted for the client and signed by the platform.
 * Start: java -cp "$CP" stubs/notaryplatform/NotaryPlatform.java PORT  (see README.md)
 */
package notaryplatform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvilix.qsign.sdk.notary.NotaryUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jodd.http.HttpUtil;
import jodd.upload.FileUpload;
import jodd.upload.MultipartStreamParser;

import org.apache.commons.codec.binary.Base64;

public class NotaryPlatform {
    public final String apiid = "client-1";
    public final String platformPublicKey;
    public final String platformPrivateKey;
    public final String clientPublicKey;
    public final String clientPrivateKey;
    public final String baseUrl;

    public NotaryPlatform(int port) throws Exception {
        String[] platform = keyPair();
        String[] client = keyPair();
        platformPublicKey = platform[0];
        platformPrivateKey = platform[1];
        clientPublicKey = client[0];
        clientPrivateKey = client[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** @return a new RSA key pair as Base64: X.509 public key, PKCS#8 private key */
    public static String[] keyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        return new String[] {Base64.encodeBase64String(pair.getPublic().getEncoded()),
                Base64.encodeBase64String(pair.getPrivate().getEncoded())};
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        JSONArray files = new JSONArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type.startsWith("multipart/form-data")) {
            MultipartStreamParser parser = new MultipartStreamParser();
            parser.parseRequestStream(new ByteArrayInputStream(body), "UTF-8");
            parser.getParameterNames().forEach(name -> fields.put(name, parser.getParameter(name)));
            for (String name : parser.getFileParameterNames()) {
                FileUpload file = parser.getFile(name);
                files.add(new JSONObject(true).fluentPut("field", name)
                        .fluentPut("name", file.getHeader().getFileName()).fluentPut("size", file.getSize()));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            HttpUtil.parseQuery(new String(body, StandardCharsets.UTF_8), true).forEach(entry -> fields.put(entry.getKey(), entry.getValue()));
        } else {
            JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)).forEach((name, value) -> fields.put(name, String.valueOf(value)));
        }
        String apiid = fields.remove("apiid");
        String key = fields.remove("key");
        String signed = fields.remove("signed");
        String content = fields.remove("content");
        int status = 403;
        String answer;
        if (!this.apiid.equals(apiid)) {
            answer = "unknown apiid";
        } else if (!NotaryUtil.verify(key, signed, content, clientPublicKey)) {
            answer = "signature rejected";
        } else {
            JSONObject reply = new JSONObject(true)
                    .fluentPut("path", exchange.getRequestURI().getPath())
                    .fluentPut("request", JSONObject.parse(NotaryUtil.decrypt(key, content, platformPrivateKey)))
                    .fluentPut("fields", fields)
                    .fluentPut("files", files);
            answer = NotaryUtil.encrypt(reply.toJSONString(), apiid, clientPublicKey, platformPrivateKey).toJSONString();
            status = 200;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Starts on the port given and prints the settings a client needs. */
    public static void main(String[] args) throws Exception {
        NotaryPlatform platform = new NotaryPlatform(Integer.parseInt(args[0]));
        System.out.println("qsign.notary.base-url=" + platform.baseUrl);
        System.out.println("qsign.notary.apiid=" + platform.apiid);
        System.out.println("qsign.notary.client-private-key=" + platform.clientPrivateKey);
        System.out.println("qsign.notary.notary-public-key=" + platform.platformPublicKey);
    }
}
