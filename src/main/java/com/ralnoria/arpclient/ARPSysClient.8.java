package com.ralnoria.arpclient;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.ValtaBexApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPSysClient {

    private MyCloseableHttpClient mHttpClient;
    private String mSecretKey;

    public int RequestDownloadUrl(String url, String SaveToFilename) {
        try {
            int result = -20;
            int retry = 2;
            do {
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl urlstring " + url);
                HttpGet httpget = new HttpGet(url);
                httpget.addHeader("Cookie", "HttpOnly");
                CloseableHttpResponse response = null;
                HttpEntity http_entity = null;
                result = -20;
                try {
                    httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                    response = mHttpClient.execute(httpget);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
                    result = 0;
                    Header allHeader[] = response.getAllHeaders();
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader" + allHeader);
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl allHeader.length" + allHeader.length);
                    for (int i = 0; i < allHeader.length; i++) {
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl header " + i + " " + allHeader[i].getName() + ":" + allHeader[i].getValue());
                        if (allHeader[i].getName().contains("X-LC-RESULT")) {
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile X-LC-RESULT " + Integer.valueOf(allHeader[i].getValue()));
                            result = Integer.valueOf(allHeader[i].getValue());
                        }
                    }
                    if (200 == response.getStatusLine().getStatusCode()){
                        if (0 == result) {
                            http_entity = response.getEntity();
                            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl http_entity.getContentLength() " + http_entity.getContentLength());
                            InputStream is = http_entity.getContent();
                            FileOutputStream fos = new FileOutputStream(SaveToFilename,false);
                            int totalRead = 0;
                            int len = -1;
                            byte[] bytes = new byte[1024];
                            while( (len=is.read(bytes))!=-1 ){
                                fos.write(bytes,0,len);
                                totalRead  += len;
                                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl totalRead " + totalRead);
                            }
                            is.close();
                            fos.close();
                        }
                        // a 200 response counts as success whatever the result header says
                        result = 0;
                    }else{
                        if (result == 0){
                            result = -10;
                        }
                        http_entity = response.getEntity();
                        String strTmp = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult.length() " + strTmp.length());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl JsonResult " + strTmp);

                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    result = -12;
                } catch (ClientProtocolException e2) {
                    e2.printStackTrace();
                    result = -10;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    result = -14;
                } finally {
                    // release connection gracefully
                    close(http_entity, httpget, response);
                }
                _ProcessResult(result);
                retry--;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re a  " + result + " " +  retry);
                if (result == -1041) {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception e) {
                    }
                }
            } while (retry >= 0 && (result == -10 || result == -14 || result == -1041));
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFile RequestDownloadUrl re  " + result);
            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public int RequestDownloadAlarmFileNew(String deviceId, Long moduleId, Date recTime, String recType, String SaveToFilename) {
        try {
            int result = -20;
            int retry = 2;
            do {
                String Action = "req_download_user_device_record";
                String urlstring = getUserSysUrl() + "/" + Action;
                Date timestamp = new Date();
                String msg = deviceId + moduleId + (recTime.getTime() / 1000) + recType + Long.toString(timestamp.getTime() / 1000);
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew msg " + msg);
                String sig;

                try {
                    sig = _compute_signature(msg, this.mSecretKey.getBytes());
                } catch (InvalidKeyException e1) {
                    return -13;
                } catch (NoSuchAlgorithmException e2) {
                    return -11;
                } catch (Exception e0) {
                    return -13;
                }
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew sig " + sig);
                try {
                    urlstring +=
                            "?alarm_time=" + Long.toString(recTime.getTime() / 1000) +
                                    "&device_id=" + deviceId +
                                    "&module_id=" + moduleId +
                                    "&rec_type=" + recType +
                                    "&timestamp=" + Long.toString(timestamp.getTime() / 1000) +
                                    "&signature=" + URLEncoder.encode(sig, "utf-8");

                } catch (Exception e) {

                }
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew urlstring " + urlstring + " " + deviceId + " " + moduleId + " " + recTime.toLocaleString() + " " + Long.toString(recTime.getTime() / 1000));

                HttpGet httpget = new HttpGet(urlstring);
                httpget.addHeader("Cookie", "HttpOnly");
                CloseableHttpResponse response = null;
                HttpEntity http_entity = null;
                result = -20;
                try {
                    httpget.setConfig(RequestConfig.custom().setSocketTimeout(30000).setConnectTimeout(10000).setConnectionRequestTimeout(30000).build());
                    response = mHttpClient.execute(httpget);

                    ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew response.getStatusLine().getStatusCode() " + response.getStatusLine().getStatusCode());
                    result = 0;
                    if (200 == response.getStatusLine().getStatusCode()){
                        http_entity = response.getEntity();
                        String strTmp = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult.length() " + strTmp.length());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult " + strTmp);
                        JSONObject Request_json = new JSONObject(strTmp);
                        result = Request_json.getInt("result");
                        if (0 == result) {
                            String downloadurl = Request_json.getString("download_url");
                            if (0  < downloadurl.length()) {
                                try {
                                    Thread.sleep(2*1000);
                                } catch (Exception e) {

                                }
                                result = RequestDownloadUrl(downloadurl, SaveToFilename);
                            }
                        }
                    }else{
                        if (result == 0){
                            result = -10;
                        }
                        http_entity = response.getEntity();
                        String strTmp = EntityUtils.toString(http_entity);
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult.length() " + strTmp.length());
                        ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew JsonResult " + strTmp);

                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    result = -12;
                } catch (ClientProtocolException e2) {
                    e2.printStackTrace();
                    result = -10;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    result = -14;
                } catch (JSONException e4) {
                    e4.printStackTrace();
                    result = -15;
                }
                finally {
                    // release connection gracefully
                    close(http_entity, httpget, response);
                }
                _ProcessResult(result);
                retry--;
                ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew re a  " + result + " " +  retry);
                if (result == -1041) {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception e) {
                    }
                }
            } while (retry >= 0 && (result == -10 || result == -14 || result == -1041));
            ValtaBexApplication.MyLog("mlog", "myu", "RequestDownloadAlarmFileNew re  " + result);
            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
