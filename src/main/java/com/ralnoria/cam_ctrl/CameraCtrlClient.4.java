package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient{
    private String mCountry;
    private String mUserID;
    private String mUserPass;
    private String mSecretKey;
    private MyCloseableHttpClient mHttpClient;

    /**
     * Returns the server's "result" code, or a negative local code: -10 for a non-200 status, -11
     * or -13 when signing fails, -12 for an encoding error, -14 for I/O failure and -15 for an
     * unparsable body. The loop retries up to three times on -10, -14 and -15, for four attempts
     * in all. It retries once on the listed -11xx codes. It keeps going for as long as a session
     * error is followed by a successful login.
     */
    public int RequestSetAlarmSwitch(String deviceid, int channel, int alarm_type, int dido_number, int onoff)
    {
        int re = 0;

        long timestamp = 0;
        // This budget is cut by one per attempt, so after the first attempt it is 2. The loop test
        // "retryCount == 3" can only hold after a successful re-login has reset it.
        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceid + "/alarm_switch";

            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");

            String signature = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date now = new Date();
            // The timestamp is taken fresh on every attempt, so each retry carries a new
            // signature.
            timestamp = now.getTime();
            params.add(new BasicNameValuePair("timestamp", Long.toString(timestamp)));
            params.add(new BasicNameValuePair("channel", Integer.toString(channel)));
            params.add(new BasicNameValuePair("alarm_type", Integer.toString(alarm_type)));
            params.add(new BasicNameValuePair("dido_number", Integer.toString(dido_number)));
            params.add(new BasicNameValuePair("alarm_flag", Integer.toString(onoff)));
            // The signed message joins the fields with no separators, in this exact order. For
            // deviceid "abc", channel 1, alarm_type 2, dido_number 0, onoff 1 and timestamp 1000,
            // it is "abc12011000". Changing the order or the fields will break the signature.
            String message = deviceid + Integer.toString(channel) + Integer.toString(alarm_type)
                    + Integer.toString(dido_number) + Integer.toString(onoff) + Long.toString(timestamp);
            try {
                // The key bytes come from the platform default charset. A signing failure returns
                // at once, with no retry and no _ProcessResult call.
                signature = _compute_signature(message, mSecretKey.getBytes());
            } catch (java.security.InvalidKeyException e) {
                return -13;
            } catch (java.security.NoSuchAlgorithmException e) {
                return -11;
            }
            params.add(new BasicNameValuePair("signature", signature));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                // The connect timeout is 10 s, and both the socket read and the wait for a pooled
                // connection are 30 s. One attempt with its internal resend can therefore block
                // for well over a minute.
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                        .setConnectTimeout(10 * 1000).setConnectionRequestTimeout(30*1000).build());
                // An IOException here triggers one immediate resend inside the same attempt. Each
                // loop attempt can therefore send the request twice. A second failure falls
                // through to the outer catches.
                try {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    re = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    // A body without an integer "result" throws JSONException, which maps to -15
                    // and is retried like a network error.
                    re = jsonObj.getInt("result");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;
            } finally {
                // This runs on every path, including early failures where entity and response are
                // still null.
                close(entity, httpPost, response);
            }

            // _ProcessResult sees the code of every attempt, including ones that will be retried.
            _ProcessResult(re);

            // The count is decremented before the session check, so a successful login restores
            // the full budget of 3. This holds whatever attempt the session error came on.
            retryCount -= 1;
            // session errors: log in again and, on success, restart the retry budget
            if(re == -1113 || re == -1114 || re == -1116 || re == -1117)
            {
                try {
                    // The one-second pause before logging in again is skipped without error if the
                    // thread is interrupted.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                // If the login fails, the budget is not reset. A session error code is also not in
                // the retry lists, so the loop then ends with that code.
                int ndd = RequestLogin(mUserID, mUserPass, mCountry);
                if(ndd == 0)
                    retryCount = 3;
            }

        }while( (retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15))
                || (retryCount >=2 && (re == -1111 || re == -1112 || re == -1118 || re == -1120
                || re == -1122 || re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132 || re == -1133
                || re == -1141 || re == -1142 || re == -1146))));

        return re;
    }

    /**
     * Parsed networks are appended to the caller's wifiList, which is never cleared here. Entries
     * added before a failure mid-array stay in the list when the attempt is retried.
     */
    public int RequestScanWlan(String deviceid, List<WifiDescriptor> wifiList)
    {
        int re = 0;

        long timestamp = 0;

        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceid + "/scan_wlan";
            ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan urlstring " + urlstring );

            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");

            String signature = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date now = new Date();
            timestamp = now.getTime();
            params.add(new BasicNameValuePair("timestamp", Long.toString(timestamp)));
            // Only the device id and the timestamp are signed, for example "abc1000" for deviceid
            // "abc" and timestamp 1000.
            String message = deviceid + Long.toString(timestamp);
            try {
                signature = _compute_signature(message, mSecretKey.getBytes());
            } catch (java.security.InvalidKeyException e) {
                return -13;
            } catch (java.security.NoSuchAlgorithmException e) {
                return -11;
            }
            params.add(new BasicNameValuePair("signature", signature));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30 * 1000)
                        .setConnectTimeout(10 * 1000).setConnectionRequestTimeout(30 * 1000).build());
                try {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }

                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    re = -10;
                    // The body of a non-200 reply is read only to log it. It is not parsed, and
                    // the result stays -10.
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan JsonResult " + jsonResult );
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan JsonResult " + jsonResult );
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    re = jsonObj.getInt("result");
                    // wifi_list is read only when the result is 0. Any other result leaves the
                    // list untouched.
                    if(re == 0)
                    {
                        JSONArray array = jsonObj.getJSONArray("wifi_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            WifiDescriptor wifiDes = new WifiDescriptor();
                            wifiDes.setSsid(obj.getString("ssid"));
                            wifiDes.setBssid(obj.getString("bssid"));
                            wifiDes.setSignal(obj.getInt("signal"));
                            // Every entry must have ssid, bssid, signal, inuse and security. One
                            // missing or mistyped field aborts the whole parse with -15.
                            wifiDes.setIn_user(obj.getInt("inuse"));
                            wifiDes.setSecurity(obj.getInt("security"));
                            wifiList.add(wifiDes);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;
            } finally {
                close(entity, httpPost, response);
            }

            _ProcessResult(re);
            ValtaBexApplication.MyLog("mlog","myu", "RequestScanWlan re " + re );
            retryCount -= 1;
            // session errors: log in again and, on success, restart the retry budget
            if(re == -1113 || re == -1114 || re == -1116 || re == -1117)
            {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                int ndd = RequestLogin(mUserID, mUserPass, mCountry);
                if(ndd == 0)
                    retryCount = 3;
            }

        }while( (retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15))
                || (retryCount >=2 && (re == -1111 || re == -1112 || re == -1118 || re == -1120
                || re == -1122 || re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132 || re == -1133
                || re == -1141 || re == -1142 || re == -1146))));

        return re;
    }

    /**
     * This request carries only the "switch" field, with no timestamp or signature. It uses the
     * same error codes and retry rules as the other requests.
     */
    public int RequestScanRFModule(String deviceid, int onoff)
    {
        int re = 0;


        int retryCount = 3;
        do
        {
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceid + "/rf_module_scan";

            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("switch", Integer.toString(onoff)));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30*1000)
                        .setConnectTimeout(10 * 1000).setConnectionRequestTimeout(30*1000).build());
                try {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    re = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    re = jsonObj.getInt("result");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                re = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                re = -10;
            } catch (IOException e) {
                e.printStackTrace();
                re = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                re = -15;
            } finally {
                close(entity, httpPost, response);
            }

            _ProcessResult(re);

            retryCount -= 1;
            // session errors: log in again and, on success, restart the retry budget
            if(re == -1113 || re == -1114 || re == -1116 || re == -1117)
            {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                int ndd = RequestLogin(mUserID, mUserPass, mCountry);
                if(ndd == 0)
                    retryCount = 3;
            }

        }while( (retryCount == 3 || (retryCount >= 0 && (re == -10 || re == -14 || re == -15))
                || (retryCount >=2 && (re == -1111 || re == -1112 || re == -1118 || re == -1120
                || re == -1122 || re == -1123 || re == -1124 || re == -1127 || re == -1128 || re == -1132 || re == -1133
                || re == -1141 || re == -1142 || re == -1146))));

        return re;
    }
}
