package com.ralnoria.cam_ctrl;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {
    private String mSecretKey;
    private MyCloseableHttpClient mHttpClient;
    private String mUserID;
    private String mUserPass;
    private String mCountry;

    /**
     * Sends a signed form update for one alarm scene and retries on network, parse, session and
     * selected server errors. Only scene_id is required. The other fields are sent only when not
     * null.
     */
    public int RequestUpdateAlarmScene(AlarmSceneInfo scene_info) {
        try {
            int result = -1;
            int reTryTimes = 3;

            do {
                // 创建Post请求
                String urlstring = getUserSysUrl()
                        + "/camera_control/user_context/update_alarm_scene";
                HttpPost httpPost = new HttpPost(urlstring);
                httpPost.addHeader("Cookie", "HttpOnly");
                // 创建表单参数实体对象
                List<NameValuePair> m_paramsList = new ArrayList<NameValuePair>();
                // the same timestamp is sent and signed
                Date now = new Date();
                m_paramsList.add(new BasicNameValuePair("timestamp",
                        Long.toString(now.getTime())));
                m_paramsList.add(new BasicNameValuePair("scene_id", String
                        .valueOf(scene_info.getScene_id())));

                if (scene_info.getScene_alias() != null) {
                    m_paramsList.add(new BasicNameValuePair("scene_alias", scene_info.getScene_alias()));
                }
                if (scene_info.getScene_desc() != null) {
                    m_paramsList.add(new BasicNameValuePair("scene_desc", scene_info.getScene_desc()));
                }
                if (scene_info.getModule_status() != null) {
                    m_paramsList
                            .add(new BasicNameValuePair("module_status", scene_info.getModule_status()));
                }

                String signature = "";
                // String concatenation turns a null alias, desc or module_status into the text
                // "null". That text is signed even though the null field is left out of the form.
                // The server must build the same plain string. Its order is scene_id, alias, desc,
                // module_status, then the same timestamp sent in the form.
                String signature_plain = String.valueOf(scene_info.getScene_id()) +
                        scene_info.getScene_alias() +
                        scene_info.getScene_desc() +
                        scene_info.getModule_status() +
                        Long.toString(now.getTime());

                try {
                    // Key or algorithm failures break out of the loop at once with -13 or -11 and
                    // skip _ProcessResult. A missing or bad key will not get better on retry.
                    signature = _compute_signature(signature_plain, mSecretKey.getBytes());
                } catch (InvalidKeyException e) {
                    result = -13;
                    break;
                } catch (NoSuchAlgorithmException e) {
                    result = -11;
                    break;
                }

                m_paramsList.add(new BasicNameValuePair("signature", signature));

                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;
                try {
                    // 设置请求参数到
                    httpPost.setEntity(new UrlEncodedFormEntity(m_paramsList, "UTF-8"));
                    // Waits at most 10 s to connect, 30 s between socket reads and 30 s for a
                    // pooled connection. The total time grows with both the inner retry and the
                    // outer loop.
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpPost.setConfig(requestConfig);

                    // A single IOException from execute is retried once at once, before the outer
                    // loop sees it. One outer pass can therefore send the request twice. A second
                    // IOException falls to the catch below as -14.
                    try {
                        response = mHttpClient.execute(httpPost);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.execute(httpPost);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("e", "myu", "CheckSpeed RequestRFModulePhoto JsonResult" + jstr);

                        JSONObject jobject = new JSONObject(jstr);
                        result = jobject.getInt("result");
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
                    // Runs on every path, including a non-200 status where the entity was never
                    // read, so the connection is released before any retry.
                    close(http_entity, httpPost, response);
                }

                // Every attempt's result is passed on, including failed attempts that are retried,
                // not just the final one.
                _ProcessResult(result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            // Returns 0 on success, the server's "result" value, or one of the local codes: -10
            // HTTP failure, -11 no algorithm, -12 encoding, -13 bad key, -14 I/O, -15 JSON.
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fills scene_list_info, which the caller owns, with the scenes from the server. Items are
     * appended and the list is never cleared first. If parsing fails partway, the scenes already
     * added stay in the list, and a retry appends the whole list again.
     */
    public int RequestGetAlarmSceneList(List<AlarmSceneInfo> scene_list_info) {
        try {
            int result = -1;
            int reTryTimes = 3;

            do {
                // 创建Get请求
                String urlstring = getUserSysUrl()
                        + "/camera_control/user_context/get_alarm_scene";
                HttpGet httpGet = new HttpGet(urlstring);
                httpGet.addHeader("Cookie", "HttpOnly");
                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;

                try {
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpGet.setConfig(requestConfig);

                    try {
                        response = mHttpClient.execute(httpGet);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.execute(httpGet);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);

                        JSONObject jobject = new JSONObject(jstr);
                        result = jobject.getInt("result");
                        // "scene_list" is only read when result is 0. An error reply may therefore
                        // leave it out without causing -15.
                        if (result == 0) {
                            JSONArray scene_list_array = jobject.getJSONArray("scene_list");
                            for (int i = 0; i < scene_list_array.length(); i++) {
                                JSONObject scene_object = scene_list_array.getJSONObject(i);

                                AlarmSceneInfo scene_info = new AlarmSceneInfo();
                                // Each field is required. A scene with any key missing raises
                                // JSONException, which makes the call -15 and retries it.
                                scene_info.setScene_id(scene_object.getInt("scene_id"));
                                scene_info.setScene_alias(scene_object.getString("scene_alias"));
                                scene_info.setScene_desc(scene_object.getString("scene_desc"));
                                scene_info.setModule_status(scene_object.getString("module_status"));

                                scene_list_info.add(scene_info);
                            }
                        }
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
                    close(http_entity, httpGet, response);
                }

                _ProcessResult(result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Downloads the photo for an RF module model into bitmapList. The model is put into the query
     * without URL encoding. Each successful pass appends one entry.
     */
    public int RequestRFModulePhoto(String model, List<Bitmap> bitmapList) {
        try {
            ValtaBexApplication.MyLog("e", "myu", "CheckSpeed RequestRFModulePhoto");
            // Starts at 0, unlike the other requests. The -15 retry rule never applies here
            // because no JSON is parsed.
            int result = 0;
            int reTryTimes = 3;
            do {
                // \u521b\u5efaGet\u8bf7\u6c42
                String urlstring = getUserSysUrl()
                        + "/camera_control/get_rf_module_photo";
                urlstring += "?model=" + model;
                ValtaBexApplication.MyLog("mlog", "myu", "CheckSpeed RequestRFModulePhoto urlstring" + urlstring);
                HttpGet httpGet = new HttpGet(urlstring);
                httpGet.addHeader("Cookie", "HttpOnly");

                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;

                try {
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpGet.setConfig(requestConfig);

                    try {
                        response = mHttpClient.execute(httpGet);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("e", "myu", "retry Request");
                        response = mHttpClient.execute(httpGet);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();

                        // BitmapFactory.decodeStream returns null when the body is not a decodable
                        // image. Such a null entry is still added and the call still reports 0.
                        bitmapList.add(BitmapFactory.decodeStream(http_entity.getContent()));
                        result = 0;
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
                } finally {
                    close(http_entity, httpGet, response);
                }

                _ProcessResult(result);
                ValtaBexApplication.MyLog("mlog", "myu", "CheckSpeed RequestRFModulePhoto re" + result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches the capability flags for camId. The same DeviceAbilityResult is reused on every
     * pass, so fields set by an earlier pass remain if a later pass fails before setting them. Its
     * result field always holds the last pass's code.
     */
    public DeviceAbilityResult RequestDeviceAbility(String camId, String uPnPVersion) {
        try {
            int result = -1;
            int reTryTimes = 3;
            DeviceAbilityResult ability_result = new DeviceAbilityResult();

            do {
                // 创建Get请求
                String urlstring = getUserSysUrl()
                        + "/camera_control/" + camId + "/dev_ability" + "?version="
                        + uPnPVersion;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceAbility " + urlstring);
                HttpGet httpGet = new HttpGet(urlstring);
                httpGet.addHeader("Cookie", "HttpOnly");

                HttpEntity http_entity = null;
                CloseableHttpResponse response = null;

                try {
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000)
                            .build();
                    httpGet.setConfig(requestConfig);

                    try {
                        response = mHttpClient.execute(httpGet);
                    } catch (IOException e) {
                        ValtaBexApplication.MyLog("mlog", "myu", "retry Request");
                        response = mHttpClient.execute(httpGet);
                    }

                    // udpate result
                    if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                        // On a non-200 status the body is still read, only for logging. The
                        // outcome is -10 either way.
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceAbility camId JsonResult " + jstr);
                        result = -10; // HTTP_REQUEST_FAILED;
                    } else {
                        http_entity = response.getEntity();
                        String jstr = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceAbility  JsonResult " + camId + " " + jstr);

                        JSONObject jobject = new JSONObject(jstr);
                        result = jobject.getInt("result");
                        // ptzflag, moduleFlag and localStoreFlag are required. If any is missing
                        // the whole reply counts as -15, even when "result" was 0.
                        ability_result.setPTZFlag(jobject.getInt("ptzflag"));
                        ability_result.setModuleFlag(jobject.getInt("moduleFlag"));
                        ability_result.setLocalStoreFlag(jobject.getInt("localStoreFlag"));
                        // connectionQuality marks a reply that also carries country, which is then
                        // required. timeZone may be JSON null, which is mapped to 0.0.
                        if (jobject.opt("connectionQuality") != null) {
                            ability_result.setConnectionQuality(jobject.getInt("connectionQuality"));
                            if (jobject.isNull("timeZone")) {
                                ability_result.setTimeZone(0.0);
                            } else {
                                ability_result.setTimeZone(jobject.getDouble("timeZone"));
                            }
                            ability_result.setCountry(jobject.getString("country"));
                        }
                        // model, device_type and auto_timezone are optional. When they are absent,
                        // whatever the object already held is left unchanged.
                        if (jobject.opt("model") != null) {
                            ability_result.setModel(jobject.getString("model"));
                        }
                        if (jobject.opt("device_type") != null) {
                            ability_result.setDevice_type(jobject.getInt("device_type"));
                        }
                        if (jobject.opt("auto_timezone") != null) {
                            ability_result.setAuto_timezone(jobject.getInt("auto_timezone"));
                        }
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
                    close(http_entity, httpGet, response);
                }

                _ProcessResult(result);
                // Set before the retry check so that the returned object reflects the attempt that
                // ended the loop.
                ability_result.setResult(result);
                reTryTimes--;
                // session errors: log in again and restart the retries
                if (result == -1113 || result == -1114 || result == -1116 || result == -1117) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                        reTryTimes = 3;
                    }
                }
            } while (reTryTimes == 3
                    || reTryTimes >= 0 && (result == -10 || result == -14 || result == -15)
                    || reTryTimes >= 2 && (result == -1111 || result == -1112 || result == -1118
                    || result == -1120 || result == -1122 || result == -1123 || result == -1124
                    || result == -1127 || result == -1128 || result == -1132 || result == -1133
                    || result == -1141 || result == -1142 || result == -1146));

            return ability_result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
