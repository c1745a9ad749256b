package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.fun.cam.lac110.AccountNewMainActivity;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {
    private String mSecretKey;
    private MyCloseableHttpClient mHttpClient;
    private String mUserID;
    private String mUserPass;
    private String mCountry;

    /**
     * Returns 0 without any request while isDisableUnsupportedFunction is 1, so the list stays
     * unchanged. Otherwise it returns the server's "result" or a negative local code: -10 for a
     * non-200 status or protocol error, -12 encoding, -14 I/O, -15 JSON.
     */
    public int RequestGetAlarmDelay(String dev_id, long module_id, List<SensorAlarmDelay> sensorAlarmDelay_list) {

        if( AccountNewMainActivity.isDisableUnsupportedFunction == 1 )
            return 0;

        // Counts down once per pass. It is only set back to 3 after a successful re-login, which
        // is why "retry_Count == 3" in the loop condition means "repeat after re-login".
        int retry_Count=3;
        int iRet = -1;

        do {
            String urlstring =  getUserSysUrl() + "/camera_control/" + dev_id + "/get_alarm_delay";
            urlstring += "?module_id="+module_id;
            ValtaBexApplication.MyLog("mlog","myu","RequestGetAlarmDelay urlstring"+urlstring);
            HttpGet httpGet = new HttpGet(urlstring);

            httpGet.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse response = null;
            HttpEntity resEntity = null;

            try {
                RequestConfig requestconfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpGet.setConfig(requestconfig);
                response = mHttpClient.execute(httpGet);
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    // The body of a non-200 reply is read only for logging and is not parsed. The
                    // status alone maps to -10.
                    resEntity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetAlarmDelay JsonResult "+EntityUtils.toString(resEntity));
                    iRet = 	-10;
                } else {
                    resEntity = response.getEntity();
                    String JsonResult = EntityUtils.toString(resEntity);
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetAlarmDelay JsonResult "+JsonResult);

                    JSONObject jsonResult = new JSONObject(JsonResult);

                    iRet = jsonResult.getInt("result");
                    // The object is built only after every field has been read. A missing field
                    // throws JSONException (-15) before anything is added, so a call adds at most
                    // one entry.
                    if( iRet == 0 )
                    {
                        SensorAlarmDelay sad = new SensorAlarmDelay();
                        sad.setDevice_id(jsonResult.getString("device_id"));
                        sad.setModule_id(jsonResult.getLong("module_id"));
                        sad.setEnable_delay(jsonResult.getInt("enable_delay"));
                        sad.setDelay_time(jsonResult.getInt("delay_time"));

                        sensorAlarmDelay_list.add(sad);

                    }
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
            } finally {
                // Runs on every path, including exceptions, so each pass releases its response
                // before the next attempt.
                close(resEntity,httpGet,response);
            }

            _ProcessResult(iRet);
            ValtaBexApplication.MyLog("mlog","myu","RequestGetRFModuleAlarmPlan re"+iRet);
            --retry_Count;
            // Wait a second, then log in again. If the login succeeds, the counter is set back to
            // 3 and the loop repeats. This has no upper bound while the server keeps returning
            // these codes and logins keep succeeding.
            if( iRet == -1113 || iRet == -1114 || iRet == -1116 || iRet == -1117 ) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if( RequestLogin(mUserID, mUserPass, mCountry) == 0 ) {
                    retry_Count = 3;
                }
            }
        } while( retry_Count == 3 || (retry_Count >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)) || (retry_Count >= 2 && (iRet == -1111 || iRet == -1112 || iRet == -1118 || iRet == -1120 || iRet == -1122 || iRet == -1123 || iRet == -1124 || iRet == -1127 || iRet == -1128 || iRet == -1132 || iRet == -1133 || iRet == -1141 || iRet == -1142 || iRet == -1146 )));

        return iRet;
    }

    /**
     * Posts a signed form. Return codes are the same as RequestGetAlarmDelay, plus -13 and -11
     * when signing fails.
     */
    public int RequestSetSensorAction(String dev_id, long module_id, String action) {

        if( AccountNewMainActivity.isDisableUnsupportedFunction == 1 )
            return 0;

        int retry_Count=3;
        int iRet = -1;

        do {
            String urlstring =  getUserSysUrl() + "/camera_control/" + dev_id + "/set_sensor_action";
            ValtaBexApplication.MyLog("mlog","myu","RequestSetSensorAction  "+module_id+" "+action);
            HttpPost httpPost = new HttpPost(urlstring);

            httpPost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            // The same instant is sent as "timestamp" and used in the signed message, so both must
            // come from this one Date.
            Date now = new Date();
            nvps.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));

            nvps.add(new BasicNameValuePair("module_id", String.valueOf(module_id)));
            nvps.add(new BasicNameValuePair("action", action));


            String old_sig = null;
            try {
                String mes = null;
                // The message is the concatenation dev_id + module_id + action + timestamp in that
                // order, with no separators. It must match the order the server uses to check the
                // signature.
                mes = dev_id + module_id + action + Long.toString(now.getTime());
                byte[] keyBytes = null;
                // With no secret key, an empty signature is still sent so the form always carries
                // the field.
                if (null == mSecretKey) {
                    old_sig = "";
                } else {
                    keyBytes = mSecretKey.getBytes();
                    old_sig = _compute_signature(mes, keyBytes);
                }
            } catch ( java.security.InvalidKeyException e ) {
                // Signing errors return at once. They skip _ProcessResult and the retry loop.
                return -13;
            } catch ( java.security.NoSuchAlgorithmException e ) {
                return -11;
            }
            nvps.add(new BasicNameValuePair("signature", old_sig));

            CloseableHttpResponse response = null;
            HttpEntity resEntity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                RequestConfig requestconfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpPost.setConfig(requestconfig);
                // try to retry once if first fails
                try
                {
                    response = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog","myu","retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    resEntity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu","JsonResult "+EntityUtils.toString(resEntity));
                    iRet = 	-10;
                } else {
                    resEntity = response.getEntity();
                    String JsonResult = EntityUtils.toString(resEntity);
                    JSONObject jsonResult = new JSONObject(JsonResult);

                    iRet = jsonResult.getInt("result");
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
            } finally {
                close(resEntity,httpPost,response);
            }

            _ProcessResult(iRet);
            --retry_Count;
            if( iRet == -1113 || iRet == -1114 || iRet == -1116 || iRet == -1117 ) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if( RequestLogin(mUserID, mUserPass, mCountry) == 0 ) {
                    retry_Count = 3;
                }
            }
        } while( retry_Count == 3 || (retry_Count >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)) || (retry_Count >= 2 && (iRet == -1111 || iRet == -1112 || iRet == -1118 || iRet == -1120 || iRet == -1122 || iRet == -1123 || iRet == -1124 || iRet == -1127 || iRet == -1128 || iRet == -1132 || iRet == -1133 || iRet == -1141 || iRet == -1142 || iRet == -1146 )));

        return iRet;
    }

    /**
     * Works like RequestGetAlarmDelay. On result 0 it appends one SensorAction built from the
     * reply.
     */
    public int RequestGetSensorAction(String dev_id, long module_id, List<SensorAction> sensorAction_list ) {

        if( AccountNewMainActivity.isDisableUnsupportedFunction == 1 )
            return 0;

        int retry_Count=3;
        int iRet = -1;

        do {
            String urlstring =  getUserSysUrl() + "/camera_control/" + dev_id + "/get_sensor_action";
            urlstring += "?module_id="+module_id;
            ValtaBexApplication.MyLog("mlog","myu","RequestGetSensorAction urlstring "+urlstring+" "+dev_id+" "+module_id);
            HttpGet httpGet = new HttpGet(urlstring);

            httpGet.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse response = null;
            HttpEntity resEntity = null;

            try {
                RequestConfig requestconfig = RequestConfig.custom()
                        .setSocketTimeout(30000)
                        .setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000)
                        .build();
                httpGet.setConfig(requestconfig);
                response = mHttpClient.execute(httpGet);
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    resEntity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetSensorAction JsonResult "+EntityUtils.toString(resEntity));
                    iRet = 	-10;
                } else {
                    resEntity = response.getEntity();
                    String JsonResult = EntityUtils.toString(resEntity);
                    ValtaBexApplication.MyLog("mlog","myu","RequestGetSensorAction JsonResult "+JsonResult);

                    JSONObject jsonResult = new JSONObject(JsonResult);

                    iRet = jsonResult.getInt("result");
                    // Fields are read before the add, so a reply missing "action" or an id adds
                    // nothing and yields -15.
                    if( iRet == 0 )
                    {
                        SensorAction sa = new SensorAction();
                        sa.setDevice_id(jsonResult.getString("device_id"));
                        sa.setModule_id(jsonResult.getLong("module_id"));
                        sa.setAction(jsonResult.getString("action"));

                        sensorAction_list.add(sa);

                    }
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
            } finally {
                close(resEntity,httpGet,response);
            }

            _ProcessResult(iRet);
            ValtaBexApplication.MyLog("mlog","myu","RequestGetRFModuleAlarmPlan re"+iRet);
            --retry_Count;
            if( iRet == -1113 || iRet == -1114 || iRet == -1116 || iRet == -1117 ) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if( RequestLogin(mUserID, mUserPass, mCountry) == 0 ) {
                    retry_Count = 3;
                }
            }
        } while( retry_Count == 3 || (retry_Count >= 0 && (iRet == -10 || iRet == -14 || iRet == -15)) || (retry_Count >= 2 && (iRet == -1111 || iRet == -1112 || iRet == -1118 || iRet == -1120 || iRet == -1122 || iRet == -1123 || iRet == -1124 || iRet == -1127 || iRet == -1128 || iRet == -1132 || iRet == -1133 || iRet == -1141 || iRet == -1142 || iRet == -1146 )));

        return iRet;
    }
}
