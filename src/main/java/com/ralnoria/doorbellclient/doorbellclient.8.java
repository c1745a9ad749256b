package com.ralnoria.doorbellclient;

import android.util.Base64;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public Request* method sends one signed form POST and returns the server's "result" code,
 * or a local negative code: -10 no connection or non-200 status, -12 encoding failure, -14 no data
 * read, -15 unparseable reply.
 */
public class doorbellclient {
    private HttpRequestBase mCurrentRequest;
    private MyHttpClient mHttpClient;

    /**
     * account is not sent or signed here. The HMAC covers only the timestamp, so the server can
     * tie the signature to the form only through that field.
     */
    public int RequestDelRoomUser(String account, String sess_id, String device_id, String sub_id,String user_id){
        //http请求。返回，入口函数
        int re = -1;
        // The counter is decremented after each attempt. Network and parse codes (-10, -14, -15)
        // keep looping while it stays at 0 or above, giving up to 4 attempts (3→2→1→0→-1). The
        // listed server codes pass only while it is 2 or more, giving 2 attempts in all.
        int retry = 3;
        do {
            // The form and signature are rebuilt on every pass, so each retry carries a fresh
            // timestamp.
            String urlstring = getSysUrl() + "/del_door_bell_sub_id_user";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");


            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("sub_id", sub_id));
            nvp.add(new BasicNameValuePair("user_id", user_id));
            // Unix time in seconds (milliseconds / 1000), sent in clear so the server can
            // recompute the same HMAC input.
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // The HMAC input for this endpoint is the bare seconds string, for example
            // "1700000000".
            String msg = String.valueOf(new Date().getTime() / 1000L);
            String key = null;
            try {
                // Derives the HMAC key from the session id. If it throws, key stays null and the
                // length log below throws a NullPointerException, so this call must succeed.
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser key.length "+key.length());
            // After an SMS login the session-derived key is replaced by the stored auto-login key
            // with a trailing newline. The newline is part of the key bytes and changes the
            // signature.
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser key.length "+key.length());
            byte[] raw = null;
            try {
                // Any failure here leaves raw null, and the Base64 call below then fails. The HMAC
                // must succeed for a request to be sent.
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }
            // HMAC-SHA1 yields 20 bytes, which Base64 turns into 28 characters. NO_WRAP keeps them
            // on one line so the form value carries no line breaks.
            String signature = new String(Base64.encode(raw, Base64.NO_WRAP));

            nvp.add(new BasicNameValuePair("signature", signature));

            try {
                // A UrlEncodedFormEntity is repeatable, so turning it into a string for the log
                // does not use up the body that setEntity sends.
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                // 30000 ms applies to both connecting and waiting for data, so a stalled attempt
                // can take about 60 s before it fails.
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                // The request in flight is kept in the field, so other code in this class can
                // reach the live request.
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    // One immediate resend on an I/O error. If the second send also fails, its
                    // IOException reaches the outer handler and becomes -14.
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                // Any non-200 status is mapped to -10, the same as a connection failure, so the
                // outer loop retries it.
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    // getInt throws JSONException when "result" is missing or not numeric. That
                    // becomes -15 and is retried.
                    re = (int) json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomUser re "+re);
            // Every attempt's code is passed on, including attempts that will be retried, not only
            // the final one.
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        // Both -141 and 142 are reported to callers as success (0). Every other code is returned
        // as-is.
        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Same flow and codes as RequestDelRoomUser. user_id is sent as card_id.
     */
    public int RequestDelRoomCard(String account, String sess_id, String device_id, String sub_id,String user_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrl() + "/del_ldoor_bell_sub_id_scard";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");


            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("sub_id", sub_id));
            nvp.add(new BasicNameValuePair("card_id", user_id));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // Unlike the user endpoints, the HMAC input joins device_id, sub_id, user_id and the
            // seconds with no separator, e.g. "d1"+"2"+"u3"+"1700000000". The pieces are therefore
            // not delimited inside the signature.
            String msg = device_id + sub_id + user_id + String.valueOf(new Date().getTime() / 1000L);
            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard key.length "+key.length());
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }
            String signature = new String(Base64.encode(raw, Base64.NO_WRAP));

            nvp.add(new BasicNameValuePair("signature", signature));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = (int) json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelRoomCard re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Same flow, key choice, retry rules and result mapping as RequestDelRoomUser, against the add
     * endpoint.
     */
    public int RequestAddRoomUser(String account, String sess_id, String device_id, String sub_id,String user_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrl() + "/add_door_bell_sub_id_user";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");


            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));

            nvp.add(new BasicNameValuePair("sub_id", sub_id));
            nvp.add(new BasicNameValuePair("user_id", user_id));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));

            // As with the delete-user call, only the seconds string is signed.
            String msg = String.valueOf(new Date().getTime() / 1000L);
            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser key.length "+key.length());
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }
            String signature = new String(Base64.encode(raw, Base64.NO_WRAP));

            nvp.add(new BasicNameValuePair("signature", signature));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoom JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = (int) json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRoomUser re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);
        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Uses the device-AI base URL instead of the system one. Otherwise the flow, retries and
     * result mapping match the other requests.
     */
    public int RequestOpenDeviceAI(String account, String sess_id, String device_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrlDevAI() + "/open_device_ai";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");


            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // account is not sent in the form but is the first part of the HMAC input, so the
            // server must know it from the session. Example: "acc"+"dev"+"1700000000".
            String msg = account + device_id + String.valueOf(new Date().getTime() / 1000L);
            // This log line writes the full HMAC input, including account, to the log.
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI msg " + msg);

            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI key.length "+key.length());
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }

            String sResult = new String(Base64.encode(raw, Base64.NO_WRAP));
            nvp.add(new BasicNameValuePair("signature", sResult));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = (int) json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestOpenDeviceAI re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }

    /**
     * Uses the device-AI base URL. white_id is a long and is sent in decimal form.
     */
    public int RequestDelDeviceWhite(String account, String sess_id, String device_id,long white_id){
        //http请求。返回，入口函数
        int re = -1;
        int retry = 3;
        do {
            String urlstring = getSysUrlDevAI() + "/del_device_white";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite urlstring " + urlstring);

            HttpPost request = new HttpPost(urlstring);
            request.addHeader("Cookie", "HttpOnly");


            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("device_id", device_id));
            nvp.add(new BasicNameValuePair("white_id", String.valueOf(white_id)));
            nvp.add(new BasicNameValuePair("timestamp",String.valueOf(new Date().getTime() / 1000L)));
            // The long is concatenated straight onto the seconds, e.g. 42 and 1700000000 give
            // "421700000000". The signed text has no separator between them.
            String msg = white_id + String.valueOf(new Date().getTime() / 1000L);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite msg " + msg);

            String key = null;
            try {
                key = compute_pass_secret(sess_id);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null key from a failed derivation throws here, before the HMAC is attempted.
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite key.length "+key.length());
            if(ValtaBexApplication.isPhoneSMSLogin == 1){
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                // In this method the replacement key length is logged only on the SMS-login path.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite key.length "+key.length());
            }
            byte[] raw = null;
            try {
                raw = hash_hmac("HmacSHA1",msg,key);
            } catch (Exception e) {
            }

            String sResult = new String(Base64.encode(raw, Base64.NO_WRAP));
            nvp.add(new BasicNameValuePair("signature", sResult));

            try {
                HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite entity " + EntityUtils.toString(entity));
                request.setEntity(entity);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                request.setParams(httpParams);
                mCurrentRequest = request;
                HttpResponse httpResponse;

                try {
                    httpResponse = mHttpClient.MyExecute(request);
                } catch (IOException e1) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.MyExecute(request);
                }

                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite JsonResult " + result);
                    JSONObject json = new JSONObject(result);
                    re = (int) json.getInt("result");
                }else{
                    re = -10;//无法连接
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite JsonResult " + EntityUtils.toString(httpResponse.getEntity()));
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;//无法连接
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;//获取不到数据
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;//数据无法解析
            }
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDelDeviceWhite re "+re);
            _ProcessResult(re);
            // retry on network/parse errors; on the listed server codes only once
            retry--;
            if(retry == 3) continue;
            if(retry >= 0 && (re == -10 || re == -14 || re ==-15 ))	continue;
            if(retry >= 2 && ( re == -102 || re == -105 || re == -106 || re == -107 || re == -116 || re == -118 || re == -121 || re == -123 || re == -124 || re == -125 || re == -128 || re == -130 || re == -131 || re == -132|| re == -137))continue;
            break;
        }while(true);

        if(re == -141)return 0;
        if(re == 142)return 0;
        return re;
    }


}
