package com.ralnoria.doorbellclient;

import android.util.Base64;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.MyHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class doorbellclient {

    private MyHttpClient mHttpClient;
    private MyCloseableHttpClient mHttpClientN;

    private String secret_key_private;

    private HttpRequestBase mCurrentRequest;

    public int RequestDownloadUrl(String url_string, String local_object_name) {

        boolean replay_flag = true;
        int retry_count = 2;
        int request_result = 0;


        while (replay_flag) {
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl urlstring " + url_string);
            HttpGet httppost = new HttpGet(url_string);
            httppost.addHeader("Cookie", "HttpOnly");
            CloseableHttpResponse response = null;
            HttpEntity http_entity = null;

            try {
                {
                    httppost.setConfig(RequestConfig.custom()
                            .setSocketTimeout(30000)
                            .setConnectTimeout(10000)
                            .setConnectionRequestTimeout(30000).build());
                }
                response = mHttpClientN.execute(httppost);


                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());

                Header[] allHeader = response.getAllHeaders();
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader" + allHeader);

                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader.length" + allHeader.length);

                // Reset on every pass so a result code from a previous attempt cannot leak into
                // this one.
                request_result = 0;
                for (int i = 0; i < allHeader.length; i++) {
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl header " + i + " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
                    // The match uses contains, so any header whose name includes this text sets
                    // the result; a value that is not an integer throws NumberFormatException,
                    // which none of the catches below handle.
                    if (allHeader[i].getName().contains("X-LC-RESULT")) {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
                        request_result = Integer.valueOf(allHeader[i].getValue());
                    }
                }


                // A 200 reply with a nonzero X-LC-RESULT header drops the body and resets the
                // result to 0, so the caller sees success while no file is written.
                if (200 == response.getStatusLine().getStatusCode()) {
                    if (0 != request_result) {
                        http_entity = null;
                        request_result = 0;
                    } else {
                        http_entity = response.getEntity();
                    }//endif
                } else {
                    // A non-200 status keeps any X-LC-RESULT value from the headers and falls back
                    // to -10 only when none was sent; the body is then read as text for the log
                    // instead of being saved.
                    if (0 == request_result) request_result = -10;
                    http_entity = response.getEntity();
                }//endif

                if (null != http_entity) {

                    if (0 == request_result) {

                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl http_entity.getContentLength() " + http_entity.getContentLength());

                        InputStream inStream = http_entity.getContent();

                        // Opened with append false, so each attempt overwrites the local file from
                        // the start rather than adding to a partial download.
                        FileOutputStream out = new FileOutputStream(local_object_name, false);


                        byte[] buffer = new byte[1024];
                        int len = 0;
                        int totalRead = 0;

                        // Streams in 1 KB chunks so the whole object is never held in memory;
                        // totalRead is only used for the log.
                        while ((len = inStream.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            totalRead += len;
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl totalRead " + totalRead);
                        }//end w h ile

                        inStream.close();
                        out.close();
                        request_result = 0;
                    } else {
                        String JsonResult = null;

                        JsonResult = ch.boye.httpclientandroidlib.util.EntityUtils.toString(http_entity);

                        {
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult.length() " + JsonResult.length());
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult " + JsonResult);
                        }

                    }//endif
                }//endif

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                request_result = -12;
            } catch (ch.boye.httpclientandroidlib.client.ClientProtocolException e) {
                e.printStackTrace();
                request_result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                request_result = -14;
            } finally {
                // Runs on every path, including exceptions, so the entity, request and response
                // are released before any retry.
                close(http_entity, httppost, response);
            }

            _ProcessResult(request_result);

            retry_count--;

            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re a  " + request_result + " " + retry_count);


            //startsleep wait
            if (request_result == -1041) {
                try {
                    Thread.sleep(10000);
                } catch (Exception ex) {
                }
            }//end   if (request_result == -1041)


            // retry_count starts at 2 and is decremented after each pass, so with retryable
            // results the body runs at most three times; -1041 also waits 10 seconds before the
            // next pass.
            if (retry_count < 0)
                replay_flag = false;
            else if ((request_result == -10) || (request_result == -14) || (request_result == -1041))
                replay_flag = true;
            else
                replay_flag = false;
        }//end w h ile ...


        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re" + "  " + request_result);


        return request_result;
    }

    public int RequestDownloadPCSObject(String username, String pwd, String profile_id, String file_name, String local_object_name, String download_path) {
        // file_name must be at least 12 characters; characters 8 to 11 become the subfolder
        // appended to download_path, e.g. a name of "abcdefgh2024x.mp4" gives "2024".
        String subfold = file_name.substring(8, 12);
        download_path = download_path + subfold;

        String object_path = "/" + profile_id + "/" + download_path + "/video/" + file_name;

        ValtaBexApplication.MyLog("mlog", "myu", "user-private  RequestDownloadPCSObject" +
                " object_path " + object_path);


        // Login and SSO must finish before the retry loop, since RequestLoginLC is given the
        // secret code used for the signed requests below; an empty list leaves the code as "".
        ValtaBexApplication.myLockClient.RequestLogin(username, pwd);
        ArrayList<String> out_secret_code_list = new ArrayList<>();
        ValtaBexApplication.myLockClient.RequestGetLoginSSO(username, "LCCloudStorage", out_secret_code_list);

        String secret_code = "";
        if (out_secret_code_list.size() > 0)
            secret_code = out_secret_code_list.get(0);

        ValtaBexApplication.mydoorbellclient.RequestLoginLC(username, secret_code);


        int request_result = 0;
        int retry_count = 3;
        boolean replay_flag = true;
        while (replay_flag) {

            String oss_object_url = "";
            String urlstring = getSysUrl_LC() + "/" + "download_pcs_object";
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject urlstring " + urlstring);

            HttpPost httppost = new HttpPost(urlstring);
            httppost.addHeader("Cookie", "HttpOnly");
            HttpResponse response = null;

            List<NameValuePair> formparams = new ArrayList<NameValuePair>();

            formparams.add(new BasicNameValuePair("object_path", object_path));
            Date dt = new java.util.Date();
            // The same seconds value from dt is used for both the ts field and the signed message,
            // so the server can rebuild the message from the form fields.
            formparams.add(new BasicNameValuePair("ts", String.valueOf(dt.getTime() / 1000)));

            // signature: HMAC-SHA1(username + object_path + ts, secret_key_private)
            String msg = username + object_path + String.valueOf(dt.getTime() / 1000);

            byte[] out_hash = null;
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                    " msg" + msg);

            try {
                // Any exception from hash_hmac is swallowed and leaves out_hash null, which is
                // then passed to Base64.encode on the next line.
                out_hash = hash_hmac("HmacSHA1", msg, secret_key_private);
            } catch (Exception el) {
            }

            // NO_WRAP keeps the Base64 signature on a single line so it travels as one form value.
            String signature = new String(Base64.encode(out_hash, Base64.NO_WRAP));

            formparams.add(new BasicNameValuePair("signature", signature));

            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");

                // EntityUtils.toString reads the form entity for logging; UrlEncodedFormEntity is
                // repeatable, so the same content is still sent by setEntity below.
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                        " entity " + EntityUtils.toString(entity));
                httppost.setEntity(entity);

                HttpParams params = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(params, 30000);
                HttpConnectionParams.setSoTimeout(params, 30000);
                httppost.setParams(params);
                // A failed execute is tried once more in place; a second IOException escapes to
                // the outer catch as -14.
                try {
                    //保存httpPost实例
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    //保存httpPost实例
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                }


                if (200 == response.getStatusLine().getStatusCode()) {
                    String JsonResult = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                            " JsonResult " + JsonResult);
                    // getInt and getString throw JSONException when the key is missing, which
                    // becomes -15 and is retried.
                    JSONObject jsonObject = new JSONObject(JsonResult);
                    request_result = jsonObject.getInt("result");
                    if (request_result == 0) {
                        oss_object_url = jsonObject.getString("oss_object_url");
                        //check oss_object_url
                        if (oss_object_url.length() > 0) {
                            // The download's own result replaces the server result, so download
                            // errors such as -10 or -14 drive this loop's retry too.
                            request_result = RequestDownloadUrl(oss_object_url, local_object_name);
                        }
                    }
                } else {
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                            " JsonResult " + EntityUtils.toString(response.getEntity()));

                    request_result = -10;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                request_result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                request_result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                request_result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                request_result = -15;
            }

            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestDownloadPCSObject" +
                    " re" + " " + request_result);
            _ProcessResult(request_result);
            retry_count--;


            // retry_count was decremented just above and starts at 3, so this branch never fires;
            // the first real test is the retry_count < 0 cap.
            if (retry_count == 3)
                replay_flag = true;
            else if (retry_count < 0)
                replay_flag = false;
            else if ((request_result == -10) || (request_result == -14) || (request_result == -15))
                replay_flag = true;
            else if (retry_count >= 2 && (   /*OSS errors that can be retried*/
                    (request_result == -102) ||
                    (request_result == -105) ||
                    (request_result == -106) ||
                    (request_result == -107) ||
                    (request_result == -116) ||
                    (request_result == -118) ||
                    (request_result == -121) ||
                    (request_result == -123) ||
                    (request_result == -124) ||
                    (request_result == -125) ||
                    (request_result == -128) ||
                    (request_result == -130) ||
                    (request_result == -131) ||
                    (request_result == -132) ||
                    (request_result == -137)

                    ))
                replay_flag = true;
            else
                replay_flag = false;
        }//end while

        // The second test compares against positive 142, not -142; either value is reported to the
        // caller as success.
        if ((request_result == -141) || (request_result == 142)) {
            request_result = 0;
        }

        return request_result;
    }

    /**
     * Signs username plus the current time in seconds with secret_key_private; secret_code is not
     * used here. Retries follow the same rules as RequestDownloadPCSObject.
     */
    public int RequestOpenOSSService(String username, String secret_code) {

        int retry_count = 3;
        boolean replay_flag = true;
        int request_result = 0;

        while (replay_flag) {

            String urlstring = getSysUrl_LC() + "/" + "open_oss_service";
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService urlstring " + urlstring);

            HttpPost httppost = new HttpPost(urlstring);
            httppost.addHeader("Cookie", "HttpOnly");
            HttpResponse response = null;

            List<NameValuePair> formparams = new ArrayList<NameValuePair>();

            Date dt = new java.util.Date();

            // A fresh timestamp and signature are built on every pass, so a retry never resends an
            // old ts.
            formparams.add(new BasicNameValuePair("ts", String.valueOf(dt.getTime() / 1000)));
            // signature: HMAC-SHA1(username + ts, secret_key_private)
            String msg = username + String.valueOf(dt.getTime() / 1000);
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                    " msg " + msg);

            byte[] out_hash = null;
            String key = secret_key_private;

            try {
                out_hash = hash_hmac("HmacSHA1", msg, key);
            } catch (Exception el) {
            }

            String signature = new String(Base64.encode(out_hash, Base64.NO_WRAP));
            formparams.add(new BasicNameValuePair("signature", signature));
            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                        " entity " + EntityUtils.toString(entity));
                httppost.setEntity(entity);

                HttpParams params = new BasicHttpParams();
                // 设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(params, 30000);
                HttpConnectionParams.setSoTimeout(params, 30000);
                httppost.setParams(params);

                try {
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                } catch (IOException e) {
                    ValtaBexApplication.MyLog("e", "myu", "retry Request");
                    //保存httpPost实例
                    mCurrentRequest = httppost;
                    response = mHttpClient.MyExecute(httppost);
                }

                if (200 == response.getStatusLine().getStatusCode()) {
                    String JsonResult = EntityUtils.toString(response.getEntity());
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                            " JsonResult " + JsonResult);
                    JSONObject jsonObject = new JSONObject(JsonResult);
                    request_result = jsonObject.getInt("result");
                } else {
                    ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                            " JsonResult " + EntityUtils.toString(response.getEntity()));

                    request_result = -10;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                request_result = -12;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                request_result = -10;
            } catch (IOException e) {
                e.printStackTrace();
                request_result = -14;
            } catch (JSONException e) {
                e.printStackTrace();
                request_result = -15;
            }

            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestOpenOSSService" +
                    " re" + " " + request_result);

            _ProcessResult(request_result);

            retry_count--;


            // Never true after the decrement above, as in RequestDownloadPCSObject.
            if (retry_count == 3)
                replay_flag = true;
            else if (retry_count < 0)
                replay_flag = false;
            else if ((request_result == -10) || (request_result == -14) || (request_result == -15))
                replay_flag = true;
            else if (retry_count >= 2 && (   /*OSS errors that can be retried*/
                    (request_result == -102) ||
                    (request_result == -105) ||
                    (request_result == -106) ||
                    (request_result == -107) ||
                    (request_result == -116) ||
                    (request_result == -118) ||
                    (request_result == -121) ||
                    (request_result == -123) ||
                    (request_result == -124) ||
                    (request_result == -125) ||
                    (request_result == -128) ||
                    (request_result == -130) ||
                    (request_result == -131) ||
                    (request_result == -132) ||
                    (request_result == -137)

                    ))
                replay_flag = true;
            else
                replay_flag = false;
        }//end while

        // The positive 142 is compared here as well; both values become 0.
        if ((request_result == -141) || (request_result == 142)) {
            request_result = 0;
        }

        return request_result;
    }

    /**
     * A single request with no retry loop. On a result of 0 the user_oss_meta string is appended
     * to the caller's list; the list is not cleared first.
     */
    public int RequestGetOSSServiceCTX(String username, String secret_code, ArrayList<String> user_oss_meta) {
        // Starts at -10 so a non-200 reply or a ClientProtocolException, which leaves the value
        // unchanged, returns -10.
        int request_result = -10;
        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX");
        Date dt = new java.util.Date();
        // The timestamp goes in the query string, so every call has a different URL; no signature
        // is sent.
        String urlstring = getSysUrl_LC() + "/" + "get_oss_service_ctx?ts=" + String.valueOf(dt.getTime() / 1000);
        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                " urlstring " + urlstring);

        org.apache.http.client.methods.HttpGet httppost = new org.apache.http.client.methods.HttpGet(urlstring);
        httppost.addHeader("Cookie", "HttpOnly");
        HttpResponse response = null;


        try {
            HttpParams params = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            httppost.setParams(params);

            try {
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            }
            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                    " response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());

            if (200 != response.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                        " JsonResult " + EntityUtils.toString(response.getEntity()));
            } else {

                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                        " JsonResult " + JsonResult);

                JSONObject jsonObject = new JSONObject(JsonResult);
                request_result = jsonObject.getInt("result");
                if (request_result == 0) {
                    String oss_meta = jsonObject.getString("user_oss_meta");
                    user_oss_meta.add(oss_meta);
                }

            }//endif

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            request_result = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            request_result = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            request_result = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetOSSServiceCTX" +
                " re" + " " + request_result);
        return request_result;
    }

    /**
     * Same flow as RequestGetOSSServiceCTX, but only the result code is returned; return_data_list
     * is never filled.
     */
    public int RequestGetPCSAppCTX(String username, String secret_code, ArrayList<String> return_data_list) {
        int request_result = -10;
        ValtaBexApplication.MyLog("mlog", "myu", "RequestGetPCSAppCTX");

        Date dt = new java.util.Date();
        String urlstring = getSysUrl_LC() + "/" + "get_pcs_app_ctx?ts=" + String.valueOf(dt.getTime() / 1000);
        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                " urlstring " + urlstring);

        org.apache.http.client.methods.HttpGet httppost = new org.apache.http.client.methods.HttpGet(urlstring);
        httppost.addHeader("Cookie", "HttpOnly");

        HttpResponse response = null;

        try {

            HttpParams params = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            httppost.setParams(params);


            try {
                //保存httpGet实例
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            } catch (IOException e) {
                ValtaBexApplication.MyLog("e", "myu", "retry Request");
                //保存httpGet实例
                mCurrentRequest = httppost;
                response = mHttpClient.MyExecute(httppost);
            }

            ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                    " response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());

            if (200 != response.getStatusLine().getStatusCode()) {
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                        " JsonResult " + EntityUtils.toString(response.getEntity()));
            } else {

                String JsonResult = EntityUtils.toString(response.getEntity());
                ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                        " JsonResult " + JsonResult);
                JSONObject jsonObject = new JSONObject(JsonResult);
                request_result = jsonObject.getInt("result");
            }//endif

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            request_result = -12;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            request_result = -14;
        } catch (JSONException e) {
            e.printStackTrace();
            request_result = -15;
        }

        ValtaBexApplication.MyLog("mlog", "myu", "user-private RequestGetPCSAppCTX" +
                " re" + " " + request_result);
        return request_result;
    }
}
