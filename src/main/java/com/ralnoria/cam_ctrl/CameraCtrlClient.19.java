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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCtrlClient {

    private String mUserID, mUserPass, mCountry;

    // account info
    private String mSecretKey;
    private MyCloseableHttpClient mHttpClient;
    /**
     * RequestSetDisarmPin(设置防止设备误操作PIN码)
     */

    public int RequestSetDisarmPin(String device_id, String pin) {
        // 0 means success. -10 to -15 are produced locally: -10 for HTTP or protocol failure, -11
        // for no algorithm, -12 for encoding, -13 for a bad key, -14 for I/O and -15 for
        // unparseable JSON. Other values come from the server.
        int Result = 0;
        // set back to 3 after a successful re-login so the request is sent again
        int retry = 3;

        // Loop exit, with retry already decremented once per pass: -10, -14 and -15 repeat while
        // retry >= 0, so there are up to four sends in all. The listed -11xx server codes repeat
        // only while retry >= 2, so there is one resend after the first answer. Any other result,
        // including 0, ends the loop.
        do {
            HttpEntity entity = null;
            CloseableHttpResponse httpResponse = null;

            String urlstring = getUserSysUrl()
                    + "/camera_control/"
                    + device_id
                    + "/set_disarm_pin";

            HttpPost httppost = new HttpPost(urlstring);

            // 设置request请求行的请求头
            httppost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> formparams = new ArrayList<>();

            Date requestDate = new Date();
            formparams.add(new BasicNameValuePair("timestamp", Long
                    .toString(requestDate.getTime())));
            formparams.add(new BasicNameValuePair("pin", pin));

            String signature = "";
            // The signed string is device_id, then pin, then the same millisecond timestamp sent
            // in the form, joined with no separators. The server must rebuild it in this exact
            // order.
            String sbstr = device_id + pin
                    + Long.toString(requestDate.getTime());
            // Key or algorithm failures return at once without retrying, since the next pass would
            // fail the same way.
            try {
                signature = _compute_signature(sbstr, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {
                Result = -13;
                return Result;
            } catch (NoSuchAlgorithmException e) {

                Result = -11;

                return Result;
            }
            formparams.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(formparams, "UTF-8");
                httppost.setEntity(uefe);

                // 简化性能配置.

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httppost.setConfig(requestConfig);


                // A first IOException gets one immediate resend of the same request. A second
                // IOException falls through to the outer catch as -14, and the outer loop may then
                // retry that.
                try {
                    httpResponse = mHttpClient.execute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.execute(httppost);
                }

                // A non-200 status is reported as -10 whatever the body holds. The body is read
                // only for the log.
                if (HttpStatus.SC_OK != httpResponse.getStatusLine()
                        .getStatusCode()) {

                    entity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("e", "myu", "JsonResult "
                            + EntityUtils.toString(entity));
                    Result = -10;
                } else {
                    entity = httpResponse.getEntity();
                    String retSrc = EntityUtils.toString(entity);
                    JSONObject json = new JSONObject(retSrc);

                    // On 200 the server's own "result" field becomes the return code. If the body
                    // is not JSON or has no "result", the JSONException maps to -15.
                    Result = json.getInt("result");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                Result = -14;
            } catch (JSONException e) {

                e.printStackTrace();
                Result = -15;
            } finally {
                // Runs on every path, so each pass releases its entity and response before the
                // next attempt opens a new connection.
                close(entity, httppost, httpResponse);

            }
            // Every result, including the local negative codes, goes through _ProcessResult before
            // the retry decision.
            _ProcessResult(Result);
            retry--;

            // The re-login codes get a one-second pause and then a fresh login. A successful login
            // resets retry to 3, which makes the loop condition true on its own, so the request is
            // sent again with a new timestamp and signature. Each further successful login resets
            // the count again, so this path repeats for as long as the server keeps returning
            // these codes and login keeps succeeding.
            if ((Result == -1114) || (Result == -1113) || (Result == -1116)
                    || (Result == -1117)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry = 3;
                }

            }
        } while ((retry == 3)
                || (retry >= 0 && (Result == -10 || Result == -14 || Result == -15))
                || (retry >= 2 && ((Result == -1111) || (Result == -1112)
                || (Result == -1118) || (Result == -1120)
                || (Result == -1122) || (Result == -1123)
                || (Result == -1124) || (Result == -1127)
                || (Result == -1128) || (Result == -1132)
                || (Result == -1133) || (Result == -1141)
                || (Result == -1142) || (Result == -1146))));
        return Result;

    }

    /**
     * Appends at most one entry to deas, and only when the server's result is 0. The caller owns
     * the list and should pass it empty, because nothing here clears it.
     */
    public int RequestGetExtStorage(String device_id,
                                    List<DevExternalStorageResult> deas) {
        int Result = 0;
        // set back to 3 after a successful re-login so the request is sent again
        int retry = 3;

        do {
            HttpEntity entity = null;
            CloseableHttpResponse httpResponse = null;

            String urlstring = getUserSysUrl()
                    + "/camera_control/"
                    + device_id
                    + "/get_dev_external_storage";

            ValtaBexApplication.MyLog("mlog", "myu", "RequestGetExtStorage urlstring " + urlstring);


            HttpGet httpget = new HttpGet(urlstring);


            // 设置request请求行的请求头
            httpget.addHeader("Cookie", "HttpOnly");


            try {
                // 简化性能配置.
                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();

                httpget.setConfig(requestConfig);

                // Unlike the POST methods, a GET that throws IOException gets no immediate resend.
                // It goes straight to -14 and the outer loop.
                httpResponse = mHttpClient.execute(httpget);

                if (HttpStatus.SC_OK != httpResponse.getStatusLine()
                        .getStatusCode()) {

                    entity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetExtStorage JsonResult "
                            + EntityUtils.toString(entity));
                    Result = -10;
                } else {
                    entity = httpResponse.getEntity();
                    String retSrc = EntityUtils.toString(entity);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetExtStorage JsonResult " + retSrc);
                    JSONObject json = new JSONObject(retSrc);

                    Result = json.getInt("result");

                    // All four fields are read before the add, so a missing field throws -15
                    // without leaving a partial entry in deas. The -15 then triggers a retry.
                    if (Result == 0) {

                        DevExternalStorageResult dea = new DevExternalStorageResult();
                        dea.result = json.getInt("result");
                        dea.LocalStoreStatus = json.getInt("localStoreStatus");
                        dea.TotalSize = json.getLong("totalSize");
                        dea.FreeSize = json.getLong("freeSize");

                        deas.add(dea);

                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                Result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                Result = -15;
            } finally {
                close(entity, httpget, httpResponse);
            }
            _ProcessResult(Result);
            ValtaBexApplication.MyLog("mlog","myu", "RequestGetExtStorage re " + Result);
            retry--;

            // Same re-login and retry rules as RequestSetDisarmPin. A retry after -15 can still
            // end with result 0 and add the single entry then.
            if ((Result == -1114) || (Result == -1113) || (Result == -1116)
                    || (Result == -1117)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry = 3;
                }

            }
        } while ((retry == 3)
                || (retry >= 0 && (Result == -10 || Result == -14 || Result == -15))
                || (retry >= 2 && ((Result == -1111) || (Result == -1112)
                || (Result == -1118) || (Result == -1120)
                || (Result == -1122) || (Result == -1123)
                || (Result == -1124) || (Result == -1127)
                || (Result == -1128) || (Result == -1132)
                || (Result == -1133) || (Result == -1141)
                || (Result == -1142) || (Result == -1146))));
        return Result;

    }

    /**
     * Declared to throw JSONException because building the request JSON happens outside the try. A
     * failure there propagates to the caller instead of becoming -15.
     */
    public int RequestSetAlarmPhone(String device_id, List<AlarmPhoneContext> aphones) throws JSONException {
        int Result = 0;
        // set back to 3 after a successful re-login so the request is sent again
        int retry = 3;


        do {
            HttpEntity entity = null;
            CloseableHttpResponse httpResponse = null;

            String urlstring = getUserSysUrl()
                    + "/camera_control/"
                    + device_id
                    + "/set_alarm_phone";

            // The payload is rebuilt from aphones on every pass. The list must not change between
            // retries, or later sends carry different data.
            JSONObject confJso = new JSONObject();

            JSONArray aj = new JSONArray();
            int i = 0;
            for (AlarmPhoneContext fea : aphones) {
                JSONObject item = new JSONObject();
                item.put("auto_answer", fea.getAuto_answer());
                item.put("make_call", fea.getMake_call());
                item.put("make_sms", fea.getMake_sms());

                // An empty phone number is sent as the literal string "null", not as JSON null or
                // an empty string.
                if (fea.getPhone_number().length() == 0)
                    item.put("phone_number", "null");
                else
                    item.put("phone_number", fea.getPhone_number());
                // Items are stored at consecutive indexes, so the array keeps the list's iteration
                // order.
                aj.put(i, item);
                i++;
            }
            confJso.put("phone", aj);
            String configureStr = confJso.toString();

            HttpPost httppost = new HttpPost(urlstring);

            // 设置request请求行的请求头
            httppost.addHeader("Cookie", "HttpOnly");

            List<NameValuePair> formparams = new ArrayList<>();


            Date requestDate = new Date();
            formparams.add(new BasicNameValuePair("timestamp", Long
                    .toString(requestDate.getTime())));
            formparams.add(new BasicNameValuePair("configure_detail", configureStr));

            String signature = "";
            // The signed string is device_id, then the exact configure_detail JSON text, then the
            // timestamp. The signature covers the serialized form, so any change in how
            // confJso.toString() orders or escapes keys changes the signature.
            String sbstr = device_id + configureStr
                    + Long.toString(requestDate.getTime());
            try {
                signature = _compute_signature(sbstr, mSecretKey.getBytes());
            } catch (InvalidKeyException e) {

                Result = -13;

                return Result;
            } catch (NoSuchAlgorithmException e) {

                Result = -11;

                return Result;
            }
            formparams.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(formparams, "UTF-8");
                httppost.setEntity(uefe);

                // 简化性能配置.

                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(30000).setConnectTimeout(10000)
                        .setConnectionRequestTimeout(30000).build();
                httppost.setConfig(requestConfig);



                // Same single immediate resend on IOException as in RequestSetDisarmPin.
                try {
                    httpResponse = mHttpClient.execute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    httpResponse = mHttpClient.execute(httppost);
                }

                if (HttpStatus.SC_OK != httpResponse.getStatusLine()
                        .getStatusCode()) {

                    entity = httpResponse.getEntity();
                    ValtaBexApplication.MyLog("e", "myu", "JsonResult "
                            + EntityUtils.toString(entity));
                    Result = -10;
                } else {
                    entity = httpResponse.getEntity();
                    String retSrc = EntityUtils.toString(entity);

                    JSONObject json = new JSONObject(retSrc);

                    Result = json.getInt("result");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                Result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                Result = -15;
            } finally {
                close(entity, httppost, httpResponse);

            }

            _ProcessResult(Result);
            retry--;

            // Same re-login and retry rules as the other requests. Any change to the code lists
            // must be made in all three methods.
            if ((Result == -1114) || (Result == -1113) || (Result == -1116)
                    || (Result == -1117)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                if (RequestLogin(mUserID, mUserPass, mCountry) == 0) {
                    retry = 3;
                }

            }
        } while ((retry == 3)
                || (retry >= 0 && (Result == -10 || Result == -14 || Result == -15))
                || (retry >= 2 && ((Result == -1111) || (Result == -1112)
                || (Result == -1118) || (Result == -1120)
                || (Result == -1122) || (Result == -1123)
                || (Result == -1124) || (Result == -1127)
                || (Result == -1128) || (Result == -1132)
                || (Result == -1133) || (Result == -1141)
                || (Result == -1142) || (Result == -1146))));
        return Result;

    }

}
