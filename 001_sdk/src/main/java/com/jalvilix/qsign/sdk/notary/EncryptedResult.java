/*
 * Holds the four values of one encrypted message: apiid, the RSA-wrapped AES key, the signature
 * and the Base64 AES ciphertext. It serialises them as a single JSON object.
 */
package com.jalvilix.qsign.sdk.notary;

import com.alibaba.fastjson.JSONObject;

public class EncryptedResult {
    private String apiid;
    private String key;
    private String signed;
    private String content;

    public String getApiid() {
        return apiid;
    }

    public void setApiid(String apiid) {
        this.apiid = apiid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSigned() {
        return signed;
    }

    public void setSigned(String signed) {
        this.signed = signed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The JSON keys match the form field names NotaryUtil posts, so JSON bodies and form bodies
     * carry the same names.
     */
    public String toJSONString(){
        JSONObject json=new JSONObject();
        json.put("apiid",this.apiid);
        json.put("key",this.key);
        json.put("signed",this.signed);
        json.put("content",this.content);
        return json.toString();
    }
}
