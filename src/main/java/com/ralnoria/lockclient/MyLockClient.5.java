package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.protocol.HTTP;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门锁请求管理类
 */
public class MyLockClient
{
    /**
     * Every request method sends through this client, so it has to be set before any of them is
     * called.
     */
    private MyCloseableHttpClient mHttpClientN;

//    通讯录更新
//    timestamp
//    signature
    public int RequestUpdateUserContact(long index,String contact_name,String contact_number,String contact_sos,String contact_common_use,String pass_random){
        // -10 is what the caller gets when the server answers with a status other than 200, or on
        // a ClientProtocolException. Otherwise the result is the server's "result" value or one of
        // the negative codes set in the catch blocks below.
        int re = -10;
        String urlstring = getSysUrl_user_account()+"/update_user_contact";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact urlstring "+urlstring);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("index", ""+index));
        nvps.add(new BasicNameValuePair("contact_name", contact_name));
        nvps.add(new BasicNameValuePair("contact_number", contact_number));
        nvps.add(new BasicNameValuePair("contact_sos", contact_sos));
        nvps.add(new BasicNameValuePair("contact_common_use", contact_common_use));
        // The timestamp is in whole seconds. For example, 1700000000123 ms becomes "1700000000".
        // The same string goes into both the form field and the signed message, so both must come
        // from this one value.
        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // The signed message is the field values joined in form order with no separators, ending
        // with the timestamp. Adding, removing or reordering a field changes the signature, so the
        // form and this concatenation must be kept in step. The long index is turned into decimal
        // text here.
        String msg = index+contact_name+contact_number+contact_sos+contact_common_use+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            // The key is derived from pass_random. It must come back non-empty, because the checks
            // below read its last character.
            secret_key_base64 = compute_pass_secret(pass_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        // Only one trailing '\n' is stripped, so a key that ends in a line break signs the same as
        // one without it.
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));


        // After a phone SMS login, the stored session key replaces the key derived from
        // pass_random. In that case the derivation and trimming above have no effect on the
        // signature.
        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            // HMAC-SHA1 over the message, keyed with the Base64 key text.
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        // NO_WRAP keeps the Base64 signature on one line, with no line breaks inside the form
        // value.
        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            // A UrlEncodedFormEntity is repeatable, so reading it for the log does not use up the
            // body that is sent.
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            // 30 s each for the connect, socket-read and pool-lease waits. With the single retry,
            // a call can block for several times that, so it must not run on the UI thread.
            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                // An IOException on the first attempt leads to exactly one resend of the same
                // request. If the second attempt fails, its exception reaches the outer catch and
                // gives -14.
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            // A non-200 body is only logged, and re stays -10.
            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact JsonResult "+JsonResult);

                // Throws JSONException, giving -15, when the body is not JSON or has no integer
                // "result".
                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            // Raised when the form entity cannot be encoded.
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            // ClientProtocolException is a subclass of IOException. It is caught before the
            // IOException clause, so it leaves re at -10 instead of -14.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateUserContact re "+re);
        return re;
    }

//            del_user_contact：通讯录删除
//    index
//    timestamp
//    signature
    public int RequestDelUserContact(long index,String pass_random){
        int re = -10;
        String urlstring = getSysUrl_user_account()+"/del_user_contact";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact urlstring "+urlstring);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("index", ""+index));

        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // Signed message is the index in decimal followed by the timestamp in seconds. For
        // example, index 3 at 1700000000 signs "31700000000", so the two values are not separated.
        String msg = index+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            // The same key rules apply as for the contact update: the key must be non-empty, one
            // trailing '\n' is stripped, and after SMS login the session key overrides it.
            secret_key_base64 = compute_pass_secret(pass_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));

        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                // One retry on IOException; a second failure gives -14.
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                // Non-200 leaves re at -10.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact JsonResult "+JsonResult);

                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            // Leaves re at -10, because it is caught ahead of IOException.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestDelUserContact re "+re);
        return re;


    }

//    trigger_user_active：触发IPC激活
//    user_id
//    timestamp
//    signature
    public int RequestTriggerUserActive(String user_id,String pass_random){
        int re = -10;
        // This method posts to the VoIP base URL, not the user-account one used by the contact
        // methods.
        String urlstring = getSysUrl_voip()+"/trigger_user_active";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive urlstring "+urlstring);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive user_id "+ user_id);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("user_id", user_id));

        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // The signed message is user_id followed directly by the timestamp, in the same order as
        // the form fields.
        String msg = user_id+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            // Key handling matches the other requests: the key must be non-empty, one trailing
            // '\n' is dropped, and the SMS-login session key takes precedence.
            secret_key_base64 = compute_pass_secret(pass_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));

        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                // One retry on IOException; a second failure gives -14.
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                // Non-200 leaves re at -10.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive JsonResult "+JsonResult);

                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            // Leaves re at -10, because it is caught ahead of IOException.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestTriggerUserActive re "+re);
        return re;
    }

//    report_register_ok：上报注册成功
//    user_id
//    app_id
//    terminal_id
//    os_type
//    timestamp
//    signature
    public int RequestReportRegisterOK2(String user_id,String id_push_msg,String id_baidu,String key_random){
        int re = -10;
        String urlstring = getSysUrl_voip()+"/report_register_ok";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 urlstring "+urlstring);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 user_id "+ user_id);

        HttpPost urlPost = new HttpPost(urlstring);
        urlPost.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("user_id", user_id));
        // id_push_msg is sent as app_id and id_baidu as terminal_id. The signed message uses the
        // same parameters in the same order.
        nvps.add(new BasicNameValuePair("app_id", id_push_msg));
        nvps.add(new BasicNameValuePair("terminal_id", id_baidu));
        // The os_type value is fixed, and it is part of the signed message as well as the form.
        String ostype = "android";
        nvps.add(new BasicNameValuePair("os_type", ostype));

        long t = new Date().getTime()/1000;
        String timestamp = String.valueOf(t);
        nvps.add(new BasicNameValuePair("timestamp", timestamp));

        // The signed message is user_id, app_id, terminal_id, os_type and timestamp joined in form
        // order with no separators. The literal "android" sits between the id values and the
        // timestamp.
        String msg = user_id+id_push_msg+id_baidu+ostype+timestamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 msg " + msg);

        byte[] byteHMAC = null;
        String secret_key_base64 = null;
        try {
            // Here the key comes from key_random. The same rules apply: non-empty, one trailing
            // '\n' stripped, and the SMS-login session key overrides it.
            secret_key_base64 = compute_pass_secret(key_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        if(secret_key_base64.charAt(secret_key_base64.length()-1) == '\n'){
            secret_key_base64 = secret_key_base64.substring(0,secret_key_base64.length()-1);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key.length "+ secret_key_base64.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));

        if(ValtaBexApplication.isPhoneSMSLogin == 1){
            secret_key_base64 = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 key.length "+ secret_key_base64.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 x key last byte "+ secret_key_base64.charAt(secret_key_base64.length()-1));
        }

        try {
            byteHMAC = hash_hmac("HmacSHA1", msg, secret_key_base64);
        } catch (Exception ignored) {}

        String signature = new String(Base64.encode(byteHMAC, Base64.NO_WRAP));
        nvps.add(new BasicNameValuePair("signature", signature));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 sig "+signature);

        HttpResponse response = null;
        try
        {
            HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 entity "+EntityUtils.toString(entity));
            urlPost.setEntity(entity);

            urlPost.setConfig(RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build());

            try
            {
                // One retry on IOException; a second failure gives -14.
                response = mHttpClientN.execute(urlPost);
            }
            catch (IOException e)
            {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                response = mHttpClientN.execute(urlPost);
            }

            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode())
            {
                // Non-200 leaves re at -10.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 JsonResult "+EntityUtils.toString(response.getEntity()));
            }
            else
            {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 JsonResult "+JsonResult);

                re = new JSONObject(JsonResult).getInt("result");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
            re = -12;
        }
        catch (ClientProtocolException e)
        {
            // Leaves re at -10, because it is caught ahead of IOException.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            re = -14;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            re = -15;
        }


        ValtaBexApplication.MyLog("mlog", "myu", "RequestReportRegisterOK2 re "+re);
        return re;
    }
}
