package com.ralnoria.doorbellclient;

import android.util.Base64;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class doorbellclient
{
    private MyHttpClient mHttpClient;
    int isBinded = 0;
    int isLogined = 0;
    private HttpRequestBase mCurrentRequest;


    /**
     * Logs in, binds the terminal, and, when push is enabled, registers the push token. It repeats
     * the whole sequence per the loop rule below. The return value is 0 on success or the last
     * code, from the server or local: -10 for a non-200 status or a protocol error, -12 for
     * encoding, -14 for I/O, -15 for an unparsable reply.
     */
    public int RequestUpdateThirdPass( String terminal_key, String user_id, String user_pass, String token)
    {
        // An empty token returns success at once, with no login or bind. A null token throws here.
        if(token.length() == 0) {
            ValtaBexApplication.MyLog("myu", "mlog", "RequestUpdateThirdPass skip empty token");
            return 0;
        }

        int iRet = 0;
        int i=3;

        do {

            /*
            * Login
            */

            if (ValtaBexApplication.isPhoneSMSLogin == 1) {

                // With SMS login the password login below is skipped, and its result alone decides
                // whether bind runs.
                iRet = RequestLoginSSO(user_id, ValtaBexApplication.loginSSO.ssoVisualDoorBell);

            } else {

                String urlString = getSysUrl() + "/login";

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login urlstring " + urlString);
                HttpPost httpPost = new HttpPost(urlString);
                httpPost.addHeader("Cookie", "HttpOnly");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", user_id));
                params.add(new BasicNameValuePair("app_id", "10005"));
                // The server expects the timestamp in whole seconds since the epoch. The same
                // value must be used in the form field and in the signed message, or the signature
                // will not match.
                String timestamp = String.valueOf(new Date().getTime() / 1000L);
                params.add(new BasicNameValuePair("timestamp", timestamp));

                // The signed message is user_id, app id and timestamp joined with no separator.
                // Changing the order or adding a separator changes the signature.
                String msg = "";
                msg += user_id;
                msg += "10005";
                msg += timestamp;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login msg " + msg);

                String key = null;
                try {
                    key = compute_pass_secret(user_pass);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // key is null if compute_pass_secret threw, so this log line then throws
                // NullPointerException.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login x key.length " + key.length());

                byte[] resultBytes = null;
                try {
                    resultBytes = hash_hmac("HmacSHA1", msg, key);
                } catch (Exception e) {
                }


                // Flag 2 is Base64.NO_WRAP, which keeps the signature on one line inside the form
                // field.
                String sig = new String(android.util.Base64.encode(resultBytes, 2));
                params.add(new BasicNameValuePair("signature", sig));
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login sig " + sig);

                try {

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login entity " + EntityUtils.toString(entity));
                    httpPost.setEntity(entity);

                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30000);
                    httpPost.setParams(httpParams);
                    // Kept so the in-flight request can be reached from elsewhere in this class
                    // while it runs.
                    mCurrentRequest = httpPost;
                    //得到http请求的回应
                    HttpResponse response = null;
                    try {
                        // One immediate retry on an I/O failure. A second failure propagates to
                        // the IOException handler below as -14.
                        response = mHttpClient.MyExecute(httpPost);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.MyExecute(httpPost);
                    }

                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        String result = EntityUtils.toString(response.getEntity());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login JsonResult " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The server's own result code becomes the return value. Nonzero codes
                        // feed the retry rule at the bottom.
                        iRet = jsonObject.getInt("result");
                    } else {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass login JsonResult " + EntityUtils.toString(response.getEntity()));
                        iRet = -10;
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    iRet = -12;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    iRet = -10;
                } catch (IOException e) {
                    e.printStackTrace();
                    iRet = -14;
                } catch (JSONException e) {
                    e.printStackTrace();
                    iRet = -15;
                }

            }

            /*
             * bind
             */

            if (iRet == 0) {

                // Set before bind is attempted, so it stays 1 even if bind fails.
                isLogined = 1;

                String urlString = getSysUrl() + "/bind_terminal";

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal urlstring " + urlString);
                HttpPost httpPost = new HttpPost(urlString);

                httpPost.addHeader("Cookie", "HttpOnly");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // user_id and the app id are signed but not sent in this form. The server must
                // match them against its own state.
                params.add(new BasicNameValuePair("dev_key", terminal_key));
                params.add(new BasicNameValuePair("os_type", "android"));
                params.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                // The bind message order is user_id, app id, terminal key, "android", timestamp.
                // The timestamp is read from the clock again, separately from the form field
                // above.
                String msg = "";
                msg += user_id;
                msg += "10005";
                msg += terminal_key;
                msg += "android";
                msg += String.valueOf(new Date().getTime() / 1000L);

                String key = null;
                try {
                    key = compute_pass_secret(user_pass);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal key.length " + key.length());

                // In SMS login mode the signing key is the session key with a trailing newline,
                // not the password-derived secret. The newline is part of the HMAC key bytes.
                if (ValtaBexApplication.isPhoneSMSLogin == 1) {
                    key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal key.length " + key.length());
                }

                byte[] resultBytes = null;
                try {
                    resultBytes = hash_hmac("HmacSHA1", msg, key);
                } catch (Exception e) {
                }

                String sig = new String(android.util.Base64.encode(resultBytes, 2));
                params.add(new BasicNameValuePair("signature", sig));
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal sig " + sig);

                try {

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal entity " + EntityUtils.toString(entity));
                    httpPost.setEntity(entity);

                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30000);
                    httpPost.setParams(httpParams);
                    mCurrentRequest = httpPost;

                    //得到http请求的回应
                    HttpResponse response = null;
                    try {
                        response = mHttpClient.MyExecute(httpPost);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.MyExecute(httpPost);
                    }

                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        String result = EntityUtils.toString(response.getEntity());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal JsonResult " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        iRet = jsonObject.getInt("result");

                        if (iRet == 0) {
                            // isBinded is only ever set to 1 here and never reset in this class.
                            isBinded = 1;
                        }

                    } else {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass bind_terminal JsonResult " + EntityUtils.toString(response.getEntity()));
                        iRet = -10;
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    iRet = -12;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    iRet = -10;
                } catch (IOException e) {
                    e.printStackTrace();
                    iRet = -14;
                } catch (JSONException e) {
                    e.printStackTrace();
                    iRet = -15;
                }

            }

            // for huawei

            if (ValtaBexApplication.huawaiPush == 1) {

                // The literal token "XXXXXX" means no usable token, so registration is skipped and
                // the bind result is kept.
                if (!token.equals("XXXXXX") && iRet == 0) {

                    String urlString = getSysUrl() + "/" + "update_third_part_push.do";

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass urlstring " + urlString);
                    HttpPost httpPost = new HttpPost(urlString);
                    httpPost.addHeader("Cookie", "HttpOnly");

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The list is already empty; clear() has no effect.
                    params.clear();
                    params.add(new BasicNameValuePair("user_id", user_id));
                    params.add(new BasicNameValuePair("app_id", "10005"));
                    params.add(new BasicNameValuePair("sp_name", "huawei"));
                    params.add(new BasicNameValuePair("token", token));
                    params.add(new BasicNameValuePair("terminal_key", terminal_key));
                    params.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                    // The push message order is user_id, "huawei", app id, token, terminal key,
                    // timestamp. This differs from the form field order, which does not affect the
                    // signature.
                    String msg = "";
                    msg += user_id;
                    msg += "huawei";
                    msg += "10005";
                    msg += token;
                    msg += terminal_key;
                    msg += String.valueOf(new Date().getTime() / 1000L);

                    String key = null;
                    try {
                        key = compute_pass_secret(user_pass);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass key.length " + key.length());

                    if (ValtaBexApplication.isPhoneSMSLogin == 1) {
                        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass key.length " + key.length());
                    }

                    byte[] resultBytes = null;
                    try {
                        resultBytes = hash_hmac("HmacSHA1", msg, key);
                    } catch (Exception e) {
                    }


                    String sig = new String(android.util.Base64.encode(resultBytes, 2));
                    params.add(new BasicNameValuePair("signature", sig));
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass user_id " + user_id);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass token " + token);

                    try {

                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

                        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass entity " + EntityUtils.toString(entity));
                        httpPost.setEntity(entity);

                        HttpParams httpParams = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                        HttpConnectionParams.setSoTimeout(httpParams, 30000);
                        httpPost.setParams(httpParams);
                        mCurrentRequest = httpPost;
                        //得到http请求的回应
                        HttpResponse response = null;
                        try {
                            response = mHttpClient.MyExecute(httpPost);
                        } catch (IOException e) {
                            ValtaBexApplication.MyLog("e", "myu", "retry Request");
                            response = mHttpClient.MyExecute(httpPost);
                        }

                        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                            String result = EntityUtils.toString(response.getEntity());
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass JsonResult " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            iRet = jsonObject.getInt("result");
                        } else {
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass JsonResult " + EntityUtils.toString(response.getEntity()));
                            iRet = -10;
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        iRet = -12;
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        iRet = -10;
                    } catch (IOException e) {
                        e.printStackTrace();
                        iRet = -14;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        iRet = -15;
                    }
                }

            }

            ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass re " + iRet);
            // Called on every pass, including passes that the loop will retry.
            _ProcessResult(iRet);

            i--;

            // network / parse errors retry until the counter runs out, server errors only on the first retries
        } while (i == 3
                || i >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)
                || i >= 2 && (iRet == -102 || iRet == -105 || iRet == -106 || iRet == -107 || iRet == -116
                        || iRet == -118 || iRet == -121 || iRet == -123 || iRet == -124 || iRet == -125
                        || iRet == -128 || iRet == -130 || iRet == -131 || iRet == -132 || iRet == -137));

        // The caller sees these two result codes as success. The positive 142 is tested as
        // written, so only that exact value is mapped.
        if (iRet == -141 || iRet == 142) iRet = 0;

        return iRet;
    }


    /**
     * Releases the connection first, then drains the entity stream, then closes the response. Each
     * null argument is skipped, and close failures are only printed. These are the ch.boye types,
     * not the org.apache ones used above.
     */
    private void close(HttpEntity entity, ch.boye.httpclientandroidlib.client.methods.HttpRequestBase request, CloseableHttpResponse response) {
        if (request != null)
            request.releaseConnection();
        if (entity != null)
            try {
                entity.getContent().close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (response != null)
            try {
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

}
