package com.jalvilix.qsign.sdk.notary;

import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Map;

import jodd.http.HttpRequest;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds the signed, encrypted envelope and sends it. Every call draws a fresh random AES key, so
 * the same source gives different content and key each time.
 */
public class NotaryUtil {
    private static Log log = LogFactory.getLog(NotaryUtil.class);
    private static final String charsetName = "UTF-8";

    /**
     * 验签
     *
     * @param key               加密密钥
     * @param signed            签名
     * @param content           加密后的内容
     * @param oppositePublicKey 对方公钥
     * @return 验签是否通过
     */
    public static boolean verify(String key, String signed, String content,String oppositePublicKey) {
        // The digest covers content then key, the same order encrypt joins them before signing.
        // The MD5 hex is lowercased on both sides.
        return RSAUtil.verify(MD5Utils.sign(content + key).toLowerCase(), oppositePublicKey, signed);
    }

    /**
     * 加密
     * @param source 未加密的参数
     * @param apiid 商户的apiid
     * @param oppositePublicKey 对方的公钥
     * @param myPrivateKey 自己的私钥
     * @return 加密后的内容
     */
    public static EncryptedResult encrypt(String source,String apiid,String oppositePublicKey,String myPrivateKey){
        log.debug("加密前的内容:" +source);
        EncryptedResult result = null;
        try{
            // 16 alphanumeric characters are exactly 16 UTF-8 bytes, so AES_CBCUtils uses the
            // whole string as the key with no padding.
            String aeskey = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
            String content = AES_CBCUtils.encrypt(aeskey, source.getBytes(charsetName));
            String encryptedkey = RSAUtil.encryptByPublicKey(aeskey,oppositePublicKey);
            // Content must come before key here, because verify concatenates in the same order;
            // swapping them breaks signature checks.
            String data = content + encryptedkey;
            // The RSA signature covers the lowercase MD5 hex of data, not data itself.
            String signed = RSAUtil.sign(MD5Utils.sign(data).toLowerCase(), myPrivateKey);
            result = new EncryptedResult();
            result.setApiid(apiid);
            result.setKey(encryptedkey);
            result.setSigned(signed);
            result.setContent(content);
        }catch (Exception e){
            e.printStackTrace();
        }
        log.debug("加密后的内容:" +JSONObject.toJSONString(result));
        return result;
    }

    /**
     * 解密
     * @param key
     * @param content
     * @param myPrivateKey 自己的私钥
     * @return 解密后的内容 json串
     */
    public static String decrypt(String key,String content,String myPrivateKey){
        log.debug("解密前的内容:" +content);
        log.debug("key:" + key);
        String decryptContent = null;
        try{
            String decryptedKey = RSAUtil.decryptByPrivateKey(key, myPrivateKey);
            decryptContent = AES_CBCUtils.decrypt(decryptedKey, content);
        }catch (Exception e){
            e.printStackTrace();
        }
        log.debug("解密后的内容:" +decryptContent);
        return decryptContent;
    }

    /**
     * 传map的post
     * @param url
     * @param params map
     * @param apiid 商户的apiid
     * @param oppositePublicKey 对方的公钥
     * @param myPrivateKey 自己的私钥
     * @return
     */
    public static String post(String url,Map<String,Object> params,String apiid, String oppositePublicKey, String myPrivateKey){
        return post(url, JSONObject.toJSONString(params),apiid,oppositePublicKey,myPrivateKey);
    }

    /**
     * 传对象或json串的post
     * @param url
     * @param source 为json串
     * @param apiid 商户的apiid
     * @param oppositePublicKey 对方的公钥
     * @param myPrivateKey 自己的私钥
     * @return
     */
    public static String post(String url,String source,String apiid, String oppositePublicKey, String myPrivateKey) {
        try {
            EncryptedResult result = encrypt(source,apiid,oppositePublicKey,myPrivateKey);
            HttpRequest request = HttpRequest.post(url)
                    .form("apiid", result.getApiid(), "key", result.getKey(), "signed", result.getSigned(), "content", result.getContent());
            return request.send().bodyText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 可以传文件的form表单
     * @param url 接口地址
     * @param source 加密前的内容,为json串
     * @param apiid 商户的apiid
     * @param oppositePublicKey 公证平台的公钥
     * @param myPrivateKey 自己的私钥
     * @param paramArray key:value可变参数
     * @return 公证平台响应的内容
     */
    public static String multipartPost(String url, String source, String apiid, String oppositePublicKey, String myPrivateKey, Object... paramArray) {
        try {
            EncryptedResult result = encrypt(source, apiid, oppositePublicKey, myPrivateKey);
            HttpRequest request = HttpRequest.post(url)
                    .form("apiid", result.getApiid(), "key", result.getKey(), "signed", result.getSigned(), "content", result.getContent());
            // Even indexes are names and the following element is the value. For example, ("file",
            // f, "type", "pdf") adds file=f and type=pdf.
            if(paramArray.length > 0){
                for (int i = 0; i < paramArray.length; i++) {
                    if(i%2 == 0){
                        request = request.form(paramArray[i].toString(),paramArray[i + 1]);
                    }
                }
            }
            return request.send().bodyText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @param url
     * @param filePath 文件存放路径+文件名
     * @param params 参数
     */
    public static void download(String url,String filePath,Map<String,Object> params,String apiid, String oppositePublicKey, String myPrivateKey) {
        download(url,filePath, JSONObject.toJSONString(params),apiid,oppositePublicKey,myPrivateKey);
    }

    /**
     *
     * @param url
     * @param filePath 文件存放路径+文件名
     * @param source 加密前的内容,为json串
     * @throws IllegalStateException 请求或保存文件失败
     */
    public static void download(String url,String filePath,String source,String apiid, String oppositePublicKey, String myPrivateKey) {
        // Unlike the other senders, failures here are thrown as IllegalStateException naming
        // filePath, rather than returned as null.
        try {
            EncryptedResult result = encrypt(source, apiid, oppositePublicKey, myPrivateKey);
            byte[] body = HttpRequest.post(url)
                    .form("apiid", result.getApiid(), "key", result.getKey(), "signed", result.getSigned(), "content", result.getContent())
                    .send().bodyBytes();
            // Creates or overwrites the file at filePath with the full response body.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                out.write(body);
            }
        } catch (Exception e) {
            throw new IllegalStateException("下载失败:" + filePath, e);
        }
    }

    /**
     * 表单传map
     * @param url 接口地址
     * @param params 参数
     * @param apiid 商户的apiid
     * @param oppositePublicKey 公证平台的公钥
     * @param myPrivateKey 自己的私钥
     * @return 自动提交的表单HTML
     */
    public static String formPost(String url,Map<String,Object> params,String apiid, String oppositePublicKey, String myPrivateKey) {
        return formPost(url, JSONObject.toJSONString(params),apiid,oppositePublicKey,myPrivateKey);
    }

    /**
     * 表单传json串
     * @param url 接口地址
     * @param source 加密前的内容,为json串
     * @param apiid 商户的apiid
     * @param oppositePublicKey 公证平台的公钥
     * @param myPrivateKey 自己的私钥
     * @return 自动提交的表单HTML
     */
    public static String formPost(String url,String source,String apiid, String oppositePublicKey, String myPrivateKey) {
        try {
            EncryptedResult result = encrypt(source,apiid,oppositePublicKey,myPrivateKey);

            StringBuffer sb = new StringBuffer();
            // Every value is HTML-escaped because it sits inside a double-quoted attribute. Base64
            // characters such as '+', '/' and '=' pass through unchanged.
            sb.append("<form id=\"form\" action=\"" + StringEscapeUtils.escapeHtml4(url) + "\" method=\"post\" accept-charset=\"utf-8\">")
                    .append("<input type=\"hidden\" name=\"apiid\" value=\"" + StringEscapeUtils.escapeHtml4(result.getApiid()) + "\">")
                    .append("<input type=\"hidden\" name=\"key\" value=\"" + StringEscapeUtils.escapeHtml4(result.getKey()) + "\">")
                    .append("<input type=\"hidden\" name=\"signed\" value=\"" + StringEscapeUtils.escapeHtml4(result.getSigned()) + "\">")
                    .append("<input type=\"hidden\" name=\"content\" value=\"" + StringEscapeUtils.escapeHtml4(result.getContent()) + "\">")
                    .append("</form>")
                    .append("<script>document.getElementById(\"form\").submit();</script>");

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 传对象或json串的post，以json作为请求体
     * @param url
     * @param source 为json串
     * @param apiid 商户的apiid
     * @param oppositePublicKey 对方的公钥
     * @param myPrivateKey 自己的私钥
     * @return
     */
    public static String jsonPost(String url,String source,String apiid, String oppositePublicKey, String myPrivateKey){
        try {
            EncryptedResult result = encrypt(source, apiid, oppositePublicKey, myPrivateKey);
            // Sends the envelope as a JSON body instead of form fields. fastjson reads the
            // getters, so the keys are apiid, key, signed and content.
            return HttpRequest.post(url)
                    .body(JSONObject.toJSONString(result))
                    .send().bodyText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
