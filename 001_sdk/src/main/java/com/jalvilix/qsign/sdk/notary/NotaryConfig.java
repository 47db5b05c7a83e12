/*
 * Holds the connection settings bound from properties under qsign.notary. The autowired
 * NotaryClient constructor copies them.
 */
package com.jalvilix.qsign.sdk.notary;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="qsign.notary")
public class NotaryConfig {
    /**
     * NotaryClient appends paths straight onto this value, so whether it ends in "/" decides the
     * joined URL.
     */
    private String baseUrl;
    private String apiid;
    /**
     * Signs outgoing requests and unwraps the AES key of replies.
     */
    private String clientPrivateKey;
    /**
     * Wraps each request's AES key and verifies reply signatures.
     */
    private String notaryPublicKey;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiid() {
        return apiid;
    }

    public void setApiid(String apiid) {
        this.apiid = apiid;
    }

    public String getClientPrivateKey() {
        return clientPrivateKey;
    }

    public void setClientPrivateKey(String clientPrivateKey) {
        this.clientPrivateKey = clientPrivateKey;
    }

    public String getNotaryPublicKey() {
        return notaryPublicKey;
    }

    public void setNotaryPublicKey(String notaryPublicKey) {
        this.notaryPublicKey = notaryPublicKey;
    }
}
