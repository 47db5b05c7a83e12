/*
 * Starts NotaryApplication's context with the command-line arguments, so the qsign.notary settings
 * can be given as --name=value options.
 */
import com.alibaba.fastjson.JSONObject;
import com.jalvilix.qsign.sdk.NotaryApplication;
import com.jalvilix.qsign.sdk.notary.NotaryClient;

import org.springframework.boot.SpringApplication;

/** Posts a request through NotaryApplication's NotaryClient, then verifies, decrypts and prints the reply. */
public class NotaryExample {
    public static void main(String[] args) throws Exception {
        NotaryClient client = SpringApplication.run(NotaryApplication.class, args).getBean(NotaryClient.class);
        JSONObject params = new JSONObject().fluentPut("name", "Alice").fluentPut("document", "contract-7").fluentPut("pages", 3);
        JSONObject reply = JSONObject.parseObject(client.post("/notarize", params));
        // The reply's signature is checked before decryption; a failed check stops the program
        // with the whole reply in the message.
        if (!client.verify(reply.getString("key"), reply.getString("signed"), reply.getString("content"))) {
            throw new IllegalStateException("the reply's signature does not verify: " + reply);
        }
        System.out.println(client.decrypt(reply.getString("key"), reply.getString("content")));
    }
}
