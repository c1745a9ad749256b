package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.HttpEntity;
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
     * Arms or disarms a device. Returns 0 or a server result code on success, and negative local
     * codes on failure: -10 for a non-200 response or protocol error, -11 or -13 when signing
     * fails, -12 for encoding, -14 for I/O, -15 for unparsable JSON.
     */
    public int RequestSetArmStatus(String dev_id, int arm) {
        // Stays -14 if no attempt ever assigns a code.
        int retCode = -14;

        int retry_times = 3;
        do {
            String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/set_dev_arm_status";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus urlstring " + urlstring);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus arm " + arm);
            HttpPost httpPost = new HttpPost(urlstring);
            httpPost.addHeader("Cookie", "HttpOnly");
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // One Date feeds both the timestamp field and the signed string, so the server can
            // rebuild the signature from the posted fields.
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            params.add(new BasicNameValuePair("arm", Integer.toString(arm)));

            // The signed text is the arm value followed by the millisecond timestamp with no
            // separator. For example, arm 1 at 12345 ms signs "112345".
            String tmpStr = arm + Long.toString(date.getTime());
            String signature = "";
            try {
                // Signing failures end the whole request at once, because no retry can change the
                // key or the algorithm.
                signature = _compute_signature(tmpStr, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                retCode = -13;
                break;
            } catch (NoSuchAlgorithmException e) {
                retCode = -11;
                break;
            }
            params.add(new BasicNameValuePair("signature", signature));

            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(params, "UTF-8");
                // The form entity can be read again, so logging it here still leaves the body
                // intact for the send below.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus entity " + EntityUtils.toString(entity2));
                httpPost.setEntity(entity2);
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httpPost.setConfig(requestConfig);
                try {
                    // A single immediate resend on I/O failure happens inside this attempt and
                    // does not use up a retry. A second failure is handled by the IOException
                    // catch below.
                    response = mHttpClient.execute(httpPost);
                } catch (IOException ee) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = mHttpClient.execute(httpPost);
                }
                // The body of a non-200 reply is only logged. The caller sees -10 whatever the
                // server sent.
                if (ch.boye.httpclientandroidlib.HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus JsonResult " + EntityUtils.toString(entity));
                    retCode = -10;
                } else {
                    entity = response.getEntity();
                    String JsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestSetArmStatus JsonResult " + JsonResult);

                    JSONObject jsonRoot = new JSONObject(JsonResult);
                    retCode = jsonRoot.getInt("result");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                retCode = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                retCode = -10;
            } catch (IOException e) {
                e.printStackTrace();
                retCode = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                retCode = -15;
            } finally {
                // Runs on every path, including JSON errors, so each attempt releases its
                // connection before the next one starts.
                close(entity, httpPost, response);
            }
            // Runs before the retry decision, so every attempt's code is processed, not just the
            // last one.
            _ProcessResult(retCode);
            // The decrement comes before the checks. After the first attempt the counter is at
            // most 2.
            retry_times--;
            // These codes trigger a new login after a one-second pause. If the login succeeds, the
            // counter goes back to 3, so the request repeats with no upper bound for as long as
            // the login keeps succeeding and the server keeps returning one of these codes.
            if (retCode == -1113 || retCode == -1114 || retCode == -1116 || retCode == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry_times = 3;
                } else {
                    break;
                }
            } else if (retry_times == 3
                    || (retry_times >= 0 && (retCode == -10 || retCode == -14 || retCode == -15))
                    || (retry_times >= 2 && (retCode == -1111 || retCode == -1112
                    || retCode == -1118 || retCode == -1120 || retCode == -1122
                    || retCode == -1123 || retCode == -1124 || retCode == -1127 || retCode == -1128 || retCode == -1132
                    || retCode == -1133 || retCode == -1141 || retCode == -1142 || retCode == -1146))) {
                // retry
            } else {
                break;
            }
            // Guards against running past the budget when an earlier branch allowed another pass.
            if (retry_times < 0) {
                break;
            }

        } while (true);
        return retCode;
    }

    /**
     * Asks for a device's online status. Only when the result is 0 and a status object is present
     * does it append exactly one string to each output list. Callers read one entry per list.
     */
    public int RequestGetDevOnlineStatus(String dev_id, List<String> net_type, List<String> mobile_net_id,
                                         List<String> phone_net_status, List<String> dev_external_addr, List<String> login_time) {
        int retCode = -14;

        int retry_times = 3;
        do {
            String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/get_dev_online_status";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus urlstring " + urlstring);

            HttpGet httpGet = new HttpGet(urlstring);
            httpGet.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httpGet.setConfig(requestConfig);
                response = mHttpClient.execute(httpGet);
                if (ch.boye.httpclientandroidlib.HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus JsonResult " + EntityUtils.toString(entity));
                    retCode = -10;
                } else {
                    entity = response.getEntity();
                    String JsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus JsonResult " + JsonResult);

                    JSONObject jsonRoot = new JSONObject(JsonResult);
                    retCode = jsonRoot.getInt("result");
                    // A null or missing status still returns 0, with no output lists changed.
                    if(retCode==0 && !jsonRoot.isNull("status")) {
                        JSONObject jstatus = jsonRoot.getJSONObject("status");
                        // Only net_type is checked for null. The other lists must be non-null
                        // whenever net_type is non-null.
                        if(jstatus!=null && net_type!=null) {
                            // The numeric fields are stored as decimal strings. A missing field
                            // throws JSONException and gives -15, and by then some lists may
                            // already have had an entry appended.
                            net_type.add("" + jstatus.getInt("net_type"));
                            mobile_net_id.add("" + jstatus.getInt("mobile_net_id"));
                            phone_net_status.add("" + jstatus.getInt("phone_net_status"));
                            dev_external_addr.add("" + jstatus.getString("dev_external_addr"));

                            // login_time is read as a long and kept as a string of its digits.
                            String tmpLoginTime = "" + jstatus.getLong("login_time");
                            login_time.add(tmpLoginTime);
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevOnlineStatus JsonResult tmpLoginTime " + tmpLoginTime);
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                retCode = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                retCode = -10;
            } catch (IOException e) {
                e.printStackTrace();
                retCode = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                retCode = -15;
            } finally {
                close(entity, httpGet, response);
            }
            _ProcessResult(retCode);
            retry_times--;
            // Same recovery and retry rules as RequestSetArmStatus.
            if (retCode == -1113 || retCode == -1114 || retCode == -1116 || retCode == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry_times = 3;
                } else {
                    break;
                }
            } else if (retry_times == 3
                    || (retry_times >= 0 && (retCode == -10 || retCode == -14 || retCode == -15))
                    || (retry_times >= 2 && (retCode == -1111 || retCode == -1112
                    || retCode == -1118 || retCode == -1120 || retCode == -1122
                    || retCode == -1123 || retCode == -1124 || retCode == -1127 || retCode == -1128 || retCode == -1132
                    || retCode == -1133 || retCode == -1141 || retCode == -1142 || retCode == -1146))) {
                // retry
            } else {
                break;
            }
            if (retry_times < 0) {
                break;
            }

        } while (true);
        return retCode;
    }

    /**
     * Asks for a device's power status. When both fields are present, appends one string to
     * power_level.
     */
    public int RequestGetDevPowerStatus(String dev_id, List<String> power_level) {
        int retCode = -14;

        int retry_times = 3;
        do {
            String urlstring = getUserSysUrl() + "/camera_control/" + dev_id + "/get_dev_power_status";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevPowerStatus urlstring " + urlstring);

            HttpGet httpGet = new HttpGet(urlstring);
            httpGet.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            try {
                RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httpGet.setConfig(requestConfig);
                response = mHttpClient.execute(httpGet);
                if (ch.boye.httpclientandroidlib.HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevPowerStatus JsonResult " + EntityUtils.toString(entity));
                    retCode = -10;
                } else {
                    entity = response.getEntity();
                    String JsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDevPowerStatus JsonResult " + JsonResult);

                    JSONObject jsonRoot = new JSONObject(JsonResult);
                    retCode = jsonRoot.getInt("result");
                    // Any non-negative server result counts as success and is reported as 0.
                    // Negative results pass through to the retry logic.
                    if(retCode >= 0) {
                        retCode = 0;

                        // If either field is null or missing, the call still returns 0 and
                        // power_level is left unchanged.
                        if(!jsonRoot.isNull("power_type") && !jsonRoot.isNull("power_level")) {
                            // The stored value is the numeric sum of power_type and power_level,
                            // not the two joined as text. For example, 100 and 45 give "145".
                            power_level.add("" + (jsonRoot.getInt("power_type") + jsonRoot.getInt("power_level")));
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                retCode = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                retCode = -10;
            } catch (IOException e) {
                e.printStackTrace();
                retCode = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                retCode = -15;
            } finally {
                close(entity, httpGet, response);
            }

            _ProcessResult(retCode);
            retry_times--;
            // Same recovery and retry rules as RequestSetArmStatus.
            if (retCode == -1113 || retCode == -1114 || retCode == -1116 || retCode == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry_times = 3;
                } else {
                    break;
                }
            } else if (retry_times == 3
                    || (retry_times >= 0 && (retCode == -10 || retCode == -14 || retCode == -15))
                    || (retry_times >= 2 && (retCode == -1111 || retCode == -1112
                    || retCode == -1118 || retCode == -1120 || retCode == -1122
                    || retCode == -1123 || retCode == -1124 || retCode == -1127 || retCode == -1128 || retCode == -1132
                    || retCode == -1133 || retCode == -1141 || retCode == -1142 || retCode == -1146))) {
                // retry
            } else {
                break;
            }
            if (retry_times < 0) {
                break;
            }

        } while (true);
        return retCode;
    }
}
