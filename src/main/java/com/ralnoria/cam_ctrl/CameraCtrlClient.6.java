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
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Camera control client: RF module requests (add, delete, control) sent over HTTP with signed parameters.
public class CameraCtrlClient{

    private String mSecretKey = null;
    private String mUserID, mUserPass, mCountry;
    private MyCloseableHttpClient mHttpClient = null;

    /**
     * Adds an RF module to a camera and returns the server's "result" code (0 on success) or a
     * local negative code. A session error triggers a re-login, and failing attempts are retried
     * (see the loop condition).
     */
    public int RequestAddRFModule(String cameraID, RFModuleInfo rfModule) {
        HttpPost post = null;
        int result = 0;
        // Decremented once per pass and checked in the loop condition. After the first pass it is
        // 2, so a transport error (-10, -14, -15) allows up to four passes while count >= 0. The
        // listed server codes allow only one repeat while count >= 2.
        int retryLogin_count = 3;

        do {
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            // A new post, timestamp and signature are built on every pass, so each retry is signed
            // with a fresh timestamp.
            String urlstring = getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_add";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule urlstring " + urlstring);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule ID " + rfModule.getID());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule Category " + rfModule.getCategory());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule Channel " + rfModule.getChannel());
            ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule Model " + rfModule.getModel());
            post = new HttpPost(urlstring);
            post.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The same millisecond value goes into the "timestamp" parameter and the end of the
            // signed message, so both must come from this one Date.
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            params.add(new BasicNameValuePair("ID", Long.toString(rfModule.getID())));
            params.add(new BasicNameValuePair("Category", Integer.toString(rfModule.getCategory())));
            params.add(new BasicNameValuePair("Channel", Integer.toString(rfModule.getChannel())));
            params.add(new BasicNameValuePair("Enable", Integer.toString(rfModule.getEnable())));
            params.add(new BasicNameValuePair("Record", Integer.toString(rfModule.getRecord())));
            params.add(new BasicNameValuePair("AlarmVoice", Integer.toString(rfModule.getAlarmVoice())));
            params.add(new BasicNameValuePair("Email", Integer.toString(rfModule.getEmail())));
            params.add(new BasicNameValuePair("Model", rfModule.getModel()));

            // Stays null when there is no track. The concatenation below then adds the literal
            // text "null" to the signed message, while no PtzTrack parameter is sent.
            String PtzTrack = null;
            if (rfModule.getPtztrack() != null)
            {
                PtzTrack = rfModule.getPtztrack().toJson();
                params.add(new BasicNameValuePair("PtzTrack", PtzTrack));
            }

            // Field order here must match the order the server rebuilds for verification. Model is
            // sent as a parameter but is not part of the signed message.
            String msg = cameraID + Long.toString(rfModule.getID())
                    + Integer.toString(rfModule.getCategory())
                    + Integer.toString(rfModule.getChannel())
                    + Integer.toString(rfModule.getEnable())
                    + Integer.toString(rfModule.getRecord())
                    + Integer.toString(rfModule.getAlarmVoice())
                    + Integer.toString(rfModule.getEmail())
                    + PtzTrack
                    + Long.toString(date.getTime());
            ValtaBexApplication.MyLog("e", "myu", "RequestAddRFModule msg " + msg);

            String signature = null;
            try {
                // getBytes() uses the platform default charset. A null mSecretKey throws a
                // NullPointerException here, which these catches do not handle.
                signature = _compute_signature(msg, mSecretKey.getBytes());
            } catch (InvalidKeyException e1) {
                return -13;
            } catch (NoSuchAlgorithmException e) {
                return -11;
            }

            params.add(new BasicNameValuePair("signature", signature));
            try {
                UrlEncodedFormEntity entityInfo = new UrlEncodedFormEntity(params, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule entity " + EntityUtils.toString(entityInfo));
                post.setEntity(entityInfo);
                // Connect timeout is 10 s, read timeout 30 s, and waiting for a pooled connection
                // 30 s.
                post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).build());
                // One immediate resend on an I/O failure. If the resend also fails, the outer
                // catch maps it to -14.
                try {
                    response = mHttpClient.execute(post);
                }
                catch(IOException e)
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    response = mHttpClient.execute(post);
                }

                // Any non-200 status maps to -10, which the loop treats as retryable.
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    result = -10;
                } else {
                    entity = response.getEntity();
                    String postResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestAddRFModule JsonResult " + postResult);
                    JSONObject jObject = new JSONObject(postResult);
                    result = jObject.getInt("result");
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
            } finally {
                // Runs on every pass, so each attempt's response and post are released before the
                // next one.
                close(entity, post, response);
            }
            _ProcessResult(result);
            retryLogin_count--;
            // session errors: log in again before retrying
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // A short pause before logging in again. An interrupt is ignored.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // A successful login resets the counter to 3, which alone keeps the loop going. So
                // this repeats for as long as the server returns a session error and login keeps
                // succeeding. A failed login leaves the counter as is, and the result still ends
                // the loop unless a retry clause matches.
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retryLogin_count = 3;
                }
            }
        } while (
                retryLogin_count == 3
                        || (retryLogin_count >= 0 && (result == -10 || result == -14 || result == -15))
                        || (retryLogin_count >= 2 && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123
                        || result == -1124 || result == -1127
                        || result == -1128 || result == -1132
                        || result == -1133 || result == -1141
                        || result == -1142 || result == -1146))
                );

        return result;
    }
    /**
     * Deletes the listed RF modules. Same retry and re-login behaviour as RequestAddRFModule.
     */
    public int RequestDelRFModule(String cameraID, List<String>RFModuleID_list) {
        HttpPost post = null;
        int result = 0;
        int retryLogin_count = 3;

        do {
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            post = new HttpPost(getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_del");
            post.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            // IDs are sent as a JSON object such as {"id":["a","b"]}. An empty list still sends
            // {"id":[]}. A failure building it returns -17 without retrying.
            JSONObject jsonObj_ids = new JSONObject();
            JSONArray JArray = new JSONArray();
            try {
                for (int index = 0; index < RFModuleID_list.size(); index++) {
                    JArray.put(index, RFModuleID_list.get(index));
                }
                jsonObj_ids.put("id", JArray);
            } catch (JSONException e) {
                return -17;
            }
            String id_s = jsonObj_ids.toString();

            params.add(new BasicNameValuePair("IDs", id_s));

            // The signed text is the camera ID, the exact IDs JSON string that is sent, then the
            // timestamp. The JSON must be serialised once and reused so both sides match.
            String msg = cameraID + id_s
                    + Long.toString(date.getTime());

            String signature = null;
            try {
                // A null mSecretKey is not caught here and propagates as a NullPointerException.
                signature = _compute_signature(msg, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                return -13;
            } catch (NoSuchAlgorithmException e) {
                return -11;
            }

            params.add(new BasicNameValuePair("signature", signature));
            try {
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).build());
                // One immediate resend. A second I/O failure becomes -14 below.
                try {
                    response = mHttpClient.execute(post);
                }
                catch(IOException e)
                {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    response = mHttpClient.execute(post);
                }
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    result = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jObject = new JSONObject(jsonResult);

                    result = jObject.getInt("result");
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
            } finally {
                close(entity, post, response);
            }
            _ProcessResult(result);
            // Same counter rule as in RequestAddRFModule. Transport errors get up to four passes,
            // the listed server codes two.
            retryLogin_count--;
            // session errors: log in again before retrying
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retryLogin_count = 3;
                }
            }
        } while (
                retryLogin_count == 3
                        || (retryLogin_count >= 0 && (result == -10 || result == -14 || result == -15))
                        || (retryLogin_count >= 2 && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123
                        || result == -1124 || result == -1127
                        || result == -1128 || result == -1132
                        || result == -1133 || result == -1141
                        || result == -1142 || result == -1146))
                );

        return result;
    }
    /**
     * Sends enable and on/off values for the listed RF modules. Same retry and re-login behaviour
     * as the other requests.
     */
    public int RequestCtrlRFModule(String cameraID, List<String>RFModuleID_list, int enable, int onoff) {
        HttpPost post = null;
        int result = 0;
        int retryLogin_count = 3;

        do {
            CloseableHttpResponse response = null;
            HttpEntity entity = null;
            String urlstring = getUserSysUrl() + "/camera_control/" + cameraID + "/rf_module_ctrl";
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCtrlRFModule " + urlstring);
            post = new HttpPost(urlstring);
            post.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Date date = new Date();
            params.add(new BasicNameValuePair("timestamp", Long.toString(date.getTime())));
            JSONObject jsonObj_ids = new JSONObject();
            JSONArray JArray = new JSONArray();
            try {
                for (int index = 0; index < RFModuleID_list.size(); index++) {
                    JArray.put(index, RFModuleID_list.get(index));
                }
                jsonObj_ids.put("id", JArray);
            } catch (JSONException e) {
                return -17;
            }
            String id_s = jsonObj_ids.toString();

            params.add(new BasicNameValuePair("IDs", id_s));
            params.add(new BasicNameValuePair("Enable", String.valueOf(enable)));
            params.add(new BasicNameValuePair("On_Off", String.valueOf(onoff)));

            // Signed order: camera ID, the IDs JSON, enable, onoff, timestamp. It must match the
            // parameter values exactly.
            String msg = cameraID + id_s
                    + String.valueOf(enable)
                    + String.valueOf(onoff)
                    + Long.toString(date.getTime());

            String signature = null;
            try {
                signature = _compute_signature(msg, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                return -13;
            } catch (NoSuchAlgorithmException e) {
                return -11;
            }
            catch (Exception e)
            {
                return -13;
            }

            params.add(new BasicNameValuePair("signature", signature));
            try {
                UrlEncodedFormEntity entityInfo = new UrlEncodedFormEntity(params, "UTF-8");
                // The form entity is repeatable, so reading it for the log does not consume what
                // is posted.
                ValtaBexApplication.MyLog("mlog", "myu", "RequestCtrlRFModule entity " + EntityUtils.toString(entityInfo));
                post.setEntity(entityInfo);
                post.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).
                        setConnectionRequestTimeout(30000).build());
                try {
                    response = mHttpClient.execute(post);
                }
                catch(IOException e)
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                    response = mHttpClient.execute(post);
                }
                // The body of a non-200 response is read only for logging. The result is still
                // -10, which is retryable.
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("e", "CameraCtrlClient", "http error:"+jsonResult);
                    result = -10;
                } else {
                    entity = response.getEntity();
                    String jsonResult = EntityUtils.toString(entity);
                    JSONObject jObject = new JSONObject(jsonResult);

                    result = jObject.getInt("result");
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
            } finally {
                close(entity, post, response);
            }
            _ProcessResult(result);
            ValtaBexApplication.MyLog("mlog", "myu", "RequestCtrlRFModule " + result);
            // Transport errors allow up to four passes and the listed server codes two. A
            // successful re-login restarts the count at 3.
            retryLogin_count--;
            // session errors: log in again before retrying
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retryLogin_count = 3;
                }
            }
        } while (
                retryLogin_count == 3
                        || (retryLogin_count >= 0 && (result == -10 || result == -14 || result == -15))
                        || (retryLogin_count >= 2 && (result == -1111 || result == -1112
                        || result == -1118 || result == -1120
                        || result == -1122 || result == -1123
                        || result == -1124 || result == -1127
                        || result == -1128 || result == -1132
                        || result == -1133 || result == -1141
                        || result == -1142 || result == -1146))
                );

        return result;
    }
}
