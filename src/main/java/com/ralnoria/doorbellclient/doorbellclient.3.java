package com.ralnoria.doorbellclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.fun.cam.lac110.AccountRegisterActivity;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns an int code. It is -10 when no HTTP 200 arrives or on
 * ClientProtocolException, -12 on encoding failure, -14 on I/O failure and -15 on JSON failure.
 * Otherwise it is the server's "result" field, where 0 means success.
 */
public class doorbellclient {
    private MyHttpClient mHttpClient;
    private HttpRequestBase mCurrentRequest;
    private String secret_key_private;

    public int RequestQueryPCSServiceDevice(String userID,String service_ticket,ArrayList<String> devList){
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice");
        int re = -10;
        // ts is Unix time in whole seconds. For example, 1700000000123 ms becomes 1700000000.
        String urlstring = getSysUrl_LC() + "/query_pcs_service_device?ts="+String.valueOf((new Date().getTime()) / 1000);
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice urlstring "+urlstring);
        org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(urlstring);
        httpGet.addHeader("Cookie", "HttpOnly");
        try{
            HttpParams httpParameter = new BasicHttpParams();
            // Both the connect and read timeouts are 30 s, and they apply to the retry as well.
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpGet.setParams(httpParameter);
            // The in-flight request is kept in mCurrentRequest, which each call overwrites with
            // its own request.
            mCurrentRequest = (HttpRequestBase) httpGet;
            HttpResponse response;
            // The request is retried once on IOException, and ClientProtocolException is included
            // since it extends IOException. A second failure escapes to the outer catches, so an
            // I/O error then yields -14.
            try
            {
                response = mHttpClient.MyExecute(httpGet);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpGet);
            }
            ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice response.getStatusLine().getStatusCode() "+response.getStatusLine().getStatusCode());
            // On a non-200 status the body is read only for logging, and re stays -10.
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice JsonResult "+JsonResult);
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                // Device IDs are only appended, never cleared, so a reused list accumulates
                // entries. A missing "device_id" ends parsing with -15, leaving the IDs already
                // added in the list.
                if(re == 0) {
                    JSONArray array = json.getJSONArray("devs_pcs_ctx");
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestQueryPCSServiceDevice tmpArray.length()" + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmpobject = array.getJSONObject(i);
                        devList.add(tmpobject.getString("device_id"));
                    }
                }
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestQueryPCSServiceDevice re "+re);
        return re;
    }

    //登录接口
    public int RequestLoginLC(String userID,String service_ticket){
        int re = -10;
        String urlstring = getSysUrl_LC() + "/login_sso";
        ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id",userID));
        params.add(new BasicNameValuePair("service_ticket",service_ticket));
        // The timestamp is in seconds, and the same value is sent in the form.
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));
        try{
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                ValtaBexApplication.MyLog("mlog","myu","user-private RequestLoginLC login result "+re);
                // secret_key is read whatever the result value is. If the field is absent,
                // JSONException turns the already parsed result into -15.
                secret_key_private = json.getString("secret_key");
                ValtaBexApplication.MyLog("mlog","myu","user-private"+"RequestLoginLC secret_key_private received");
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        return re;
    }

    //使用SSO登录
    public int RequestLoginSSO(String userID,String Token)
    {
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO clientcheck"+this);
        int re = -10;
        String urlstring = getSysUrl() + "/login_sso";
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("token",Token));
        params.add(new BasicNameValuePair("app_id","10005"));
        // app_id "10005" is the same constant used in the signed login and unbind messages.
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));

        try{
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginSSO login result "+re);
                // A nested sso_result of -10017 overrides the top-level result, so it also
                // triggers the token renewal below.
                if (!json.isNull("sso_result")) {
                    JSONObject retsso  = json.getJSONObject("sso_result");
                    if (retsso != null) {
                        if (retsso.getInt("result") == -10017) {
                            re = -10017;
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        // These result codes mean the SSO token must be renewed. A fresh "VisualDoorBell" token is
        // fetched and this method calls itself with it. Without myLockClient the result is -99999.
        if (re == -1147 || re == -172 || re == -5110 || re == -10017) {// 需要重新获取TOKEN
            if (ValtaBexApplication.myLockClient != null) {
                ArrayList<String> services  = new ArrayList<String>();
                services.clear();
                re = ValtaBexApplication.myLockClient.RequestGetLoginSSO(userID,"VisualDoorBell",services);
                if (re == 0) {
                    // If the lookup returns no service, the previously stored ssoVisualDoorBell
                    // token is reused for the retry.
                    if (services.size() > 0 ) {
                        ValtaBexApplication.loginSSO.ssoVisualDoorBell = services.get(0);
                    }
                    re = RequestLoginSSO(userID,ValtaBexApplication.loginSSO.ssoVisualDoorBell);
                }
            } else {
                re = -99999;
            }
        }


        return re;
    }

    //登陆
    public int RequestLoginAgain(String user_id,String pwd_sig){
        int re = -10;
        // Phone-number IDs get the country calling code prefixed unless they already start with
        // it. For example, cc "X" and user "123" give "X123", while "X123" stays unchanged. The
        // prefixed ID is used both in the request and in the signed message.
        if (AccountRegisterActivity.isValidPhoneNumber(user_id)){
            String	country = SystemParameterUtil.getCountry(ValtaBexApplication.mContext);
            String cc = ValtaBexApplication.GetCountryZipCode(country);
            String userIDTmp = user_id;
            if(!userIDTmp.startsWith(cc)){//号码已有区号，不加区号
                userIDTmp = cc + user_id;
                ValtaBexApplication.MyLog("mlog", "myu", "doorbell  RequestLoginAgain login userIDTmp + cc " + userIDTmp);
            }
            user_id = userIDTmp;
        }

        // SMS-login accounts use the SSO path with the stored token and skip the password-signed
        // login below.
        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            re = RequestLoginSSO(user_id,ValtaBexApplication.loginSSO.ssoVisualDoorBell);
            return re;
        }

        String urlstring = getSysUrl() + "/login";
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id",user_id));
        params.add(new BasicNameValuePair("app_id","10005"));
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));
        // The signed message is user_id + "10005" + timestamp with no separators. For example,
        // user "u1" at timestamp 1700000000 gives "u1100051700000000". The server must rebuild the
        // same string to check the signature.
        String msg = user_id + "10005" + timestamp;
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login pass");
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login msg "+msg);

        String x_key = null;
        try {
            x_key = compute_pass_secret(pwd_sig);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login x key");
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login x key.length "+x_key.length());
        byte[] xKey = null;
        try {
            // The HMAC-SHA1 key is derived from pwd_sig by compute_pass_secret, so the password
            // itself is never sent, only the signature.
            xKey = hash_hmac("HmacSHA1",msg,x_key);
        } catch (Exception e) {
        }
        // NO_WRAP keeps the Base64 signature on one line, because a line break would end up inside
        // the form value.
        String tmpsig = new String(Base64.encode(xKey, Base64.NO_WRAP));

        params.add(new BasicNameValuePair("signature",tmpsig));
        ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login sig computed");
        try{
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
                ValtaBexApplication.MyLog("mlog","myu","RequestLoginAgain login result "+re);
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }
        return re;
    }

    //解绑接口
    public int RequestUnbindTerminal(String devKey,String user_id,String pwd_sig ,String sessKey){
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal");
        int re = -10;
        String urlstring = getSysUrl() + "/unbind_terminal";
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal urlstring "+urlstring);
        HttpPost httpPost = new HttpPost(urlstring);
        httpPost.addHeader("Cookie", "HttpOnly");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("dev_key",devKey));
        params.add(new BasicNameValuePair("os_type","android"));
        String timestamp = String.valueOf((new Date().getTime()) / 1000);
        params.add(new BasicNameValuePair("timestamp",timestamp));
        timestamp = String.valueOf((new Date().getTime()) / 1000);
        // The signed message is user_id, app id "10005", devKey, "android" and timestamp joined
        // with no separator. The server rebuilds it in this exact order, so any reordering breaks
        // the signature.
        String msg = user_id + "10005" + devKey + "android" + timestamp;

        String x_key = null;
        try {
            x_key = compute_pass_secret(pwd_sig);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key");
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key.length "+x_key.length());
        byte[] xKey = null;
        // For SMS login, the HMAC key is the stored session key plus a trailing newline instead of
        // the password-derived key.
        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            x_key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key");
            ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal key.length "+x_key.length());
        }
        try {
            xKey = hash_hmac("HmacSHA1",msg,x_key);
        } catch (Exception e) {

        }
        String tmpsig = new String(Base64.encode(xKey, Base64.NO_WRAP));
        params.add(new BasicNameValuePair("signature",tmpsig));
        ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal sig computed");
        try{
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal entity length "+entity.getContentLength());
            httpPost.setEntity(entity);
            HttpParams httpParameter = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameter, 30000);
            HttpConnectionParams.setSoTimeout(httpParameter, 30000);
            httpPost.setParams(httpParameter);
            mCurrentRequest = (HttpRequestBase) httpPost;
            HttpResponse response;
            try
            {
                response = mHttpClient.MyExecute(httpPost);
            } catch (IOException e)
            {
                ValtaBexApplication.MyLog("e","myu","retry Request");
                response = mHttpClient.MyExecute(httpPost);
            }
            if (200 != response.getStatusLine().getStatusCode()){
                ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal JsonResult "+EntityUtils.toString(response.getEntity()));
            } else {
                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog","myu","RequestUnbindTerminal JsonResult "+JsonResult);
                JSONObject json = new JSONObject(JsonResult);
                re = json.getInt("result");
            }
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }
        return re;
    }
}
