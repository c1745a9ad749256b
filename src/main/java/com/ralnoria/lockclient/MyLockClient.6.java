package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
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

public class MyLockClient
{
    private MyCloseableHttpClient mHttpClientN;

    /**
    * open device voip account
    */
    public int RequestOpenDeviceVoipAccount(String device_id,String dev_key)
    {
        int re = -10;
        String urlstring = getSysUrl_voip() + "/open_device_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount urlstring " + urlstring);

        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount device_id " + device_id);
        HttpPost httpRequest = new HttpPost(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", device_id));
        params.add(new BasicNameValuePair("dev_key", dev_key));
        long ts = new Date().getTime() / 1000;
        String tmp = ts + "";
        params.add(new BasicNameValuePair("ts", tmp));

        String strFormat = device_id + ts;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount msg " + strFormat);
        String strBase64 = null;
        byte[] byteHMAC = null;
        String key = null;
        try {
            key = compute_pass_secret(dev_key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount key.length " + key.length());
        if(key.charAt(key.length()-1) == '\n')
            key = key.substring(0, key.length()-1);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount key.length " + key.length());
        if(ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount key.length " + key.length());
        }
        try{
            byteHMAC = hash_hmac("HmacSHA1", strFormat, key);
        }catch(Exception e){
        }
        //Base64 encode
        strBase64 = new String(Base64.encode(byteHMAC,Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature", strBase64));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount sig " + strBase64);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(entity);

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            HttpResponse httpResponse = null;
            try {
                httpResponse = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                httpResponse = mHttpClientN.execute(httpRequest);
            }

            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceVoipAccount re " + re);
        return re;
    }

    /**
     * close device voip account
    */
    public int RequestCloseDeviceVoipAccount(String device_id,String lc_sess_key_random)
    {
        int re = -10;
        String urlstring = getSysUrl_voip() + "/close_device_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount urlstring " + urlstring);

        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount device_id " + device_id);
        HttpPost httpRequest = new HttpPost(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", device_id));
        long ts = new Date().getTime() / 1000;
        String tmp = ts + "";
        params.add(new BasicNameValuePair("timestamp", tmp));

        String strFormat = device_id + ts;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount msg " + strFormat);
        String strBase64 = null;
        byte[] byteHMAC = null;
        // the session key itself is used for signing; the computed secret is not kept
        String key = lc_sess_key_random;
        try {
            compute_pass_secret(lc_sess_key_random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount key.length " + key.length());
        if(key.charAt(key.length() - 1) == '\n')
            key = key.substring(0, key.length() - 1);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount key.length " + key.length());
        if(ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount key.length " + key.length());
        }
        try{
            byteHMAC = hash_hmac("HmacSHA1", strFormat, key);
        }catch(Exception e){
        }
        //Base64 encode
        strBase64 = new String(Base64.encode(byteHMAC,Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature", strBase64));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount sig " + strBase64);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount entity " + EntityUtils.toString(entity));
            httpRequest.setEntity(entity);

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            HttpResponse httpResponse = null;
            try {
                httpResponse = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                httpResponse = mHttpClientN.execute(httpRequest);
            }

            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCloseDeviceVoipAccount re " + re);
        return re;
    }

    /**
     * get device voip account
     */
    public int RequestGetDeviceVoipAccount(String device_id,ArrayList<String> voip_acc_info)
    {
        int re = -10;

        List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
        query.add(new BasicNameValuePair("device_id", device_id));
        String urlstring = getSysUrl_voip() + "/get_device_voip_account" + "?" + URLEncodedUtils.format(query, "UTF-8");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount urlstring " + urlstring);

        HttpGet httpRequest = new HttpGet(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");
        try {

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            CloseableHttpResponse response = null;
            try {
                response = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                response = mHttpClientN.execute(httpRequest);
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount response " + response.getStatusLine().getStatusCode());
            if (200 == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
                if(re == 0 && !jsonobj.isNull("voip_account_info")) {
                    JSONObject voip_acc_info_jobj = jsonobj.getJSONObject("voip_account_info");
                    String tmp_sip_domain = voip_acc_info_jobj.getString("domain");
                    String tmp_sip_id = voip_acc_info_jobj.getString("sip_id");
                    String tmp_sip_pass_word = voip_acc_info_jobj.getString("pass_word");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount sip_domain" + tmp_sip_domain);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount sip_port" + "6060");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount sip_id" + tmp_sip_id);
                    voip_acc_info.add(tmp_sip_domain);
                    voip_acc_info.add("6060");
                    voip_acc_info.add(tmp_sip_id);
                    voip_acc_info.add(tmp_sip_pass_word);
                }
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount JsonResult " + EntityUtils.toString(response.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount re " + re);
        return re;
    }

    /**
     * register user voip account
     */
    public int RequestRegisterUserVoipAccount(String passParam,String calling_code,String country_code)
    {
        int re = -10;
        if(passParam == null)
            passParam = "123";
        if(passParam.length() == 0)
            passParam = "123";

        String urlstring = getSysUrl_voip() + "/register_user_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount urlstring " + urlstring);

        HttpPost httpRequest = new HttpPost(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("calling_code", calling_code));
        params.add(new BasicNameValuePair("country_code", country_code));
        params.add(new BasicNameValuePair("pass", passParam));
        long ts = new Date().getTime() / 1000;
        String tmp = ts + "";
        params.add(new BasicNameValuePair("ts", tmp));

        String strFormat = passParam + ts;
        String strBase64 = null;
        byte[] byteHMAC = null;
        String key = null;
        if (ValtaBexApplication.isPhoneSMSLogin == 1 && ValtaBexApplication.lc_sess_key_login_auto.length() > 0) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
        }
        if (key == null)  {
            try {
                key = compute_pass_secret(passParam);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount key.length " + key.length());
        if(key.charAt(key.length()-1) == '\n')
            key = key.substring(0, key.length() - 1);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount key.length " + key.length());
        if(ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount key.length " + key.length());
        }
        try{
            byteHMAC = hash_hmac("HmacSHA1", strFormat, key);
        }catch(Exception e){
        }
        //Base64 encode
        strBase64 = new String(Base64.encode(byteHMAC,Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature", strBase64));
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount sig " + strBase64);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(entity);

            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            HttpResponse httpResponse = null;
            try {
                httpResponse = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                httpResponse = mHttpClientN.execute(httpRequest);
            }

            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestRegisterUserVoipAccount re " + re);
        return re;
    }

    /**
     * check user voip account
     */
    public int RequestCheckUserVoipAccount(ArrayList<String> user_voip_acc_info)
    {
        int re = -10;

        String urlstring = getSysUrl_voip() + "/check_user_voip_account";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount urlstring " + urlstring);

        HttpGet httpRequest = new HttpGet(urlstring);
        httpRequest.addHeader("Cookie", "HttpOnly");
        try {
            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(30000)
                    .setConnectTimeout(30000)
                    .setConnectionRequestTimeout(30000)
                    .build();
            httpRequest.setConfig(requestConfig);

            CloseableHttpResponse response = null;
            try {
                response = mHttpClientN.execute(httpRequest);
            }catch(IOException e){
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                response = mHttpClientN.execute(httpRequest);
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount response " + response.getStatusLine().getStatusCode());
            if (200 == response.getStatusLine().getStatusCode()) {
                String result = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount JsonResult " + result);

                JSONObject jsonobj = new JSONObject(result);
                re = jsonobj.getInt("result");
                if(re == 0 && !jsonobj.isNull("voip_account_info")) {
                    JSONObject voip_acc_info_jobj = jsonobj.getJSONObject("voip_account_info");
                    String tmp_sip_domain = voip_acc_info_jobj.getString("domain");
                    String tmp_sip_id = voip_acc_info_jobj.getString("sip_id");
                    String tmp_sip_pass_word = voip_acc_info_jobj.getString("pass_word");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount sip_domain" + tmp_sip_domain);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount sip_port" + "6060");
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount sip_id" + tmp_sip_id);
                    user_voip_acc_info.add(tmp_sip_domain);
                    user_voip_acc_info.add("6060");
                    user_voip_acc_info.add(tmp_sip_id);
                    user_voip_acc_info.add(tmp_sip_pass_word);
                }
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount JsonResult " + EntityUtils.toString(response.getEntity()));
            }
        } catch (UnsupportedEncodingException e) {
            re = -12;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            re = -14;
            e.printStackTrace();
        } catch (JSONException e) {
            re = -15;
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestCheckUserVoipAccount re " + re);
        return re;
    }

}
