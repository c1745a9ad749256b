/*
 * Client for a cloud-storage HTTP service whose requests are authenticated by a signature. Each
 * request method takes the current Unix time in seconds and joins identifiers and that timestamp
 * into one message. It signs the message with HMAC-SHA1, Base64 encoded, keyed by a secret derived
 * from the user's password or, for token refresh, by a secret the caller supplies. It then sends
 * the request through the shared OkHttp client, or in one case only returns the signed URL. A
 * successful reply's JSON "result" integer becomes the return code, and a non-2xx reply gives
 * ERR_HTTP_FAILED. The OkHttpClient is built once in the constructor from the scheme of the first
 * URL.
 */
package com.ralnoria.lc_storage.client;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LCCloudStorageClient {

    /**
     * Negative code returned, or stored as the result, when the HTTP status is not 2xx.
     */
    public static final int ERR_HTTP_FAILED = -10;		//http请求失败

    private static final Logger log = LoggerFactory.getLogger(LCCloudStorageClient.class);
     private static final String OPEN_CLOUD_STORAGE = "request_open_cloud_storage";
     private static final String CLEAR_CLOUD_STORAGE = "request_clear_cloud_storage";
     private static final String GET_CLOUD_ISP_LIST = "get_cloud_isp_list";
     private static final String GET_DEVICE_STORAGE_AUTHORIZATION = "get_device_storage_authorization_for_user";
     private static final String REFRESH_DEVICE_TOKEN = "refresh_access_token";
     private static final String OPEN_CLOUD_STORAGE_LC = "request_open_cloud_storage_lc";

    /**
     * Read through getService_url on every request, so setService_url affects the next call; the
     * OkHttpClient built from the original scheme is not rebuilt.
     */
    private String      		service_url;				//服务器地址
    private OkHttpClient 		http_client = null;		//http client

    public LCCloudStorageClient(String service_url) throws Exception {
        this.service_url = service_url;
        // Case-sensitive prefix check: a URL starting with "HTTPS" takes the else branch and gets
        // OkHttp's default client.
        if(service_url.startsWith("https")){
            //证书
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            // Takes the first trust manager and casts it, assuming it is an X509TrustManager.
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            // Wrapper that forwards every call to the platform manager, so certificates are
            // checked exactly as the default would check them.
            X509TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }
            };
            //ssl
            SSLContext sslContext = SSLContext.getInstance("SSL");
            //初始化ssl
            sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());
            //验证hostname
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                // Hostnames are checked by the platform's default HttpsURLConnection verifier.
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            };
            // Combines the context's socket factory with the verifier into the single client used
            // by all request methods.
            http_client = new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory()).
                    hostnameVerifier(hostnameVerifier).build();
        }else {
            http_client = new OkHttpClient();
        }
    }

    /**
     * 请求开启云存储
     * @param user_id 用户ID
     * @param user_pass 用户密码
     * @param device_id 设备ID
     * @param storage_type	存储类型
     * @return
     * @throws Exception
     */
    public int RequestOpenCloudStorageLC(String user_id,String user_pass,String device_id,int storage_type)
            throws Exception{

        // Whole seconds since the epoch, for example 12345678 ms gives 12345; the same value goes
        // into both the signed message and the "ts" field.
        long time_stamp = new Date().getTime()/1000;
        //签名
        String  str_sing = user_id + device_id + storage_type + time_stamp;
        // The password itself is never sent; only its derived secret keys the HMAC.
        String secret = compute_pass_secret(user_pass);
        // Message is the plain concatenation with no separators, for example user "u1", device
        // "d9", type 2 and ts 12345 give "u1d9212345".
        String pass_secret = _compute_msg_signature(str_sing,secret);
        //url 构造
        FormBody formBody = new FormBody.Builder()
                .add("storage_type", String.valueOf(storage_type))
                .add("device_id", device_id)
                .add("user_id",user_id)
                .add("ts",String.valueOf(time_stamp))
                .add("signature",pass_secret)
                .build();
        String url = getService_url()+"/"+ OPEN_CLOUD_STORAGE_LC;
        Request request = new Request.Builder().url(url).post(formBody).build();
        // Synchronous call that blocks the calling thread; network failures surface as IOException
        // to the caller rather than as ERR_HTTP_FAILED.
        Response response = http_client.newCall(request).execute();
        int ret = 0;
        if(response.isSuccessful()) {
            // The body can be read only once; a reply without an integer "result" makes getInt
            // throw JSONException.
            String strres = response.body().string();
            JSONObject jobj = new JSONObject(strres);
            ret = jobj.getInt("result");
        } else {
            //超时或其它错误
            log.warn("RequestOpenCloudStorageLC http response not 2XX."+response.code());
            // Consumes the error body only so it can be logged at debug level.
            log.debug("res:"+response.body().string());
            ret = ERR_HTTP_FAILED;
        }
        return ret;
    }



    
    /**
     * 获取服务地址
     * @return
     */
    public String getService_url() {
        return service_url;
    }
    
    /**
     * 设置服务地址
     */
    public void setService_url(String service_url){
        this.service_url = service_url;
    }

    /**
     * 请求开启云存储
     * @param user_id 用户ID
     * @param user_pass 用户密码
     * @param device_id 设备ID
     * @param service_id 存储标识符
     * @return
     * @throws Exception
     */
    public String RequestOpenPublicStorage(String user_id,String user_pass,String device_id,
                                                            int service_id) throws Exception{
        // Builds the signed URL only and sends nothing; the caller opens or requests it.
        long time_stamp = new Date().getTime()/1000;
        //签名
        String  str_sing = user_id + device_id + service_id + time_stamp;
        String secret = compute_pass_secret(user_pass);
        String pass_secret = _compute_msg_signature(str_sing,secret);
        //url 构造
        String strurl = getService_url() + "/" + OPEN_CLOUD_STORAGE + "?";
                strurl += "user_id=" + user_id + "&";
                strurl += "device_id="+ device_id + "&";
                strurl += "storage_type=" + service_id + "&";
                strurl += "ts=" + time_stamp + "&";
                // Base64 output can contain '+', '/' and '=', which must be percent-encoded in a
                // query string.
                strurl += "signature=" + URLEncoder.encode(pass_secret,"utf-8");;
        return strurl;
    }

    /**
     * 请求获取云存储上线信息
     * @return
     * @throws Exception
     */
    public StorageISPListResult RequestQueryPublicStorageList() throws Exception{
        StorageISPListResult ret = new StorageISPListResult();
            //url 构造
             String strUrl  = getService_url() + "/" + GET_CLOUD_ISP_LIST;
           // A plain GET with no signature or parameters.
           Request request = new Request.Builder().url(strUrl).build();
            Response response = http_client.newCall(request).execute();
            int ret_code;
            if(response.isSuccessful()){
                String strres = response.body().string();
                JSONObject jobj = new JSONObject(strres);
                ret_code = jobj.getInt("result");
                // The storage list is parsed only for result 0; otherwise only the code is set on
                // the returned object.
                if (ret_code == 0){
                    // The "storage_type_list" array is turned back into text and handed to
                    // StorageISPListResult to parse.
                    ret.StorageListFromJson(jobj.getJSONArray("storage_type_list").toString());
                }
            }else{
                log.warn("RequestQueryPublicStorageList http response not 2XX."+response.code());
                log.debug("res:"+response.body().string());
                ret_code = ERR_HTTP_FAILED;
            }
            // Set on every path, so callers should check getResult before using the list.
            ret.setResult(ret_code);
            return ret;
        }

    /**
     * 取消云存储服务
     * @param user_id 用户ID
     * @param user_pass 用户密码
     * @param device_id 设备ID
     * @param storage_type	存储类型
     * @return
     * @throws Exception
     */
     public int RequestCancelDeviceAuthorizationContext(String user_id,String device_id,
                                                        int storage_type,String user_pass) throws Exception{
                long time_stamp = new Date().getTime()/1000;
                //签名
                String  str_sing = user_id + device_id + storage_type + time_stamp;
                String secret = compute_pass_secret(user_pass);
                String pass_secret = _compute_msg_signature(str_sing,secret);
                //url 构造
                FormBody formBody = new FormBody.Builder()
                        .add("storage_type", String.valueOf(storage_type))
                        .add("device_id", device_id)
                        .add("user_id",user_id)
                        .add("ts",String.valueOf(time_stamp))
                        .add("signature",pass_secret)
                        .build();
                String url = getService_url()+"/"+ CLEAR_CLOUD_STORAGE;
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = http_client.newCall(request).execute();
                int ret = 0;
                if(response.isSuccessful()) {
                    String strres = response.body().string();
                    JSONObject jobj = new JSONObject(strres);
                    ret = jobj.getInt("result");
                } else {
                    //超时或其它错误
                    log.warn("RequestCancelDeviceAuthorizationContext http response not 2XX."+response.code());
                    log.debug("res:"+response.body().string());
                    ret = ERR_HTTP_FAILED;
                }
                return ret;

    }

    /**
     * 获取设备的授权上下文及账户信息
     * @param user_id 用户ID
     * @param device_id 设备ID
     * @param user_pass 用户密码
     * @return
     * @throws Exception
     */
    public DeviceAuthorizationContextResult RequestGetDeviceAuthorizationContext(String user_id,
                                                      String device_id,String user_pass) throws Exception
        {
            DeviceAuthorizationContextResult ret = new DeviceAuthorizationContextResult();
            long time_stamp = new Date().getTime()/1000;
            //url 构造
            String strUrl  = getService_url() + "/" + GET_DEVICE_STORAGE_AUTHORIZATION;
            //签名
            String  str_sing = user_id + device_id + time_stamp;
            // This message leaves out the storage type: only user id, device id and timestamp are
            // signed.
            String pass_secret = _compute_msg_signature(str_sing,compute_pass_secret(user_pass));

            //url
            strUrl += "?user_id=" + user_id;
            strUrl += "&device_id=" + device_id;
            strUrl += "&ts=" + time_stamp;
            // Sent as a GET query string, with only the Base64 signature percent-encoded.
            strUrl += "&signature="+ URLEncoder.encode(pass_secret,"utf-8");
            //url
            Request request = new Request.Builder().url(strUrl).build();

            Response response = http_client.newCall(request).execute();
            int ret_code;
            if(response.isSuccessful()){
                String strres = response.body().string();
                JSONObject jobj = new JSONObject(strres);
                ret_code = jobj.getInt("result");
                // Authorization records are parsed only on result 0; otherwise the result's list
                // stays null.
                if(ret_code == 0 )
                ret.DeviceAuthorizationFromJson(jobj.getJSONArray("data_cloud_auth").toString());
            }else{
                log.warn("RequestGetDeviceAuthorizationContext http response not 2XX."+response.code());
                log.debug("res:"+response.body().string());
                ret_code = ERR_HTTP_FAILED;
            }
            ret.setResult(ret_code);
            return ret;
    }

    /**
     * 刷新设备访问令牌
     * @param device_id 设备ID
     * @param secret 签名密钥
     * @param storage_type 存储类型
     * @return
     */
    public int RefreshDeviceAccesstoken(String device_id, String secret,int storage_type)
            throws Exception{

        long time_stamp = new Date().getTime()/1000;
                  //签名
               String  str_sing = device_id + storage_type + time_stamp;
               String pass_secret = _compute_msg_signature(str_sing, secret);
                  //url 构造
                   FormBody formBody = new FormBody.Builder()
                           .add("storage_type", String.valueOf(storage_type))
                           .add("device_id", device_id)
                           .add("ts",String.valueOf(time_stamp))
                           .add("signature",pass_secret)
                           .build();
                     String url = getService_url()+"/"+ REFRESH_DEVICE_TOKEN;
                    Request request = new Request.Builder().url(url).post(formBody).build();
                    Response response = http_client.newCall(request).execute();
                    int ret = 0;
            if(response.isSuccessful()) {
                String strres = response.body().string();
                JSONObject jobj = new JSONObject(strres);
                ret = jobj.getInt("result");
            } else {
                        //超时或其它错误
                       log.warn("RequestCancelDeviceAuthorizationContext http response not 2XX."+response.code());
                       log.debug("res:"+response.body().string());
                        ret = ERR_HTTP_FAILED;
                    }
        return ret;
    }

    /**
     *概要：签名信息签名，使用的是HMAC-SHA1算法
     * @param data 要签名的消息
     * @param key    密钥
     * @return 对消息进行签名的字符串值
     * @throws Exception
     */
    private String _compute_msg_signature(String data,String key)throws Exception{
        // HmacSHA1 yields a 20-byte MAC.
        byte[] result = hash_hmac("HmacSHA1", data, key);
        // NO_WRAP keeps the output on one line: 20 bytes give 28 Base64 characters, ending in one
        // '='.
        String result_base64 = new String(Base64.encode(result, Base64.NO_WRAP));
        return result_base64;
    }

    /**
     * HMAC 算法实现
     * @param algorithm 那种算法
     * @param data  要hmac的数据
     * @param key 密钥
     * @return
     * @throws Exception
     */
    private byte[] hash_hmac(String algorithm, String data, String key)throws Exception{
        // A new Mac per call, so concurrent requests share no MAC state.
        Mac sha256_HMAC = Mac.getInstance(algorithm);
        // The key is the Base64 text of the secret, including its trailing newline, turned into
        // bytes with the platform default charset, not the raw digest.
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), algorithm);
        sha256_HMAC.init(secret_key);
        // The message bytes also use the platform default charset, so non-ASCII ids depend on it.
        byte[] result = sha256_HMAC.doFinal(data.getBytes());
        return result;
    }

    /**
     * 签名密钥采用的是用户密码SHA1运算后的结果,经Base64编码并附加换行符
     * @param user_pass
     * @return
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    private String compute_pass_secret(String user_pass)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] sha1ret;
        // The password is hashed as UTF-8 bytes, unlike the HMAC inputs above.
        md.update(user_pass.getBytes("utf-8"));
        sha1ret = md.digest();
        // 20 SHA-1 bytes give 28 Base64 characters plus "\n", 29 in all; the newline is part of
        // the HMAC key, so dropping it would change every signature.
        String c_pass_secret = new String(Base64.encode(sha1ret, Base64.NO_WRAP)) + "\n";
        return c_pass_secret;
    }
}
