package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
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
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the camera control calls on the user system server. Each request is signed with
 * mSecretKey and retried by the loop rules described in the methods below.
 */
public class CameraCtrlClient {

    private MyCloseableHttpClient mHttpClient;

    private String mUserID;
    private String mUserPass;
    private String mCountry;
    private String mSecretKey;

    /**
     * Sends one alarm plan for an RF module to the device. Returns the server's "result" value, or
     * a negative local code: -10 for a non-200 reply, -11 or -13 when signing fails, -12 for an
     * encoding failure, -14 for an I/O failure and -15 for an unreadable JSON reply.
     */
    public int RequestSetRFModuleAlarmPlan(String devId, long module_id,  AlarmPlan alarmPlan, int op_flag) {
        int resultJson = -10;
        int retry_count = 3;
        // Rebuilt on every pass, because each pass takes a new timestamp.
        String signature = "";

        do {


            HttpPost httpPost;
            List<NameValuePair> nvpList;
            String url = getUserSysUrl() + "/camera_control/" + devId + "/set_dev_alarm_plan";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleAlarmPlan " + url);
            httpPost = new HttpPost(url);
            httpPost.addHeader("Cookie", "HttpOnly");
            nvpList = new ArrayList<NameValuePair>();

            // One Date is shared by the "timestamp" field and the signature input, so both carry
            // the same millisecond value.
            Date now = new Date();
            nvpList.add(new BasicNameValuePair("timestamp",Long.toString(now.getTime())));
            nvpList.add(new BasicNameValuePair("WeekDay",String.valueOf(alarmPlan.getWeekDay())));
            nvpList.add(new BasicNameValuePair("Time",alarmPlan.getTime()));
            nvpList.add(new BasicNameValuePair("OnOff",String.valueOf(alarmPlan.getOnOff())));
            nvpList.add(new BasicNameValuePair("PlanState",String.valueOf(alarmPlan.getPlanState())));
            nvpList.add(new BasicNameValuePair("op_flag",String.valueOf(op_flag)));
            nvpList.add(new BasicNameValuePair("ID",String.valueOf(alarmPlan.getID())));
            nvpList.add(new BasicNameValuePair("module_id",String.valueOf(module_id)));


            try {
                // The signed string joins the fields with no separators, in an order that differs
                // from the form order. The server can only match it if this exact sequence is
                // kept.
                signature = _compute_signature(devId+module_id+String.valueOf(alarmPlan.getID()) + String.valueOf(alarmPlan.getWeekDay())+alarmPlan.getTime() + String.valueOf(alarmPlan.getOnOff()) + String.valueOf(alarmPlan.getPlanState())+ String.valueOf(op_flag)+ Long.toString(now.getTime()), mSecretKey.getBytes());
            } catch (InvalidKeyException e2) {
                // Signing failures return at once and skip both the retry loop and _ProcessResult.
                return -13;
            } catch (NoSuchAlgorithmException e3) {
                return -11;
            }

            nvpList.add(new BasicNameValuePair("signature",signature));


            CloseableHttpResponse httpRes = null;
            HttpEntity httpResEntity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                try {
                    // A first I/O failure gets one immediate resend inside this pass. A second
                    // failure falls through to the outer catch as -14.
                    httpRes = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    // do once more
                    httpRes = mHttpClient.execute(httpPost);
                }
                // A non-200 status maps to -10, which the loop treats as retryable.
                if (200 != httpRes.getStatusLine().getStatusCode()) {
                    httpResEntity = httpRes.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "JsonResult " + EntityUtils.toString(httpResEntity));
                    resultJson = -10;
                } else {
                    httpResEntity = httpRes.getEntity();
                    String jsonResStr = EntityUtils.toString(httpResEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetOfflineAlarmSwitch JsonResult " + jsonResStr);

                    JSONObject json =new JSONObject(jsonResStr);
                    // A reply without a "result" key throws JSONException and ends up as -15.
                    resultJson = (int) json.getInt("result");
                }

            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                resultJson = -12;
            } catch (ClientProtocolException e5) {
                e5.printStackTrace();
                resultJson = -10;
            } catch (IOException e6) {
                e6.printStackTrace();
                resultJson = -14;
            } catch (JSONException e7) {
                e7.printStackTrace();
                resultJson = -15;
            } finally {
                close(httpResEntity, httpPost, httpRes);
            }

            _ProcessResult(resultJson);

            // The count drops on every pass. After the first pass it is 2, so "retry_count == 3"
            // only holds when a re-login has just reset it.
            --retry_count;

            // session or signature rejected: log in again and restart the retries
            if (resultJson == -1113 || resultJson == -1114 ||
                    resultJson == -1116 || resultJson == -1117) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (Exception e2) {
                }
                // A successful login resets the count to 3, which forces another pass and restores
                // the full retry allowance. A failed login leaves the count as it is.
                if (RequestLogin(this.mUserID, this.mUserPass, this.mCountry) == 0) {
                    retry_count = 3;
                }
            }

        } while (retry_count == 3 || ((retry_count >= 0)&&(resultJson == -10 || resultJson == -14 || resultJson == -15)) ||
                ((retry_count >= 2)&&(resultJson == -1111 || resultJson == -1112 || resultJson == -1118 || resultJson == -1120 || resultJson == -1122 || resultJson == -1123 || resultJson == -1124 || resultJson == -1127 || resultJson == -1128 || resultJson == -1132 || resultJson == -1133 || resultJson == -1141 || resultJson == -1142 || resultJson == -1146)));

        return resultJson;
    }

    /**
     * Sets the jq_type and module_jq_other values of an RF module. It uses the same signing, local
     * error codes and retry rules as RequestSetRFModuleAlarmPlan.
     */
    public int RequestSetRFModuleJQType(String devId, long module_id,  int jq_type, String jq_other) {
        int resultJson = -10;
        int retry_count = 3;
        String signature = "";

        do {


            HttpPost httpPost;
            List<NameValuePair> nvpList;
            String url = getUserSysUrl() + "/camera_control/" + devId + "/set_module_jq_type";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleJQType " + url);
            httpPost = new HttpPost(url);
            httpPost.addHeader("Cookie", "HttpOnly");
            nvpList = new ArrayList<NameValuePair>();

            Date now = new Date();
            nvpList.add(new BasicNameValuePair("timestamp",Long.toString(now.getTime())));
            nvpList.add(new BasicNameValuePair("dev_id",String.valueOf(devId)));
            nvpList.add(new BasicNameValuePair("jq_type",String.valueOf(jq_type)));
            nvpList.add(new BasicNameValuePair("module_jq_other",jq_other));
            nvpList.add(new BasicNameValuePair("module_id",String.valueOf(module_id)));


            try {
                // The signature covers devId, module_id, jq_type, jq_other and the timestamp,
                // joined with no separators in that order. "dev_id" is sent in the form as well,
                // and devId also appears in the URL path.
                signature = _compute_signature(devId+module_id+ String.valueOf(jq_type) + jq_other + Long.toString(now.getTime()), mSecretKey.getBytes());
            } catch (InvalidKeyException e2) {
                return -13;
            } catch (NoSuchAlgorithmException e3) {
                return -11;
            }

            nvpList.add(new BasicNameValuePair("signature",signature));


            CloseableHttpResponse httpRes = null;
            HttpEntity httpResEntity = null;
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
                httpPost.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                try {
                    // A first I/O failure gets one immediate resend. A second failure is reported
                    // as -14.
                    httpRes = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    // do once more
                    httpRes = mHttpClient.execute(httpPost);
                }
                if (200 != httpRes.getStatusLine().getStatusCode()) {
                    httpResEntity = httpRes.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleJQType JsonResult " + EntityUtils.toString(httpResEntity));
                    resultJson = -10;
                } else {
                    httpResEntity = httpRes.getEntity();
                    String jsonResStr = EntityUtils.toString(httpResEntity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetRFModuleJQType JsonResult " + jsonResStr);

                    JSONObject json =new JSONObject(jsonResStr);
                    resultJson = (int) json.getInt("result");
                }

            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                resultJson = -12;
            } catch (ClientProtocolException e5) {
                e5.printStackTrace();
                resultJson = -10;
            } catch (IOException e6) {
                e6.printStackTrace();
                resultJson = -14;
            } catch (JSONException e7) {
                e7.printStackTrace();
                resultJson = -15;
            } finally {
                close(httpResEntity, httpPost, httpRes);
            }

            _ProcessResult(resultJson);

            // The count drops on every pass. It returns to 3 only after a successful re-login
            // below.
            --retry_count;

            // session or signature rejected: log in again and restart the retries
            if (resultJson == -1113 || resultJson == -1114 ||
                    resultJson == -1116 || resultJson == -1117) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (Exception e2) {
                }
                // A successful login restores the full retry count, so the loop runs again.
                if (RequestLogin(this.mUserID, this.mUserPass, this.mCountry) == 0) {
                    retry_count = 3;
                }
            }

        } while (retry_count == 3 || ((retry_count >= 0)&&(resultJson == -10 || resultJson == -14 || resultJson == -15)) ||
                ((retry_count >= 2)&&(resultJson == -1111 || resultJson == -1112 || resultJson == -1118 || resultJson == -1120 || resultJson == -1122 || resultJson == -1123 || resultJson == -1124 || resultJson == -1127 || resultJson == -1128 || resultJson == -1132 || resultJson == -1133 || resultJson == -1141 || resultJson == -1142 || resultJson == -1146)));

        return resultJson;
    }
}
