package com.ralnoria.lockclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the login, SSO and VGW endpoints. Each Request method makes one blocking HTTP call
 * and returns the server's "result" field, or a local code: -10 for a non-200 reply or a protocol
 * error, -12 for an encoding error, -14 for an I/O error and -15 for unparseable JSON.
 */
public class MyLockClient {

    private MyCloseableHttpClient mHttpClientN;

    public int RequestReleaseVGW(String userId, String vgwId) {

        String urlstring = getSysUrl_gps() + "/release_vgw";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW urlstring " + urlstring);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        // The signed message is vgw_id followed directly by the epoch seconds, with no separator,
        // e.g. "v1" + "1700000000" gives "v1" + "1700000000" joined as "v11700000000". It must
        // match the vgw_id and timestamp fields posted below.
        String msg = vgwId + String.valueOf((new Date().getTime() / 1000));
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("vgw_id", vgwId));

        nvps.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime() / 1000))));

        byte[] buffer = null;

        String sig = null;
        String key;
        try {
            key = compute_pass_secret(userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            key = null;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW key computed");
        // The derived key may end in a line feed (0x0a). It is dropped so the HMAC key bytes do
        // not include it.
        if (key.charAt(key.length() - 1) == 0x0a) {
            key = key.substring(0, key.length() - 1);
        }

        // For SMS login sessions the session key saved by RequestLoginAuto or RequestSMSLogin
        // replaces the derived key. This happens after the newline strip, so this key is used
        // exactly as it was stored.
        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW key set");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW key.length " + key.length());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW x key last byte " + key.charAt(key.length() - 1));
        }

        try {
            buffer = hash_hmac("HmacSHA1", msg, key);
        } catch (Exception e) {
            buffer = null;
        }
        // Flag 2 is Base64.NO_WRAP. It keeps line breaks out of the signature that goes into the
        // form field.
        sig = new String(Base64.encode(buffer, 2));

        nvps.add(new BasicNameValuePair("signature", sig));    // hmac(vgw_id + timestamp, key)
        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW " + sig);


        // -10 stays as the result when the status is not 200 or a ClientProtocolException escapes
        // the retry, since neither path assigns re.
        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            // UrlEncodedFormEntity is repeatable, so reading it here for the log does not consume
            // the body that is sent.
            ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW entity " + EntityUtils.toString(entity));
            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                // A failed execute is retried once with the same request. ClientProtocolException
                // extends IOException, so it is retried too. A second failure goes to the outer
                // catch blocks.
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW JsonResult " + str);
                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestReleaseVGW re " + re);
        return re;
    }


    public int RequestGetLoginSMS(String userId, String code) {

        // The query string is built by plain concatenation. userId and code are inserted as given,
        // without URL encoding.
        String urlstring = getLoginUrl_new() + "/get_login_sms" + "?user_id=" + userId + "&country_code=" + code;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS urlstring " + urlstring);
        HttpGet request2 = new HttpGet(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        int re = -10;
        String str = null;
        try {

            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                // Same single retry as the other requests. This is a GET, so resending it repeats
                // the SMS request if the first attempt reached the server.
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS JsonResult " + str);
                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSMS re " + re);
        return re;
    }

    public int RequestGetLoginSSO(String userId, String sysId, ArrayList<String> sso_token) {

        String urlstring = getLoginUrl_new() + "/get_login_sso_token" + "?sys_name=" + sysId;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSSO urlstring " + urlstring);
        HttpGet request2 = new HttpGet(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        int re = -10;
        String str = null;
        try {

            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());

                JSONObject json = new JSONObject(str);
                // sso_token only receives an element when result is 0. Callers should check the
                // return value before reading the list.
                re = json.getInt("result");

                if (re == 0) {
                    // getString throws JSONException if sso_token is missing. That yields -15 even
                    // though result was 0.
                    String token = json.getString("sso_token");
                    sso_token.add(token);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLoginSSO re " + re);
        return re;
    }

    public int RequestLoginAuto(String userId, String password, ArrayList<String> auto_token) {

        String urlstring = getLoginUrl_new() + "/login_auto";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto urlstring " + urlstring);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto clientcheck " + this);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        // The signed message is user_id followed directly by the epoch seconds. Here the password
        // argument itself is the HMAC key, with no derivation and no newline strip.
        String msg = userId + String.valueOf((new Date().getTime() / 1000));
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("user_id", userId));

        nvps.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime() / 1000))));

        byte[] buffer = null;

        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto msg " + msg);
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto key set");
        try {
            buffer = hash_hmac("HmacSHA1", msg, password);
        } catch (Exception e) {
            buffer = null;
        }
        String sig = new String(Base64.encode(buffer, 2));

        nvps.add(new BasicNameValuePair("signature", sig));    // hmac(user_id + timestamp, key)
        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto signature " + sig);


        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto entity " + EntityUtils.toString(entity));
            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());

                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
                if (re == 0) {
                    // password_setted is passed back as its decimal string in auto_token. It is
                    // added before any session key or token handling.
                    int isDefaultPsw = json.getInt("password_setted");
                    auto_token.add(isDefaultPsw + "");

                    // isNull is true both for an absent key and for a JSON null. In either case
                    // the previous session key is kept.
                    if (!json.isNull("lc_sess_key")) {
                        ValtaBexApplication.lc_sess_key_login_auto = json.getString("lc_sess_key");
                        ValtaBexApplication.MyLog("mlog", "myu", "login auto lc_sess_key_login_auto set");
                        ValtaBexApplication.MyLog("mlog", "myu", "login auto lc_sess_key_login_auto length" + ValtaBexApplication.lc_sess_key_login_auto.length());

                    }
                    // When the reply has no auto_login_token, the stored token for this user is
                    // cleared and the last login time is reset to 0. A successful login without a
                    // token therefore disables later auto login.
                    if (!json.isNull("auto_login_token")) {
                        String token = json.getString("auto_login_token");
                        ValtaBexApplication.MyLog("mlog", "myu", "auto_login_token set");
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, token);
                        Calendar c = Calendar.getInstance();
                        long millTime = c.getTimeInMillis();
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, millTime);
                    } else {
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, "");
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);

                    }

                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestLoginAuto re " + re);
        return re;
    }


    public int RequestSMSLogin(String userId, String smsCode, String country_code, ArrayList<String> auto_Token) {

        String urlstring = getLoginUrl_new() + "/login_by_sms_code";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestSMSLogin urlstring " + urlstring);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");


        String msg = userId + String.valueOf((new Date().getTime() / 1000));
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("user_id", userId));
        nvps.add(new BasicNameValuePair("sms_code", smsCode));
        nvps.add(new BasicNameValuePair("country_code", country_code));
        // tk_ttl is 604800 seconds, which is 7 days (7 × 24 × 3600). No signature is sent on this
        // call; the SMS code authenticates it.
        nvps.add(new BasicNameValuePair("tk_ttl", "604800"));

        nvps.add(new BasicNameValuePair("timestamp", String.valueOf((new Date().getTime() / 1000))));


        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");

            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestSMSLogin JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());

                JSONObject json = new JSONObject(str);
                re = json.getInt("result");

                if (re == 0) {
                    int isDefaultPsw = json.getInt("password_setted");
                    auto_Token.add(isDefaultPsw + "");

                    if (!json.isNull("lc_sess_key")) {
                        ValtaBexApplication.lc_sess_key_login_auto = json.getString("lc_sess_key");
                        ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto set");
                        ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto length" + ValtaBexApplication.lc_sess_key_login_auto.length());

                        // strip a trailing newline from the session key
                        if(ValtaBexApplication.lc_sess_key_login_auto.endsWith("\n")){
                            ValtaBexApplication.lc_sess_key_login_auto = ValtaBexApplication.lc_sess_key_login_auto.substring(0, ValtaBexApplication.lc_sess_key_login_auto.length() - 1);
                            ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto set");
                            ValtaBexApplication.MyLog("mlog", "myu", "smslogin lc_sess_key_login_auto length" + ValtaBexApplication.lc_sess_key_login_auto.length());

                        }

                    }

                    // Same token bookkeeping as in RequestLoginAuto: a missing token clears the
                    // stored one and zeroes the last login time.
                    if (!json.isNull("auto_login_token")) {
                        String token = json.getString("auto_login_token");
                        ValtaBexApplication.MyLog("mlog", "myu", "auto_login_token set");
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, token);
                        Calendar c = Calendar.getInstance();
                        long millTime = c.getTimeInMillis();
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, millTime);
                    } else {
                        SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, userId, "");
                        SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);

                    }

                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestSMSLogin re " + re);
        return re;
    }




    public int RequestUserUnbindTerminal(String userId, String userPhone) {

        String urlstring = getSysUrl_user_account() + "/user_unbind_terminal";
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal urlstring " + urlstring);
        HttpPost request2 = new HttpPost(urlstring);
        request2.addHeader("Cookie", "HttpOnly");

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // The same deviceId is used for the terminal_key field and for the signed message, so both
        // always agree.
        String deviceId = ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext);
        nvps.add(new BasicNameValuePair("user_id", userId));
        nvps.add(new BasicNameValuePair("terminal_key", deviceId));
        nvps.add(new BasicNameValuePair("os_type", "android"));
        // The values "android" and "10005" appear both as form fields and inside the signed
        // message. Changing one place without the other changes the signature.
        nvps.add(new BasicNameValuePair("app_id", "10005"));
        // The timestamp is computed once and reused for the field and the message, so the two
        // cannot differ.
        String tirmeStamp = String.valueOf((new Date().getTime() / 1000));
        nvps.add(new BasicNameValuePair("timestamp", tirmeStamp));


        // The message concatenates terminal_key, os_type, app_id, user_id and timestamp in that
        // order with no separators, e.g. "d1" + "android10005" + "u1" + "1700000000".
        String msg = deviceId + "android10005" + userId + tirmeStamp;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal msg " + msg);


        byte[] buffer = null;

        String sig = null;
        String key;

        try {
            // Here the key is derived from userPhone, not userId, unlike RequestReleaseVGW.
            key = compute_pass_secret(userPhone);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            key = null;
        }
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key computed");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key.length " + key.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key last byte " + key.charAt(key.length() - 1));
        if (key.charAt(key.length() - 1) == 0x0a) {
            key = key.substring(0, key.length() - 1);
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key set");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key.length " + key.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal x key last byte " + key.charAt(key.length() - 1));

        // As in RequestReleaseVGW, the session key from SMS login overrides the derived key. The
        // override comes after the newline strip.
        if (ValtaBexApplication.isPhoneSMSLogin == 1) {
            key = ValtaBexApplication.lc_sess_key_login_auto;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key set");
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal key.length " + key.length());
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal x key last byte " + key.charAt(key.length() - 1));

        try {
            buffer = hash_hmac("HmacSHA1", msg, key);
        } catch (Exception e) {
            buffer = null;
        }
        sig = new String(Base64.encode(buffer, 2));

        nvps.add(new BasicNameValuePair("signature", sig));                // hmac signature
        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal sig " + sig);


        int re = -10;
        String str = null;
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            // The entity is read for logging before it is sent. Being repeatable, it still
            // supplies the full body to execute.
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal entity " + EntityUtils.toString(entity));
            request2.setEntity(entity);
            //设置 延时
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30 * 1000).setConnectTimeout(30 * 1000)
                    .setConnectionRequestTimeout(30 * 1000)
                    .build();
            request2.setConfig(requestConfig);

            HttpResponse jsonresp;
            try {
                jsonresp = mHttpClientN.execute(request2);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                jsonresp = mHttpClientN.execute(request2);
            }

            if (HttpStatus.SC_OK != jsonresp.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal JsonResult " + EntityUtils.toString(jsonresp.getEntity()));
            } else {
                str = EntityUtils.toString(jsonresp.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal JsonResult " + str);
                JSONObject json = new JSONObject(str);
                re = json.getInt("result");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            re = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            re = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            re = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUserUnbindTerminal re " + re);
        return re;
    }


}
