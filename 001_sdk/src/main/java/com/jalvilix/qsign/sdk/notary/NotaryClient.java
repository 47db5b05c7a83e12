/*
 * A Spring component that holds one notary connection's settings and forwards each call to
 * NotaryUtil. NotaryUtil serialises params to JSON, encrypts them with a fresh random AES key,
 * wraps that key with the notary public key and signs the result with the client private key.
 * Replies are checked and opened with the same key pair. The overloads that take a config object
 * read all four settings from that object instead of from the fields.
 */
package com.jalvilix.qsign.sdk.notary;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotaryClient {
    private String baseUrl;
    private String apiid;
    private String clientPrivateKey;
    private String notaryPublicKey;
    private static NotaryClient NotaryClient;

    /**
     * All four settings stay null here, so they must be set before any call; otherwise the URL
     * starts with "null".
     */
    public NotaryClient(){
    }

    /**
     * Spring uses this constructor and copies the bound settings once, so later changes to the
     * config bean don't reach this client.
     */
    @Autowired
    public NotaryClient(NotaryConfig config){
        this.baseUrl = config.getBaseUrl();
        this.apiid = config.getApiid();
        this.clientPrivateKey = config.getClientPrivateKey();
        this.notaryPublicKey = config.getNotaryPublicKey();
    }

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

    public NotaryClient(String baseUrl, String apiid, String clientPrivateKey, String notaryPublicKey) {
        this.baseUrl = baseUrl;
        this.apiid = apiid;
        this.clientPrivateKey = clientPrivateKey;
        this.notaryPublicKey = notaryPublicKey;
    }

    /**
     * The URL is baseUrl + url with no separator added: base "a" and url "/b" give "a/b". Returns
     * the reply body, or null if encryption or the request fails.
     */
    public String post(String url,  Object params) {
        return NotaryUtil.post(baseUrl + url, JSONObject.toJSONString(params), apiid, notaryPublicKey, clientPrivateKey);
    }

    /**
     *
     * @param config 配置对象，会被转换为NotaryConfig
     * @param url
     * @param params 参数对象
     * @return
     */
    public String post(Object config, String url, Object params){
        // Converting config through JSON lets any bean or map with matching property names serve
        // as settings. This overload inserts "/", so url should not start with one.
        NotaryConfig APPConfig = JSONObject.parseObject(JSONObject.toJSONString(config), NotaryConfig.class);
        return NotaryUtil.post(APPConfig.getBaseUrl() + "/" + url, JSONObject.toJSONString(params),
                APPConfig.getApiid(),APPConfig.getNotaryPublicKey(),APPConfig.getClientPrivateKey());
    }

    /**
     *
     * @param url
     * @param params  body传的对象
     * @param paramArray key:value可变参数
     * @return
     */
    public String multipartPost(String url,Object params,Object... paramArray){
        // paramArray is read as key, value pairs sent after the four encrypted fields. With an odd
        // count, the last key has no value; NotaryUtil catches the resulting exception and returns
        // null.
        return NotaryUtil.multipartPost(baseUrl + url, JSONObject.toJSONString(params), apiid, notaryPublicKey, clientPrivateKey, paramArray);
    }

    /**
     *
     * @param url
     * @param filePath 文件存放路径+文件名
     * @param params 对象
     */
    public void download(String url, String filePath, Object params) {
        // Writes the raw reply bytes to filePath, replacing any existing file. Unlike the other
        // calls, a failure is rethrown as IllegalStateException.
        NotaryUtil.download(baseUrl + url, filePath, JSONObject.toJSONString(params),
                apiid, notaryPublicKey, clientPrivateKey);
    }

    public String formPost(String url, Object params) {
        // Nothing is sent. The result is HTML with a hidden form of the encrypted fields and a
        // script that submits it from a browser.
        return NotaryUtil.formPost(baseUrl + url, JSONObject.toJSONString(params), apiid, notaryPublicKey, clientPrivateKey);
    }

    public boolean verify(String key, String signed, String content) throws Exception {
        // Passes only if the lowercase MD5 of content + key matches signed under the notary public
        // key.
        return NotaryUtil.verify(key, signed, content, notaryPublicKey);
    }

    public String decrypt(String key,String content) throws Exception{
        // Unwraps the AES key with the client private key, then decrypts content; returns null if
        // either step fails.
        return NotaryUtil.decrypt(key,content,clientPrivateKey);
    }

    /**
     * @param url
     * @param params 传的对象
     * @return
     */
    public String jsonPost(String url, Object params) {
        // Sends the EncryptedResult itself as the JSON request body instead of as form fields.
        return NotaryUtil.jsonPost(baseUrl + url, JSONObject.toJSONString(params),
                apiid, notaryPublicKey, clientPrivateKey);
    }

    /**
     * @param config 配置对象，会被转换为NotaryConfig
     * @param url
     * @param params body传的对象
     * @return
     */
    public String jsonPost(Object config, String url,Object params){
        NotaryConfig APPConfig = JSONObject.parseObject(JSONObject.toJSONString(config), NotaryConfig.class);
        return NotaryUtil.jsonPost(APPConfig.getBaseUrl() + "/" + url, JSONObject.toJSONString(params),
                APPConfig.getApiid(),APPConfig.getNotaryPublicKey(),APPConfig.getClientPrivateKey());
    }
}
