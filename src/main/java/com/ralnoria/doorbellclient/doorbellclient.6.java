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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class doorbellclient {
    private HttpRequestBase mCurrentRequest;
    int isLogined = 0;
    int isBinded = 0;
    private MyHttpClient mHttpClient;

    public int RequestUpdateThirdPass_google(String terminal_key, String user_id, String pass, String token) {

        if (token != null && token.length() != 0 && !token.equals("null")) {
            int trytimes = 3;
            int result = 0;
            do {
                if (ValtaBexApplication.isPhoneSMSLogin == 1) {
                    result = RequestLoginSSO(user_id, ValtaBexApplication.loginSSO.ssoVisualDoorBell);
                } else if (isLogined == 0) {
                    String urlstring = getSysUrl() + "/login";
                    ValtaBexApplication.MyLog("mlog", "myu",
                            "RequestUpdateThirdPass_google firebase login urlstring " + urlstring);
                    HttpPost HttpRequest = new HttpPost(urlstring);
                    HttpRequest.addHeader("Cookie", "HttpOnly");

                    List postData = new ArrayList();
                    postData.add(new BasicNameValuePair("user_id", user_id));
                    postData.add(new BasicNameValuePair("app_id", "10005"));
                    String timestamp = String.valueOf(new Date().getTime() / 1000L);
                    postData.add(new BasicNameValuePair("timestamp", timestamp));

                    String msg = user_id + "10005" + timestamp;
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase login msg " + msg);

                    String key = null;
                    byte[] digest = null;
                    try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
                    catch (UnsupportedEncodingException e) {e.printStackTrace();}
                    ValtaBexApplication.MyLog("mlog", "myu",
                            "RequestUpdateThirdPass_google firebase login x key.length " + key.length());

                    try { digest = hash_hmac("HmacSHA1", msg, key);} catch (Exception e) { }

                    String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
                    postData.add(new BasicNameValuePair("signature", signature));
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase login sig " + signature);

                    try {
                        UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase login entity " + EntityUtils.toString(request_entity));
                        HttpRequest.setEntity(request_entity);
                        BasicHttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, 30000);
                        HttpConnectionParams.setSoTimeout(params, 30000);
                        HttpRequest.setParams(params);

                        mCurrentRequest = HttpRequest;
                        HttpResponse response;
                        try {
                            response = mHttpClient.MyExecute(HttpRequest);
                        }catch (IOException e) {
                            ValtaBexApplication.MyLog("e", "myu", "retry Request");
                            response = mHttpClient.MyExecute(HttpRequest);
                        }
                        if ( 200 != response.getStatusLine().getStatusCode()) {
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase login JsonResult "
                                    + EntityUtils.toString(response.getEntity()));
                            result = -10;
                        }
                        else
                        {
                            String JsonResult = EntityUtils.toString(response.getEntity());
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase login JsonResult " + JsonResult);
                            JSONObject obj = new JSONObject(JsonResult);
                            result = obj.getInt("result");
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        result = -12;
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        result = -10;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = -14;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = -15;
                    }
                }

                if (result == 0) {
                    isLogined = 1;
                    if (isBinded == 0) {
                        String urlstring = getSysUrl() + "/bind_terminal";
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal urlstring " + urlstring);
                        HttpPost HttpRequest = new HttpPost(urlstring);
                        HttpRequest.addHeader("Cookie", "HttpOnly");

                        List postData = new ArrayList();
                        postData.add(new BasicNameValuePair("dev_key", terminal_key));
                        postData.add(new BasicNameValuePair("os_type", "android"));
                        postData.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                        String msg = user_id + "10005" + terminal_key + "android" + String.valueOf(new Date().getTime() / 1000L);

                        String key = null;
                        byte[] digest = null;
                        try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
                        catch (UnsupportedEncodingException e) {e.printStackTrace();}
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key.length " + key.length());
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key last " + key.charAt(key.length() - 1));
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key.length " + key.length());
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal key last " + key.charAt(key.length() - 1));

                        if(ValtaBexApplication.isPhoneSMSLogin == 1)
                        {
                            key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase bind_terminal key.length " + key.length());
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase bind_terminal key last " + key.charAt(key.length() - 1));
                        }

                        try { digest = hash_hmac("HmacSHA1", msg, key);} catch (Exception e) { }

                        String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
                        postData.add(new BasicNameValuePair("signature", signature));
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase bind_terminal sig " + signature);

                        try {
                            UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase bind_terminal entity "
                                    + EntityUtils.toString(request_entity));
                            HttpRequest.setEntity(request_entity);
                            BasicHttpParams params = new BasicHttpParams();
                            HttpConnectionParams.setConnectionTimeout(params, 30000);
                            HttpConnectionParams.setSoTimeout(params, 30000);
                            HttpRequest.setParams(params);

                            mCurrentRequest = HttpRequest;
                            HttpResponse response;
                            try {
                                response = mHttpClient.MyExecute(HttpRequest);
                            }catch (IOException e) {
                                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                                response = mHttpClient.MyExecute(HttpRequest);
                            }
                            if ( 200 != response.getStatusLine().getStatusCode()) {
                                ValtaBexApplication.MyLog("mlog", "myu",
                                        "RequestUpdateThirdPass_google firebase bind_terminal JsonResult "
                                        + EntityUtils.toString(response.getEntity()));
                                result = -10;
                            }
                            else
                            {
                                String JsonResult = EntityUtils.toString(response.getEntity());
                                ValtaBexApplication.MyLog("mlog", "myu",
                                        "RequestUpdateThirdPass_google firebase bind_terminal JsonResult " + JsonResult);
                                JSONObject obj = new JSONObject(JsonResult);
                                result = obj.getInt("result");
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            result = -12;
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                            result = -10;
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = -14;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result = -15;
                        }
                    }
                }

                if (ValtaBexApplication.isGooglePush == 1 && (!token.equals("XXXXXX") && result == 0)) {
                    String urlstring = getSysUrl() + "/update_third_part_push.do";
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase urlstring " + urlstring);
                    HttpPost HttpRequest = new HttpPost(urlstring);
                    HttpRequest.addHeader("Cookie", "HttpOnly");

                    List postData = new ArrayList();
                    postData.clear();
                    postData.add(new BasicNameValuePair("user_id", user_id));
                    postData.add(new BasicNameValuePair("app_id", "10005"));
                    postData.add(new BasicNameValuePair("sp_name", "google"));
                    postData.add(new BasicNameValuePair("token", token));
                    postData.add(new BasicNameValuePair("terminal_key", terminal_key));
                    postData.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));

                    String msg = user_id + "google10005" + token + terminal_key + String.valueOf(new Date().getTime() / 1000L);

                    String key = null;
                    byte[] digest = null;
                    try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
                    catch (UnsupportedEncodingException e) {e.printStackTrace();}
                    ValtaBexApplication.MyLog("mlog", "myu",
                            "RequestUpdateThirdPass_google firebase key.length " + key.length());

                    if(ValtaBexApplication.isPhoneSMSLogin == 1)
                    {
                        key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase key.length " + key.length());
                    }

                    try { digest = hash_hmac("HmacSHA1", msg, key);} catch (Exception e) { }

                    String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
                    postData.add(new BasicNameValuePair("signature", signature));
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase user_id " + user_id);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase token " + token);

                    try {
                        UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                        ValtaBexApplication.MyLog("mlog", "myu",
                                "RequestUpdateThirdPass_google firebase entity " + EntityUtils.toString(request_entity));
                        HttpRequest.setEntity(request_entity);
                        BasicHttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, 30000);
                        HttpConnectionParams.setSoTimeout(params, 30000);
                        HttpRequest.setParams(params);

                        mCurrentRequest = HttpRequest;
                        HttpResponse response;
                        try {
                            response = mHttpClient.MyExecute(HttpRequest);
                        }catch (IOException e) {
                            ValtaBexApplication.MyLog("e", "myu", "retry Request");
                            response = mHttpClient.MyExecute(HttpRequest);
                        }
                        if ( 200 != response.getStatusLine().getStatusCode()) {
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase JsonResult "
                                    + EntityUtils.toString(response.getEntity()));
                            result = -10;
                        }
                        else
                        {
                            String JsonResult = EntityUtils.toString(response.getEntity());
                            ValtaBexApplication.MyLog("mlog", "myu",
                                    "RequestUpdateThirdPass_google firebase JsonResult " + JsonResult);
                            JSONObject obj = new JSONObject(JsonResult);
                            result = obj.getInt("result");
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        result = -12;
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        result = -10;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = -14;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = -15;
                    }
                }

                ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase re " + result);
                this._ProcessResult(result);
                trytimes--;
            // always one extra pass; transport/JSON errors retry while attempts remain,
            // server auth/state errors only on the first retry
            }while ((3 == trytimes)
                    ||(0 <= trytimes && ((result == -10)||
                    (result == -14)||
                    (result == -15)))
                    ||(2 <= trytimes && ((result == -102)||
                    (result == -105)||
                    (result == -106)||
                    (result == -107)||
                    (result == -116)||
                    (result == -118)||
                    (result == -121)||
                    (result == -123)||
                    (result == -124)||
                    (result == -125)||
                    (result == -128)||
                    (result == -130)||
                    (result == -131)||
                    (result == -132)||
                    (result == -137))));

            if((result == -141)||(result == 142))
            {
                result = 0;
            }

            return result;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "RequestUpdateThirdPass_google firebase skip empty token");
        return 0;
    }

    public int RequestUnlock(String user_id, String pass, String deviceid, int lockid, String LANDeviceId) {

        int result  = -10;
        int trytimes = 3;
        do {

            String urlstring = getSysUrl() + "/door_bell_unlock";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock urlstring " + urlstring);
            HttpPost HttpRequest = new HttpPost(urlstring);
            HttpRequest.addHeader("Cookie", "HttpOnly");

            List postData = new ArrayList();
            postData.add(new BasicNameValuePair("user_id", user_id));
            postData.add(new BasicNameValuePair("device_id", deviceid));
            postData.add(new BasicNameValuePair("lock_id", String.valueOf(lockid)));
            postData.add(new BasicNameValuePair("timestamp", String.valueOf(new Date().getTime() / 1000L)));
            if(LANDeviceId != null)
            {
                postData.add(new BasicNameValuePair("sub_id", LANDeviceId));
            }

            String msg = user_id + deviceid + lockid + String.valueOf(new Date().getTime() / 1000L);

            String key = null;
            byte[] digest = null;
            try { key = compute_pass_secret(pass) ;} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
            catch (UnsupportedEncodingException e) {e.printStackTrace();}
            ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock key.length " + key.length());

            if(ValtaBexApplication.isPhoneSMSLogin == 1)
            {
                key = ValtaBexApplication.lc_sess_key_login_auto + "\n";
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock key.length " + key.length());
            }

            try { digest = hash_hmac("HmacSHA1",msg, key);} catch (Exception e) { }

            String signature = new String(Base64.encode(digest, Base64.NO_WRAP));
            postData.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity request_entity = new UrlEncodedFormEntity(postData, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock entity " + EntityUtils.toString(request_entity));
                HttpRequest.setEntity(request_entity);
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 30000); // Set the timeout in milliseconds until a connection is established.
                // The default value is zero, that means the timeout is not used.
                int timeoutSocket = 30000; // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
                HttpConnectionParams.setSoTimeout(params, timeoutSocket);
                HttpRequest.setParams(params);

                mCurrentRequest = HttpRequest;
                HttpResponse response;
                try {
                    response = mHttpClient.MyExecute(HttpRequest);
                }catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = mHttpClient.MyExecute(HttpRequest);
                }
                if ( 200 == response.getStatusLine().getStatusCode()) {
                    String JsonResult = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock JsonResult " + JsonResult);
                    JSONObject obj = new JSONObject(JsonResult);
                    result = obj.getInt("result");
                }
                else
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock JsonResult " + EntityUtils.toString(response.getEntity()));
                    result = -10;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                result = -15;
            }

            ValtaBexApplication.MyLog("mlog", "myu", "RequestUnlock re " + result);
            this._ProcessResult(result);
            trytimes--;
        // always one extra pass; transport/JSON errors retry while attempts remain,
        // server auth/state errors only on the first retry
        }while ((3 == trytimes)
                ||(0 <= trytimes && ((result == -10)||
                (result == -14)||
                (result == -15)))
                ||(2 <= trytimes && ((result == -102)||
                (result == -105)||
                (result == -106)||
                (result == -107)||
                (result == -116)||
                (result == -118)||
                (result == -121)||
                (result == -123)||
                (result == -124)||
                (result == -125)||
                (result == -128)||
                (result == -130)||
                (result == -131)||
                (result == -132)||
                (result == -137))));

        if((result == -141)||(result == 142))
        {
            result = 0;
        }

        return result;
    }

}
