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
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the camera control endpoints under getUserSysUrl(). Each request signs its fields
 * with mSecretKey and retries by the result code. After a session error it logs in again with the
 * stored mUserID, mUserPass and mCountry.
 */
public class CameraCtrlClient {

    private String mSecretKey;
    private MyCloseableHttpClient mHttpClient;
    private String mUserID;
    private String mUserPass;
    private String mCountry;

    /**
     * Sends the alarm module settings for deviceID and returns the server's "result" field. On
     * failure it returns a local code: -10 for a non-200 status or protocol error, -11 or -13 when
     * signing fails, -12 for encoding, -14 for I/O and -15 when the JSON cannot be parsed.
     */
    public int RequestSetAlarmConfigure(String deviceID,AlarmGlobalConfigureResult.AlarmGlobalConfigure config){
        int result = -10;
        boolean isresendrequest = true;
        // Retry budget. It is decremented after every attempt, so transport and JSON errors run up
        // to four attempts (3→2→1→0, stopping at -1). The listed server codes run at most two
        // attempts.
        int sendrequesttimes = 3;
        while(isresendrequest == true){
            isresendrequest = false;
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceID + "/set_alarm_module_config";
            ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure urlstring "+urlstring);
            HttpPost httpPostMethod = new HttpPost(urlstring);
            httpPostMethod.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse httpResponse = null;
            List<NameValuePair> nPostList = new ArrayList<NameValuePair>();
            // One timestamp is used for both the posted field and the signed message, so the
            // server can rebuild the same string.
            Date now = new Date();
            nPostList.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));
            nPostList.add(new BasicNameValuePair("RFModuleEnable", String.valueOf(config.getRFModuleEnable())));
            nPostList.add(new BasicNameValuePair("MotionDetectEnable", String.valueOf(config.getMotionDetectEnable())));
            nPostList.add(new BasicNameValuePair("AlarmDelay", String.valueOf(config.getAlarmDelay())));
            nPostList.add(new BasicNameValuePair("AlarmEmail", config.getAlarmEmail()));
            nPostList.add(new BasicNameValuePair("AssistAlarmEnable", String.valueOf(config.getAssistAlarmEnable())));

            // The signed string joins the same values in the same order as the posted fields, then
            // adds the timestamp, with no separators. If a field is added, removed or reordered,
            // this line must change the same way or the signature will no longer match.
            String msg = deviceID + String.valueOf(config.getRFModuleEnable()) + String.valueOf(config.getMotionDetectEnable())+
                    String.valueOf(config.getAlarmDelay()) + config.getAlarmEmail() +
                    String.valueOf(config.getAssistAlarmEnable()) + Long.toString(now.getTime());
            String b64_hmac_sha1 = "";
            try {
                // Signing errors end the loop at once. They are not retried and skip
                // _ProcessResult, because another attempt with the same key would fail the same
                // way.
                b64_hmac_sha1 = _compute_signature(msg, mSecretKey.getBytes());
            }catch(InvalidKeyException e){
                result = -13;
                break;
            }catch(NoSuchAlgorithmException e2){
                result = -11;
                break;
            }
            nPostList.add(new BasicNameValuePair("signature", b64_hmac_sha1));
            HttpEntity httpEntity = null;
            try {
                UrlEncodedFormEntity urlEntity = new
                        UrlEncodedFormEntity(nPostList, "UTF-8");
                // EntityUtils.toString reads the form entity only for logging. It is set on the
                // request right after.
                ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure entity "+EntityUtils.toString(urlEntity));
                httpPostMethod.setEntity(urlEntity);
                RequestConfig config1 = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(
                        10000).setConnectionRequestTimeout(30000).build();
                httpPostMethod.setConfig(config1);

                try {
                    // A failed execute is tried once more right away. If that second try throws,
                    // the outer IOException handler records -14, and the outer loop may retry
                    // again.
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }catch (IOException e){
                    ValtaBexApplication.MyLog("e","myu", "retry Request");
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }
                // Only a 200 response is parsed. Any other status maps to -10, which the loop
                // treats as retryable.
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    httpEntity = httpResponse.getEntity();
                    String json_result = EntityUtils.toString(httpEntity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure JsonResult" + json_result);
                    JSONObject jResult  = new JSONObject(json_result);
                    result = jResult.getInt("result");
                }else{
                    httpEntity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu", "RequestSetAlarmConfigure JsonResult" + EntityUtils.toString(httpEntity));
                    result = -10;
                }
            } catch (UnsupportedEncodingException e) {
                result = -12;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                result = -10;
                e.printStackTrace();
            } catch (IOException e) {
                result = -14;
                e.printStackTrace();
            } catch (JSONException e) {
                result = -15;
                e.printStackTrace();
            } finally {
                // Runs on every path, so the entity, request and response are released before the
                // next attempt reuses the client.
                close(httpEntity, httpPostMethod, httpResponse);
            }
            // Every attempt's result goes through _ProcessResult, including ones that will be
            // retried.
            _ProcessResult(result);
            --sendrequesttimes;
            // session problems: log in again and restart the retry budget
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // Short pause before logging in again. Any interruption is ignored, so the login
                // always goes ahead.
                try{Thread.sleep(1000);}catch(Exception e){}
                int login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if (login_result == 0) {
                    // A successful login resets the budget to 3. The check below then forces one
                    // more attempt with the new session. A failed login leaves the budget as it
                    // is.
                    sendrequesttimes = 3;
                }
            }
            // retry on transport/JSON errors and on transient server errors
            if(sendrequesttimes == 3 || (sendrequesttimes >= 0 && (result == -10 || result == -14 || result == -15) )
                    || (sendrequesttimes >= 2 && (result == -1111 ||
                                    result == -1112 ||
                                        result == -1118 ||
                                            result == -1120 ||
                                                result == -1122 ||
                                                    result == -1123 ||
                                                        result == -1124 ||
                                                            result == -1127 ||
                                                                result == -1128 ||
                                                                    result == -1132 ||
                                                                        result == -1133 ||
                                                                            result == -1141 ||
                                                                                result == -1142 ||
                                                                                    result == -1146 ) ) ){
                isresendrequest = true;
            }
        }
        return result;
    }
    /**
     * Creates an alarm channel on deviceID. On success it returns the server's "channel_id" in
     * place of 0. Otherwise it returns the error codes used by RequestSetAlarmConfigure. Callers
     * must treat a positive value as an id, not as a success flag.
     */
    public int RequestAddAlarmChannel(String deviceID,AlarmChannelInfo _alarminfo){
        int result = -10;
        boolean isresendrequest = true;
        int sendrequesttimes = 3;
        while(isresendrequest == true){
            isresendrequest = false;
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceID + "/add_alarm_channel";

            HttpPost httpPostMethod = new HttpPost(urlstring);
            httpPostMethod.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse httpResponse = null;
            List<NameValuePair> nPostList = new ArrayList<NameValuePair>();
            // The same timestamp goes into the form and the signed message.
            Date now = new Date();
            nPostList.add(new BasicNameValuePair("timestamp", Long.toString(now.getTime())));
            nPostList.add(new BasicNameValuePair("channel_title", _alarminfo.getChannel_title()));
            nPostList.add(new BasicNameValuePair("channel_desc", _alarminfo.getChannel_desc()));

            // Signed order: device id, title, description, timestamp, matching the posted fields.
            String msg = deviceID + _alarminfo.getChannel_title() + _alarminfo.getChannel_desc() + Long.toString(now.getTime());
            ValtaBexApplication.MyLog("mlog","myu", "RequestAddRFChannel urlstring "+urlstring);
            ValtaBexApplication.MyLog("mlog","myu", "RequestAddRFChannel msg "+msg);
            String b64_hmac_sha1 = "";
            try {
                // Signing errors leave the loop without retrying and without calling
                // _ProcessResult.
                b64_hmac_sha1 = _compute_signature(msg, mSecretKey.getBytes());
                ValtaBexApplication.MyLog("e","myu", "RequestAddRFChannel sig "+b64_hmac_sha1);
            }catch(InvalidKeyException e){
                result = -13;
                break;
            }catch(NoSuchAlgorithmException e2){
                result = -11;
                break;
            }
            nPostList.add(new BasicNameValuePair("signature", b64_hmac_sha1));
            HttpEntity httpEntity = null;
            try {
                UrlEncodedFormEntity urlEntity = new
                        UrlEncodedFormEntity(nPostList, "UTF-8");

                httpPostMethod.setEntity(urlEntity);
                RequestConfig config1 = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(
                        10000).setConnectionRequestTimeout(30000).build();
                httpPostMethod.setConfig(config1);

                try {
                    // One immediate re-execute on IOException. A second failure falls through to
                    // the -14 handler.
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }catch (IOException e ){
                    ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                    httpResponse = mHttpClient.execute(httpPostMethod);
                }
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    httpEntity = httpResponse.getEntity();
                    String json_result = EntityUtils.toString(httpEntity);
                    JSONObject jResult  = new JSONObject(json_result);
                    result = jResult.getInt("result");
                    // channel_id is read only when result is 0. If it is missing, the
                    // JSONException handler turns a successful call into -15, which is then
                    // retried.
                    if(result == 0){
                        result = jResult.getInt("channel_id");
                    }
                }else{
                    // This path does not read the entity. The finally block still releases it
                    // through close.
                    result = -10;
                }
            } catch (UnsupportedEncodingException e) {
                result = -12;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                result = -10;
                e.printStackTrace();
            } catch (IOException e) {
                result = -14;
                e.printStackTrace();
            } catch (JSONException e) {
                result = -15;
                e.printStackTrace();
            } finally {
                close(httpEntity, httpPostMethod, httpResponse);
            }
            _ProcessResult(result);
            // Each attempt uses up one unit of the budget. The same limits apply as in
            // RequestSetAlarmConfigure.
            --sendrequesttimes;
            // session problems: log in again and restart the retry budget
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // Pause before logging in again. A successful login restores the budget and forces
                // another attempt.
                try{Thread.sleep(1000);}catch(Exception e){}
                int login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if (login_result == 0) {
                    sendrequesttimes = 3;
                }
            }
            // retry on transport/JSON errors and on transient server errors
            if(sendrequesttimes == 3 || (sendrequesttimes >= 0 && (result == -10 || result == -14 || result == -15) )
                    || (sendrequesttimes >= 2 && (result == -1111 ||
                                    result == -1112 ||
                                        result == -1118 ||
                                            result == -1120 ||
                                                result == -1122 ||
                                                    result == -1123 ||
                                                        result == -1124 ||
                                                            result == -1127 ||
                                                                result == -1128 ||
                                                                    result == -1132 ||
                                                                        result == -1133 ||
                                                                            result == -1141 ||
                                                                                result == -1142 ||
                                                                                    result == -1146 ) ) ){
                isresendrequest = true;
            }
        }
        return result;
    }
    
    /**
     * Reads the alarm settings of deviceID. It always returns a non-null result object whose
     * result field holds the last attempt's code. alarmcfg is filled only when that code is 0.
     */
    public AlarmGlobalConfigureResult RequestGetAlarmConfigure(String deviceID) {

        int result = -10;
        // The same object is reused across attempts. If an earlier attempt returned 0 but a later
        // one did not, the earlier alarmcfg stays in place. Callers should check the result code
        // before using alarmcfg.
        AlarmGlobalConfigureResult _result= new AlarmGlobalConfigureResult();
        boolean isresendrequest = true;
        int sendrequesttimes = 3;
        while(isresendrequest == true){
            isresendrequest = false;
            String urlstring = getUserSysUrl() + "/camera_control/" + deviceID + "/get_alarm_module_config";
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlarmConfigure "+urlstring);

            // A GET with no signed parameters. Only the device id in the path selects the camera.
            HttpGet httpGetMethod = new HttpGet(urlstring);
            httpGetMethod.addHeader("Cookie", "HttpOnly");

            CloseableHttpResponse httpResponse = null;
            HttpEntity httpEntity = null;
            try {

                RequestConfig config = RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(
                        10000).setConnectionRequestTimeout(30000).build();
                httpGetMethod.setConfig(config);

                try{
                    // A failed execute is re-run once. If it fails again, the -14 handler takes
                    // over.
                    httpResponse = mHttpClient.execute(httpGetMethod);
                } catch (IOException e ){
                    ValtaBexApplication.MyLog("mlog","myu", "retry Request");
                    httpResponse = mHttpClient.execute(httpGetMethod);
                }
                if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                    httpEntity = httpResponse.getEntity();
                    String json_result = EntityUtils.toString(httpEntity);
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlarmConfigure JsonResult " + json_result);
                    JSONObject jResult  = new JSONObject(json_result);
                    ValtaBexApplication.MyLog("mlog","CameraCtrlClient", "" + json_result);
                    result = jResult.getInt("result");
                    // alarmcfg and all five keys are required. A missing key raises a
                    // JSONException, which becomes -15, a retryable result.
                    if(result == 0){
                        JSONObject alarmcfg = jResult.getJSONObject("alarmcfg");
                        AlarmGlobalConfigureResult.AlarmGlobalConfigure _config = new AlarmGlobalConfigureResult.AlarmGlobalConfigure();
                        // The server's JSON key names differ in case from the posted form field
                        // names, for example rfmoduleEnable versus RFModuleEnable.
                        _config.setAlarmDelay(alarmcfg.getInt("alarmDelay"));
                        _config.setMotionDetectEnable(alarmcfg.getInt("motionDetectEnable"));
                        _config.setAlarmEmail(alarmcfg.getString("alarmEmail"));
                        _config.setRFModuleEnable(alarmcfg.getInt("rfmoduleEnable"));
                        _config.setAssistAlarmEnable(alarmcfg.getInt("assistAlarmEnable"));
                        _result.setAlarmcfg(_config);
                    }

                }else{
                    httpEntity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("mlog","myu", "RequestGetAlarmConfigure JsonResult " + EntityUtils.toString(httpEntity));
                    result = -10;
                }
            } catch (UnsupportedEncodingException e) {
                result = -12;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                result = -10;
                e.printStackTrace();
            } catch (IOException e) {
                result = -14;
                e.printStackTrace();
            } catch (JSONException e) {
                result = -15;
                e.printStackTrace();
            } finally {
                close(httpEntity, httpGetMethod, httpResponse);
            }
            _ProcessResult(result);
            // The code is recorded after every attempt, so the returned object always reflects the
            // final pass.
            _result.setResult(result);
            sendrequesttimes -= 1;
            // session problems: log in again and restart the retry budget
            if (result == -1113 || result == -1114
                    || result == -1116 || result == -1117) {
                // Session errors pause, then log in again. Success resets the budget to 3, which
                // forces another attempt.
                try{Thread.sleep(1000);}catch(Exception e){}
                int login_result = RequestLogin(mUserID, mUserPass, mCountry);
                if (login_result == 0) {
                    sendrequesttimes = 3;
                }
            }
            // retry on transport/JSON errors and on transient server errors
            if(sendrequesttimes == 3 || (sendrequesttimes >= 0 && (result == -10 || result == -14 || result == -15)) 
                    || (sendrequesttimes >= 2 && (result == -1111 ||
                                    result == -1112 ||
                                        result == -1118 ||
                                            result == -1120 ||
                                                result == -1122 ||
                                                    result == -1123 ||
                                                        result == -1124 ||
                                                            result == -1127 ||
                                                                result == -1128 ||
                                                                    result == -1132 ||
                                                                        result == -1133 ||
                                                                            result == -1141 ||
                                                                                result == -1142 ||
                                                                                    result == -1146 ) ) ){
                isresendrequest = true;
            }
        }
        return _result;
    }

}
